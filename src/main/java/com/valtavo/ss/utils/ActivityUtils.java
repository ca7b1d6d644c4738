/*
 * Tells callers whether a context can still be used for UI work: an Activity must be neither
 * finishing nor destroyed, and null is never alive.
 */
package com.valtavo.ss.utils;

import android.app.Activity;
import android.content.Context;

public final class ActivityUtils {

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * A context that is not an Activity (e.g. the application) counts as alive.
     */
    public static boolean isAlive(Context context) {
        if (context instanceof Activity) {
            return isActivityAlive((Activity) context);
        }
        return context != null;
    }
}
