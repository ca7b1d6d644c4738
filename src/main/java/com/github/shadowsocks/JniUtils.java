/*
 * Loads the JNISample native library on class initialization and declares two native methods.
 */
package com.github.shadowsocks;

import android.content.Context;

public class JniUtils {
    static {
        System.loadLibrary("JNISample");
    }

    public static native String getJniOne();
    public static native int getJniTwo(Context context);
}
