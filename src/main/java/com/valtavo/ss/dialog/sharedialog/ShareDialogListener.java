/*
 * Receives a pick from the share grid together with the chosen activity's resolve info.
 */
package com.valtavo.ss.dialog.sharedialog;

import android.content.pm.ResolveInfo;

public interface ShareDialogListener {
    void shareDialogOnItemClick(ShareDialog dialog, ResolveInfo resolveInfo);
}
