/*
 * Loads a drawable resource through ContextCompat with the application context, so callers need no
 * context of their own.
 */
package com.valtavo.ss.utils;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.github.shadowsocks.App;

public final class DrawableUtils {

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(App.mcontext, resId);
    }
}
