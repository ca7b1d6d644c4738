/*
 * Callback that receives the type code of the tapped free-time row.
 */
package com.valtavo.freetime.dialog.getfreetimedialog;

public interface OnFreeTimeItemClickListener {
    void getFreeTimeDialogOnItemClick(int type);
}
