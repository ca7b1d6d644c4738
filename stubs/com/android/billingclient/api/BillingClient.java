// Stand-in for Google Play Billing Library's BillingClient (com.android.billingclient:billing),
// which no registry here serves and whose store can't be reached: product queries answer from the
// catalogue file catalogue.json beside this class; a purchase flow answers unpaid
// (ITEM_UNAVAILABLE, no purchases) unless a test has called setNextPurchaseResult.
// Answers arrive on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    private static Integer nextResponseCode;
    private static List<Purchase> nextPurchases;

    /** Test only: the next purchase flow answers with this result instead of unpaid. */
    public static void setNextPurchaseResult(int responseCode, List<Purchase> purchases) {
        nextResponseCode = responseCode;
        nextPurchases = purchases;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the library uses it to bind to the store's billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A null listener is accepted here, while the library's build() throws
         * IllegalArgumentException for it.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * No connection is needed here; the library answers a query made before startConnection
     * completes with SERVICE_DISCONNECTED.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        try (InputStream in = BillingClient.class.getResourceAsStream("catalogue.json")) {
            JSONArray catalogue = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < catalogue.length(); i++) {
                SkuDetails sku = new SkuDetails(catalogue.getJSONObject(i).toString());
                if (params.skuType.equals(sku.mParsedJson.optString("type")) && params.skusList.contains(sku.getSku())) {
                    found.add(sku);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("catalogue.json unreadable", e);
        }
        handler.post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, found));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final int code = nextResponseCode != null ? nextResponseCode : BillingResponse.ITEM_UNAVAILABLE;
        final List<Purchase> purchases = nextPurchases;
        nextResponseCode = null;
        nextPurchases = null;
        handler.post(() -> listener.onPurchasesUpdated(code, purchases));
        return BillingResponse.OK;
    }
}
