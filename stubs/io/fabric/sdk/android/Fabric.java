// Stand-in for Fabric (io.fabric.sdk.android:fabric), which no registry here serves: only whether
// the app has initialized it.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static boolean initialized;

    /**
     * Only sets a flag, unlike Fabric's with(), which also takes kits and starts them.
     */
    public static void with(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
