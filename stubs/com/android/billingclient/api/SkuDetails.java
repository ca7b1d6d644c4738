// Stand-in for Google Play Billing Library's SkuDetails (com.android.billingclient:billing),
// which no registry here serves: one product of the store's catalogue, built from its JSON text.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    /**
     * This field is public here for the stub client's type filter; in the library it is private.
     */
    public final JSONObject mParsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mParsedJson = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return mParsedJson.optString("productId");
    }
}
