package com.valtavo.app.fragment.appbypasssetting;

/**
 * What the adapter reports to its tab: the selected count after a click, and the start and end of
 * a load.
 */
public interface AppBypassTabCallback {

    void onSelectedCountChanged(int selectedCount);

    void onLoadStarted();

    void onLoadFinished();

}
