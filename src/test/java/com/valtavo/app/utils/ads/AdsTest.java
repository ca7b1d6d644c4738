/*
 * Drives AdmobInterstitial and MopubInterstitial through the AdController states LOADING, ERROR,
 * LOADED and EMPTY. It uses each SDK class's next-load-fills switch and closeShownAd, and load
 * results arrive on main-looper idles. The shared listener turns every callback into a string in
 * events, so each test can compare the exact callback order. The last two tests check
 * ShowNothingActivity with and without a loaded app-wide interstitial.
 */
package com.valtavo.app.utils.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.github.shadowsocks.App;
import com.google.android.gms.ads.InterstitialAd;
import com.mopub.mobileads.MoPubInterstitial;
import com.valtavo.aaaaa.activity.ShowNothingActivity;
import com.valtavo.app.utils.Prefs;
import com.valtavo.app.utils.ads.admob.AdmobInterstitial;
import com.valtavo.app.utils.ads.mopub.MopubInterstitial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** What the ad reported, one entry a callback: "loaded:pending", "failed:pending", "show", "closed:long". */
    private final List<String> events = new ArrayList<>();
    private final AdEventListener listener = new AdEventListener() {
        public void onAdLoaded(AdController ad, boolean pending) { events.add("loaded:" + pending); }
        public void onAdFailedToLoad(AdController ad, boolean pending, String error) { events.add("failed:" + pending); }
        public void onAdClosed(AdController ad, boolean longClose) { events.add("closed:" + longClose); }
        public void onAdShow(AdController ad) { events.add("show"); }
    };

    /**
     * Loads start out reporting no fill, so a test turns filling on before the load it wants
     * filled.
     */
    @Before
    public void resetStandIns() {
        InterstitialAd.setNextLoadFills(false);
        MoPubInterstitial.setNextLoadFills(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void admobNoFillThenFillShowAndClose() throws Exception {
        AdmobInterstitial ad = new AdmobInterstitial(App.mcontext, "unit", listener);
        // Loading is asynchronous: the result lands on the next main-looper idle.
        ad.load();
        assertEquals(AdController.AD_LOADING, ad.getState());
        idle();
        assertEquals(AdController.AD_ERROR, ad.getState());
        assertFalse(ad.show());
        // The second failed:false in the expected list comes from this idle, the only step between
        // the first failure and the forced show.
        idle();
        // a forced show from the error state stays pending while the new load runs
        assertTrue(ad.showForced());
        assertTrue(ad.getPendingShow());
        // Turning filling on after the forced show leaves the load already started unfilled, so it
        // fails with pending true; only the second forced show gets the fill.
        InterstitialAd.setNextLoadFills(true);
        idle();
        assertEquals(AdController.AD_ERROR, ad.getState());
        assertTrue(ad.showForced());
        idle();
        assertEquals(AdController.AD_LOADED, ad.getState());
        assertTrue(ad.show());
        idle();
        // A shown ad leaves the controller empty and disabled until the ad is closed.
        assertEquals(AdController.AD_EMPTY, ad.getState());
        assertFalse(ad.getEnabled());
        assertFalse(ad.show());
        // An interval of 0 with 20 ms of display makes the close a long one, closed:true; the
        // MoPub test uses 5000 and gets closed:false.
        ad.setMinDisplayInterval(0);
        Thread.sleep(20);
        InterstitialAd.closeShownAd();
        idle();
        assertEquals(List.of("failed:false", "failed:false", "failed:true", "loaded:true", "show", "closed:true",
                "failed:false"), events);
        assertTrue(ad.getEnabled());
        // Closing re-enables the controller and starts a reload, which fails now that the single
        // fill was used.
        assertEquals(AdController.AD_ERROR, ad.getState());
    }

    @Test
    public void mopubDismissReplacesAndReloadsTheInterstitial() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The MoPub controller starts loading on construction, with no load call.
        MopubInterstitial ad = new MopubInterstitial(activity, "unit", listener);
        assertFalse(ad.showPending());
        assertEquals(AdController.AD_LOADING, ad.getState());
        idle();
        assertEquals(AdController.AD_ERROR, ad.getState());
        MoPubInterstitial.setNextLoadFills(true);
        assertTrue(ad.showForced());
        idle();
        assertTrue(ad.show());
        idle();
        assertEquals(AdController.AD_EMPTY, ad.getState());
        assertFalse(ad.getEnabled());
        // Held so the test can show that closing swaps in a new MoPubInterstitial.
        MoPubInterstitial first = ad.getInterstitial();
        ad.setMinDisplayInterval(5000);
        Thread.sleep(20);
        MoPubInterstitial.closeShownAd();
        idle();
        // the dismissed one is replaced; the new one loads (no fill) and reports to the same listener
        assertNotSame(first, ad.getInterstitial());
        assertEquals(List.of("failed:false", "loaded:true", "show", "closed:false", "failed:false"), events);
        assertTrue(ad.getEnabled());
        assertEquals(AdController.AD_ERROR, ad.getState());
    }

    @Test
    public void showNothingActivityFinishesAtOnceWithoutAnAd() {
        // With no loaded ad, the activity finishes during setup and never records
        // LAST_SHOW_NOTHING_TIME.
        ShowNothingActivity activity = Robolectric.buildActivity(ShowNothingActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(0L, Prefs.getInstance().getLong("LAST_SHOW_NOTHING_TIME", 0L));
    }

    @Test
    public void showNothingActivityShowsALoadedAdAndClosesLater() {
        InterstitialAd.setNextLoadFills(true);
        // The app-wide interstitial is loaded and filled before the activity starts.
        App.Companion.getInterstitialAdManager().load();
        idle();
        ShowNothingActivity activity = Robolectric.buildActivity(ShowNothingActivity.class).setup().get();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(AdController.AD_EMPTY, App.Companion.getInterstitialAdManager().getState());
        assertTrue(Prefs.getInstance().getLong("LAST_SHOW_NOTHING_TIME", 0L) > 0);
        // The activity stays open while the ad shows and has finished by the time three seconds of
        // looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
    }
}
