// Stand-in for Tray's AppPreferences (net.grandcentrix.tray:tray), which no registry here serves:
// the app's own int preferences, kept in SharedPreferences instead of Tray's content provider.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.ItemNotFoundException;

public class AppPreferences {
    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        // Values sit in one private SharedPreferences file and are not kept in step across
        // processes, as Tray's content provider keeps them.
        prefs = context.getSharedPreferences("tray_app_preferences", Context.MODE_PRIVATE);
    }

    public int getInt(String key) throws ItemNotFoundException {
        if (!prefs.contains(key)) {
            throw new ItemNotFoundException("Value for Key <" + key + "> not found");
        }
        return prefs.getInt(key, 0);
    }

    public boolean put(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }
}
