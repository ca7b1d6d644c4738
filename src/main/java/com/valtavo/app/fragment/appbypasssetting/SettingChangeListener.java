/*
 * Called by the bypass dialog on dismiss when any app list has a selection.
 */
package com.valtavo.app.fragment.appbypasssetting;

public interface SettingChangeListener {

    void onSetttingChanged();
}
