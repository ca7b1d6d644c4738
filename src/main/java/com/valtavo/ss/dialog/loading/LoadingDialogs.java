/*
 * Keeps one static loading dialog. showLoadingDialog builds a cancelable dialog that shows the
 * loading text and stores it; cancelDialog and dismissDialog close whichever dialog was stored
 * last.
 */
package com.valtavo.ss.dialog.loading;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavo.ss.utils.crash.CrashReporter;

import free.vpn.one.R;

public final class LoadingDialogs {
    private static Dialog dialog;

    /**
     * Errors from cancel are printed and reported, not thrown, and the reference is cleared either
     * way, so a second call does nothing.
     */
    public static void cancelDialog() {
        if (null != dialog) {
            try {
                dialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.reportException(e);
            }

            dialog = null;
        }
    }

    /**
     * Same as cancelDialog but dismisses, so the dialog's cancel listener is not triggered.
     */
    public static void dismissDialog() {
        if (null != dialog) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.reportException(e);
            }

            dialog = null;
        }
    }

    public static Dialog showLoadingDialog(Activity activity) {
        String loadingOrProcessing = activity.getResources().getString(R.string.loading);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.loading_dialog, null);
        TextView loadingDialogTextView = dialogView.findViewById(R.id.id_tv_loading_dialog_text);

        loadingDialogTextView.setText(loadingOrProcessing);
        // Overwrites the stored reference, so an earlier dialog that is still showing can no
        // longer be reached by cancelDialog or dismissDialog.
        dialog = new Dialog(activity);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.show();
        return dialog;
    }
}
