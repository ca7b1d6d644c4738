/*
 * Helpers that read and write whole files as UTF-8 text. Every read goes through one buffered loop
 * that always closes its stream. Failures are printed: reads then return null, while writes drop
 * the failure silently, so callers must check reads for null.
 */
package com.valtavo.ss.utils;

import com.github.shadowsocks.App;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class IoUtils {
    public static void writeText(String text, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This runs on success and on failure; out is still null when the open failed, and
            // closeQuietly accepts null.
            closeQuietly(out);
        }
    }

    /**
     * Returns null when the file cannot be read.
     */
    public static String readText(File file) {
        try {
            return read(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readAsset(String name) {
        try {
            return read(App.mcontext.getAssets().open(name));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Appends only the n bytes read on each pass; the loop ends when read returns -1 at
            // end of stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoding once, at the end, keeps intact any multi-byte UTF-8 character that is split
            // across two 8192-byte reads.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            closeQuietly(in);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
