/*
 * Builds the app's share dialog: a plain-text send intent carrying the app name and its store page
 * link, handed to ShareDialog together with a share title.
 */
package com.valtavo.ss.utils;

import android.app.Activity;
import android.content.Intent;

import com.valtavo.ss.dialog.sharedialog.ShareDialog;

import free.vpn.one.R;

public final class ShareDialogs {

    /**
     * A share sheet for a plain-text message naming the app with its store link.
     */
    public static ShareDialog create(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        ShareDialog dialog = new ShareDialog(activity, intent);
        dialog.title = activity.getString(R.string.share_the_app);
        return dialog;
    }
}
