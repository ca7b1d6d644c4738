/*
 * Answers whether the user has rated the app by delegating to AppSettings.
 */
package com.valtavo.app.utils;

public final class RateUtils {
    /**
     * True once the user has rated; like the share item, the rate item is offered until then.
     */
    public static boolean hasRated() {
        return AppSettings.isGetRatedInGooglePlay();
    }
}
