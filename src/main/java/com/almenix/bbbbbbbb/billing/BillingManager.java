/*
 * Holds one BillingClient for the activity and a cache of product details keyed by sku.
 * querySkuDetailsAsync fills the cache and passes the raw answer on. initiatePurchaseFlow can only
 * start a flow for a sku already in the cache, so a query must have answered first. The flow's
 * result comes back to onPurchasesUpdated, because the client was built with this object as its
 * listener.
 */
package com.almenix.bbbbbbbb.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.valtavo.app.utils.AppSettings;
import com.valtavo.ss.dialog.loading.LoadingDialogs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Queries the store's products and starts purchase flows. Only an OK answer with purchases marks
 * the user subscribed; the loading dialog shown while a flow starts closes on any answer.
 */
public final class BillingManager implements PurchasesUpdatedListener {

    public interface SkuDetailsListener {
        void onSkuDetailsLoaded(int resultCode, List<SkuDetails> skuDetailsList);
    }

    private final Activity activity;
    private final BillingClient client;
    /**
     * Filled only by query answers and never cleared; a sku answered twice keeps the newer
     * details.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    public BillingManager(Activity activity) {
        this.activity = activity;
        client = BillingClient.newBuilder(activity).setListener(this).build();
    }

    public void querySkuDetailsAsync(String type, List<String> skus, SkuDetailsListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build();
        // The listener gets the answer even when the list is null, so it must cope with a null
        // list next to the result code.
        client.querySkuDetailsAsync(params, (resultCode, skuDetailsList) -> {
            if (skuDetailsList != null) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                }
            }
            listener.onSkuDetailsLoaded(resultCode, skuDetailsList);
        });
    }

    public void initiatePurchaseFlow(String sku) {
        SkuDetails skuDetails = skuDetailsMap.get(sku);
        // A sku with no cached details closes the loading dialog that showPurchaseFlow opened, so
        // the dialog doesn't stay on screen.
        if (skuDetails == null) {
            LoadingDialogs.dismissDialog();
            return;
        }
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        LoadingDialogs.dismissDialog();
        // A cancel, an error or an empty list leaves the stored subscription unchanged; nothing
        // here ever sets it back to false.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null && !purchases.isEmpty()) {
            AppSettings.setSubscribed(true);
        }
    }
}
