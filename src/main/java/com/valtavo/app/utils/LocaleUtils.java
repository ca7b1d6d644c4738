/*
 * Compares, applies and restarts for a chosen locale. isLocaleChanged checks against the current
 * configuration of App.mcontext, and applyLocale updates one context's resources and the JVM
 * default. restartApp rebuilds the task so new screens load with the chosen locale.
 */
package com.valtavo.app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.github.shadowsocks.App;

import java.util.Locale;

public final class LocaleUtils {
    public static boolean isLocaleChanged(Locale locale) {
        return !locale.equals(App.mcontext.getResources().getConfiguration().locale);
    }

    public static void applyLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        // A copy is changed, so the live configuration is replaced in a single updateConfiguration
        // call.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // Also sets the JVM default, so Locale-based formatting follows the choice.
        Locale.setDefault(locale);
    }

    /**
     * Relaunches the launcher activity on a new task, clearing the old one.
     */
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
