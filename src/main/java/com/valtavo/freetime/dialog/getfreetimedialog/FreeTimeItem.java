/*
 * Data for one free-time row: its click type code, icon and label texts.
 */
package com.valtavo.freetime.dialog.getfreetimedialog;

public final class FreeTimeItem {
    public int type;
    public int iconRes;
    public String addTimeText;
    public int titleRes;
}
