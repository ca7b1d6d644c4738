/*
 * Reads the device's ANDROID_ID setting through the application context's content resolver.
 */
package com.valtavo.ss.utils;

import android.provider.Settings;

import com.github.shadowsocks.App;

public final class DeviceUtils {
    public static String getDeviceId() {
        return Settings.Secure.getString(App.mcontext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
