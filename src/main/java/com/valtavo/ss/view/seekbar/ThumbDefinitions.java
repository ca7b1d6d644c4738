/*
 * Thumb states and a per-state drawable table for FixCrashSeekBar.
 */
package com.valtavo.ss.view.seekbar;

import android.graphics.drawable.Drawable;

import java.util.EnumMap;
import java.util.Map;

public final class ThumbDefinitions {

    public enum ThumbState {
        STATE_NORMAL, STATE_PRESSED, STATE_DISABLED
    }

    /**
     * The thumb's drawable for each state of the bar.
     */
    public static class Thumb {
        private final Map<ThumbState, Drawable> drawables = new EnumMap<>(ThumbState.class);

        public void setStateDrawable(ThumbState state, Drawable drawable) {
            drawables.put(state, drawable);
        }

        Drawable getDrawable(ThumbState state) {
            Drawable drawable = drawables.get(state);
            // A state with no drawable falls back to the normal one; the result is null when that
            // is unset too, and the bar then draws no thumb.
            return drawable != null ? drawable : drawables.get(ThumbState.STATE_NORMAL);
        }
    }
}
