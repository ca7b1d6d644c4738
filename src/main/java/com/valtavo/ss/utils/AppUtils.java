/*
 * Small app-level helpers: the build's version name, an MD5 signature string for requests, and a
 * check that external storage is mounted.
 */
package com.valtavo.ss.utils;

import android.os.Environment;

import com.github.shadowsocks.BuildConfig;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AppUtils {
    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * The request signature: lowercase hex MD5 of the text.
     */
    public static String sign(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Signum 1 keeps the number positive, and %032x pads with zeros, so a digest whose first
        // byte is 0 still yields 32 hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
