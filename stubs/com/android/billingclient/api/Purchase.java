// Stand-in for Google Play Billing Library's Purchase (com.android.billingclient:billing):
// a bought product, built from its JSON text. Only a test makes one.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final JSONObject mParsedJson;

    /**
     * The signature is dropped here, while the library's Purchase keeps it for getSignature().
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mParsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return mParsedJson.optString("productId");
    }
}
