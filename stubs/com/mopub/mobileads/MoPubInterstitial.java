// Stand-in for MoPub SDK's MoPubInterstitial (com.mopub:mopub-sdk-interstitial), which no registry
// here serves and whose ad servers can't be reached. A load finds no fill (NO_FILL) unless a test
// has called setNextLoadFills(true); show() on a loaded ad reports it shown, and the test's
// closeShownAd() reports it dismissed. Callbacks arrive on the main looper; a destroyed
// interstitial reports nothing more.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Each load() consumes the one-shot static fill flag and posts the result, which sets ready;
 * show() spends ready and puts the ad in the static slot that closeShownAd() empties.
 */
public class MoPubInterstitial {
    private static boolean nextLoadFills;
    private static MoPubInterstitial shownAd;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean ready;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    /** Test only: lets the next load fill. */
    public static void setNextLoadFills(boolean fills) {
        nextLoadFills = fills;
    }

    /** Test only: the interstitial on screen is dismissed by its user. */
    public static void closeShownAd() {
        final MoPubInterstitial ad = shownAd;
        shownAd = null;
        if (ad != null) {
            ad.handler.post(() -> {
                if (ad.listener != null) ad.listener.onInterstitialDismissed(ad);
            });
        }
    }

    /**
     * Ignores the activity and ad unit id, which the SDK uses to request an ad.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final boolean fills = nextLoadFills;
        nextLoadFills = false;
        handler.post(() -> {
            if (listener == null) return;
            ready = fills;
            if (fills) {
                listener.onInterstitialLoaded(this);
            } else {
                listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        shownAd = this;
        handler.post(() -> {
            if (listener != null) listener.onInterstitialShown(this);
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
