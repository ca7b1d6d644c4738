/*
 * Adds or strips a URL-safe Base64 layer on text, one chunk at a time.
 */
package com.valtavo.ss.utils;

import android.util.Base64;

/**
 * Mode 4 adds a URL-safe Base64 layer in 384-char chunks (512 chars each); mode 3 removes it,
 * decoding 512-char chunks.
 */
public final class TextCodec {
    public static String transform(CharSequence text, int mode) {
        // 384 bytes encode to exactly 512 characters with no padding, so only the last chunk can
        // carry '=', and decoding 512 characters at a time splits the text on the same bounds. Any
        // mode other than 4 decodes.
        int step = mode == 4 ? 384 : 512;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i += step) {
            String sub = text.subSequence(i, Math.min(i + step, text.length())).toString();
            builder.append(mode == 4
                    ? Base64.encodeToString(sub.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)
                    : new String(Base64.decode(sub, Base64.URL_SAFE | Base64.NO_WRAP)));
        }
        return builder.toString();
    }
}
