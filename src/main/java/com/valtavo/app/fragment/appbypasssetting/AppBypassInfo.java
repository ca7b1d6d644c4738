/*
 * One app row: display label, package name, and a selection flag that starts true.
 */
package com.valtavo.app.fragment.appbypasssetting;

public final class AppBypassInfo {

    public String label;
    public boolean selected = true;
    public String packageName;

}
