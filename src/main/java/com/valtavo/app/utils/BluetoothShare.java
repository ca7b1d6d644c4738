/*
 * Starts a send of the installed APK file. Only if an activity takes the intent does it record the
 * time, raise the one-shot flag and tell the listener. The host reads the flag through
 * isShareWindowOpen when it returns, and reading it consumes it.
 */
package com.valtavo.app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Sends the app's own package file through the Bluetooth app.
 */
public final class BluetoothShare {

    /**
     * Static, so a single flag serves every caller in the process.
     */
    private static boolean shareWindowOpen;

    public static void shareViaBluetooth(Activity activity, BluetoothShareListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/vnd.android.package-archive");
        // Restricted to the Bluetooth app's package, so no chooser appears; without that app,
        // startActivity throws.
        intent.setPackage("com.android.bluetooth");
        // sourceDir is the path of the installed package file, which is sent as a file URI.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(activity.getApplicationInfo().sourceDir)));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No Bluetooth app: nothing is sent or recorded.
            return;
        }
        AppSettings.setShareAppByBluetoothTime(System.currentTimeMillis());
        shareWindowOpen = true;
        if (listener != null) {
            listener.onBluetoothShareStarted();
        }
    }

    /**
     * True once after a Bluetooth share was started: reading it (on the return to the host)
     * clears it.
     */
    public static boolean isShareWindowOpen() {
        boolean open = shareWindowOpen;
        shareWindowOpen = false;
        return open;
    }

    public interface BluetoothShareListener {
        void onBluetoothShareStarted();
    }
}
