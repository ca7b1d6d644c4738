/*
 * Returns an AdRequest builder with three test device IDs already added, so callers can set
 * further options before calling build().
 */
package com.valtavo.app.utils.ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;

public final class AdRequestFactory {
    @NonNull
    public static AdRequest.Builder createAdRequestBuilder() {
        return new AdRequest.Builder()
                .addTestDevice("E5ED1E5FF7389D3E60D0376ED5180416")
                .addTestDevice("2070B912AE69EA4FCB438E0E31454EED")
                .addTestDevice("8302CEF0D8073581C94906181516547D")
        ;
    }
}
