/*
 * XORs the platform-charset bytes of the input with a repeating four-byte key and decodes the
 * result the same way; null or empty input returns null.
 */
package com.valtavo.ss.utils;

import android.text.TextUtils;

public final class StringCipher {

    public static String xorCipher(String privateData) {
        if (TextUtils.isEmpty(privateData)) {
            return null;
        }
        byte[] private_byte = privateData.getBytes();
        byte[] shared_byte = "vivi".getBytes();
        for (int i = 0; i < private_byte.length; i++) {
            private_byte[i] = (byte) (private_byte[i] ^ shared_byte[i % shared_byte.length]);
        }
        return new String(private_byte);
    }

}
