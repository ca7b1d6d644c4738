/*
 * Lets the subscription list reach the billing manager and hand a chosen row back to its host to
 * buy.
 */
package com.almenix.bbbbbbbb.billing;

import com.almenix.skulist.row.SkuRow;

/**
 * The screen that hosts the subscription list: it owns the billing manager and starts purchases.
 */
public interface PurchaseHost {
    BillingManager getBillingManager();

    void showPurchaseFlow(SkuRow row);
}
