/*
 * Converts dp to pixels and reports the screen size from the application context's display
 * metrics.
 */
package com.valtavo.ss.utils;

import com.github.shadowsocks.App;

public final class DimenUtils {

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel, e.g. 10dp at density 2.75 gives 27.5, which becomes 28.
        return Math.round(dp * App.mcontext.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return App.mcontext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return App.mcontext.getResources().getDisplayMetrics().heightPixels;
    }
}
