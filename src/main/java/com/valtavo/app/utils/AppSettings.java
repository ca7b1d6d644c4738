/*
 * Wraps each named setting in a static getter and setter over the shared Prefs store, and each
 * getter supplies a default when its key is absent. Setters for rating, sharing, free time and
 * ad-watch state call FreeTimeSync.scheduleBackup after writing. The other setters only write the
 * value. The app language is read from a separate AppPreferences store instead of Prefs.
 */
package com.valtavo.app.utils;

import com.github.shadowsocks.App;
import com.valtavo.freetime.dialog.getfreetimedialog.FreeTimeSync;

import net.grandcentrix.tray.AppPreferences;
import net.grandcentrix.tray.core.ItemNotFoundException;

public final class AppSettings {
    public static String getCountryShortName() {
        // Returns "op" when no country has been stored yet.
        return Prefs.getInstance().getString("country_short_name", "op");
    }

    public static void setCountryShortName(String countryShortName) {
        Prefs.getInstance().putString("country_short_name", countryShortName);
    }

    public static String getChosenCityName(String country) {
        // The key is suffixed with the country, so each country keeps its own chosen city, and the
        // result is null when none was chosen.
        return Prefs.getInstance().getString("chosen_city_name_" + country, null);
    }

    public static void setChosenCityName(String country, String cityName) {
        Prefs.getInstance().putString("chosen_city_name_" + country, cityName);
    }

    public static boolean isFirstIntoCountryDialog() {
        // Reads false until the key has been written.
        return Prefs.getInstance().getBoolean("is_first_into_country_dialog", false);
    }

    public static boolean isGetRatedInGooglePlay() {
        return Prefs.getInstance().getBoolean("get_rated_in_google_play", false);
    }

    public static void markRatedInGooglePlay() {
        Prefs.getInstance().putBoolean("get_rated_in_google_play", true);
        // Queues a backup after the write. Setters here without this call, such as setSubscribed,
        // do not schedule one.
        FreeTimeSync.scheduleBackup();
    }

    public static long getRatedInGooglePlayTime() {
        return Prefs.getInstance().getLong("get_rated_in_google_play_time", 0L);
    }

    public static void setRatedInGooglePlayTime(long time) {
        Prefs.getInstance().putLong("get_rated_in_google_play_time", time);
        FreeTimeSync.scheduleBackup();
    }

    public static boolean isFirstShareApp() {
        return Prefs.getInstance().getBoolean("is_first_share_app", false);
    }

    public static void markFirstShareApp() {
        Prefs.getInstance().putBoolean("is_first_share_app", true);
        FreeTimeSync.scheduleBackup();
    }

    public static long getFreeTimeLeft() {
        // Returns 10800 when no value has been stored yet.
        return Prefs.getInstance().getLong("free_time_left", 10800L);
    }

    public static void setFreeTimeLeft(long freeTimeLeft) {
        Prefs.getInstance().putLong("free_time_left", freeTimeLeft);
        FreeTimeSync.scheduleBackup();
    }

    public static long getShareAppByBluetoothTime() {
        return Prefs.getInstance().getLong("share_app_by_bluetooth_time", 0L);
    }

    public static void setShareAppByBluetoothTime(long time) {
        Prefs.getInstance().putLong("share_app_by_bluetooth_time", time);
        FreeTimeSync.scheduleBackup();
    }

    public static String getTodayWatchAdVideoTimes() {
        // Kept as one opaque string, and null when nothing has been recorded, so callers must
        // handle null.
        return Prefs.getInstance().getString("today_watch_ad_video_times", null);
    }

    public static void setTodayWatchAdVideoTimes(String times) {
        Prefs.getInstance().putString("today_watch_ad_video_times", times);
        FreeTimeSync.scheduleBackup();
    }

    public static boolean isInitLeftTimeSettings() {
        return Prefs.getInstance().getBoolean("is_init_left_time_settings", false);
    }

    public static void markInitLeftTimeSettings() {
        Prefs.getInstance().putBoolean("is_init_left_time_settings", true);
    }

    public static boolean isSubscribed() {
        return Prefs.getInstance().getBoolean("is_subscribed", false);
    }

    public static void setSubscribed(boolean subscribed) {
        Prefs.getInstance().putBoolean("is_subscribed", subscribed);
    }

    public static long getInstallApkTime() {
        return Prefs.getInstance().getLong("install_apk_time", 0L);
    }

    public static void setInstallApkTime(long time) {
        Prefs.getInstance().putLong("install_apk_time", time);
    }

    public static void setStartMainActivityTime(long time) {
        Prefs.getInstance().putLong("START_MAIN_ACTIVITY_TIME", time);
    }

    public static boolean isGuideAppBypassSettingHidden() {
        return Prefs.getInstance().getBoolean("NOT_SHOW_GUIDE_APP_BYPASS_SETTING", false);
    }

    public static void hideGuideAppBypassSetting() {
        Prefs.getInstance().putBoolean("NOT_SHOW_GUIDE_APP_BYPASS_SETTING", true);
    }

    /**
     * Reads through a new AppPreferences instance rather than Prefs. A missing key throws
     * ItemNotFoundException, which is printed and mapped to 0.
     */
    public static int getAppLanguage() {
        try {
            return new AppPreferences(App.mcontext).getInt("APP_LANGUAGE");
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getUserToken() {
        // Null when no token has been stored.
        return Prefs.getInstance().getString("USER_TOKEN", null);
    }
}
