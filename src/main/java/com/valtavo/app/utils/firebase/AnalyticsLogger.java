/*
 * Sends Firebase Analytics events through one logEvent path using the app-wide context. Connection
 * failures and chosen servers are tagged with the country of the first device locale. Reward and
 * disconnect ad outcomes use the server name itself as the parameter key.
 */
package com.valtavo.app.utils.firebase;

import android.os.Bundle;
import android.text.TextUtils;

import com.github.shadowsocks.App;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valtavo.aaaaa.server.ServerItem;
import com.valtavo.ss.utils.LocaleUtils;

public final class AnalyticsLogger {
    public static void logEvent(String eventName) {
        logEvent(eventName, new Bundle());
    }

    public static void logEvent(String eventName, Bundle bundle) {
        FirebaseAnalytics.getInstance(App.mcontext).logEvent(eventName, bundle);
    }

    public static void logConnectionFail(String info) {
        Bundle bundle = new Bundle();
        bundle.putString("ip", info);
        // Only the first locale's country is used, so getLocales() must return at least one
        // locale.
        bundle.putString("local", LocaleUtils.getLocales()[0].getCountry());
        logEvent("connection_fail", bundle);
    }

    public static void logChosenServer(ServerItem server) {
        if (server == null) {
            return;
        }
        String country = LocaleUtils.getLocales()[0].getCountry();
        String keyword = server.keyword;
        // For example, keyword "us" with description "New York" becomes "us_New_York", because
        // spaces are replaced with underscores for use in event names.
        if (!TextUtils.isEmpty(server.description)) {
            keyword += "_" + server.description.replace(" ", "_");
        }

        // Two events are sent: one named by server that carries the user's country, and one named
        // by country that carries the server, so either can be broken down by the other.
        Bundle bundle = new Bundle();
        bundle.putString("local", country);
        logEvent("Choose_" + keyword, bundle);

        bundle = new Bundle();
        bundle.putString("country", keyword);
        logEvent("local_" + country, bundle);
    }

    public static void logRewardAdShown(String server) {
        logRewardAdResult(server, true, null);
    }

    public static void logRewardAdResult(String server, boolean success, String failMessage) {
        Bundle bundle = new Bundle();
        // The value is "true" or "false". The fail-message key is always present, holding "_" when
        // there is no message and otherwise the message with spaces turned into underscores.
        bundle.putString(server, String.valueOf(success));
        if (TextUtils.isEmpty(failMessage)) {
            bundle.putString(server + "_fail_msg", "_");
        } else {
            bundle.putString(server + "_fail_msg", failMessage.replace(' ', '_'));
        }

        logEvent("show_reward_ad_result", bundle);
    }

    public static void logDisconnectAdShown(String server) {
        logDisconnectAdResult(server, true, null);
    }

    /**
     * Uses the same bundle layout as logRewardAdResult under a different event name.
     */
    public static void logDisconnectAdResult(String server, boolean success, String failMessage) {
        Bundle bundle = new Bundle();
        bundle.putString(server, String.valueOf(success));
        if (TextUtils.isEmpty(failMessage)) {
            bundle.putString(server + "_fail_msg", "_");
        } else {
            bundle.putString(server + "_fail_msg", failMessage.replace(' ', '_'));
        }

        logEvent("show_disconnect_ad_result", bundle);
    }
}
