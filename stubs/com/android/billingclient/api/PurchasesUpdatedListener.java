// Stand-in for Google Play Billing Library's PurchasesUpdatedListener
// (com.android.billingclient:billing): the result of a purchase flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
