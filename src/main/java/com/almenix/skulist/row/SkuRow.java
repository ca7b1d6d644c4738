/*
 * One entry of the offer list: either a header row with no sku, built by the no-argument
 * constructor, or an offer row copied from a billing SkuDetails.
 */
package com.almenix.skulist.row;

import com.android.billingclient.api.SkuDetails;

public final class SkuRow {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_TRY = 2;

    public String sku;

    public int rowType;
    public String title;
    public String price;

    public String productType;

    public SkuRow(SkuDetails skuDetails, int rowType, String productType) {
        // optString gives an empty string for a missing key; the title keeps only the text before
        // the first parenthesis, so Monthly (App) becomes Monthly with its trailing space.
        String[] arrTitle = skuDetails.mParsedJson.optString("title").split("\\(");
        this.sku = skuDetails.getSku();
        this.title = arrTitle[0];
        this.price = skuDetails.mParsedJson.optString("price");
        this.rowType = rowType;
        this.trialPeriod = skuDetails.mParsedJson.optString("freeTrialPeriod");
        this.productType = productType;
    }

    public String trialPeriod;

    public SkuRow() {
        rowType = TYPE_HEADER;
    }
}
