package com.valtavo.app.fragment.appbypasssetting;

/**
 * Tab lifecycle callbacks; position is the selected page index.
 */
public interface AppBypassTabCallback {

    void onTabSelected(int position);

    void onTabsAttached();

    void onTabsDetached();

}
