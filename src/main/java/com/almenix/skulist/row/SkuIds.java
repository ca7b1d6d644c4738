/*
 * Supplies the subscription product ids to query, in the order they are displayed, with the trial
 * id taken from remote config.
 */
package com.almenix.skulist.row;

import android.text.TextUtils;

import com.valtavo.app.utils.firebase.RemoteConfigCache;

import java.util.Arrays;
import java.util.List;

public final class SkuIds {
    public static List<String> getSubscriptionSkus() {
        return Arrays.asList(
                "subscription_month",
                "subscription_6month",
                "subscription_year",
                getTrialSku(),
                "7_day");
    }

    public static String getTrialSku() {
        String skuId = RemoteConfigCache.getDayConfig();
        // TextUtils.isEmpty covers both null and an empty string, so either falls back to the
        // built-in trial id.
        if (TextUtils.isEmpty(skuId)) {
            skuId = "subscription_3days";
        }
        return skuId;
    }
}
