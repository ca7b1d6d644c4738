// Stand-in for Google Play Billing Library's SkuDetailsResponseListener
// (com.android.billingclient:billing): the answer to a product query.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
