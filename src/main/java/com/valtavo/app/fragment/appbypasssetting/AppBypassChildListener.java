/*
 * Callbacks a child app list sends its host: selected count, whether it is current, shown or
 * hidden, and allow-VPN text state.
 */
package com.valtavo.app.fragment.appbypasssetting;

public interface AppBypassChildListener {

    void onSelectionChanged(AppBypassChildFragment fragment, int selectedCount);

    void onCurrentChanged(AppBypassChildFragment fragment, boolean isCurrent);

    void onChildShown(AppBypassChildFragment fragment);

    void onChildHidden(AppBypassChildFragment fragment);

    void onAllowVpnDisabled();

    void onAllowVpnEnabled();

}
