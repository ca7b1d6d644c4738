// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms:play-services-ads), which
// no registry here serves and whose ad servers can't be reached. A load finds no fill
// (ERROR_CODE_NO_FILL) unless a test has called setNextLoadFills(true); show() on a loaded ad
// reports it opened, and the test's closeShownAd() reports it closed. Callbacks arrive on the main
// looper, as the real ones do.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private static boolean nextLoadFills;
    private static InterstitialAd shownAd;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private String adUnitId;
    private boolean loaded;

    /** Test only: lets the next load fill. */
    public static void setNextLoadFills(boolean fills) {
        nextLoadFills = fills;
    }

    /** Test only: the ad on screen is closed by its user. */
    public static void closeShownAd() {
        final InterstitialAd ad = shownAd;
        shownAd = null;
        if (ad != null) {
            ad.handler.post(() -> ad.adListener.onAdClosed());
        }
    }

    public InterstitialAd(Context context) {
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * No ad unit id is required here; the SDK's loadAd throws IllegalStateException when none has
     * been set.
     */
    public void loadAd(AdRequest adRequest) {
        final boolean fills = nextLoadFills;
        nextLoadFills = false;
        handler.post(() -> {
            loaded = fills;
            if (fills) {
                // With no listener set, this throws here, while the SDK skips callbacks when there
                // is no listener.
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        shownAd = this;
        handler.post(() -> adListener.onAdOpened());
    }
}
