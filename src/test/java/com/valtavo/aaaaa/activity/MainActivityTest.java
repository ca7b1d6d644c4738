/*
 * Drives the main screen inside Robolectric. setUp resets static caches and the ad and billing
 * switches, builds MainActivity and drains the main looper. Each test then clicks real views or
 * calls private callbacks by reflection, and checks the connect-state text, stored settings,
 * started intents and Firebase events. Work that finishes off the main thread, such as
 * remote-config loading and connect attempts, is awaited with waitFor, which alternates real
 * sleeps with looper idles. Connect tests point the proxy at a port nothing listens on, so every
 * attempt ends not connected and logs a connection_fail event.
 */
package com.valtavo.aaaaa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almenix.bbbbbbbb.skulist.AcquireFragment;
import com.almenix.skulist.row.RowViewHolder;
import com.almenix.skulist.row.SkuRow;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.github.shadowsocks.App;
import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.preference.DataStore;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.mobileads.MoPubInterstitial;
import com.valtavo.aaaaa.fragment.ShareAppFragment;
import com.valtavo.aaaaa.server.selector.ServerNode;
import com.valtavo.app.utils.AppSettings;
import com.valtavo.app.utils.Prefs;
import com.valtavo.app.utils.firebase.RemoteConfigCache;
import com.valtavo.dialog.countrydialog.CountryDialog;
import com.valtavo.freetime.dialog.getfreetimedialog.GetFreeTimeDialog;
import com.valtavo.freetime.view.countdownview.FreeTimeCountDownView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import free.vpn.one.ConfigServerRule;
import free.vpn.one.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private FragmentManager fm;

    /**
     * As a static class rule, one instance serves every test in the class.
     */
    @ClassRule
    public static final ConfigServerRule SERVER = new ConfigServerRule();

    /**
     * The caches, switches and logged-event list are static and outlive a test, so they are reset
     * before the activity is built. Without this, one test's config, queued billing answer or
     * events would leak into the next.
     */
    @Before
    public void setUp() throws Exception {
        ((Map<?, ?>) field(RemoteConfigCache.class, "configCache").get(null)).clear();
        // Clears any purchase result an earlier test queued with setNextPurchaseResult.
        field(BillingClient.class, "nextResponseCode").set(null, null);
        FirebaseAnalytics.LOGGED_EVENTS.clear();
        // Ad loads report no fill unless a test turns filling on, as the reward-ad test does.
        InterstitialAd.setNextLoadFills(false);
        MoPubInterstitial.setNextLoadFills(false);
        BaseService.INSTANCE.setUsingVpnMode(false);
        // setup() takes the activity through create, start and resume; the idle that follows runs
        // what those steps posted to the main looper.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
        idle();
    }

    @Test
    public void appStartSchedulesWakeupAndKeepAliveJobs() {
        List<Integer> ids = new ArrayList<>();
        for (JobInfo job : App.mcontext.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            ids.add(job.getId());
        }
        // Ids 1000 and 1001 are the wakeup and keep-alive jobs, as JobsTest shows. containsAll
        // lets other jobs be pending too, and the message prints the ids found.
        assertTrue(ids.toString(), ids.containsAll(List.of(1000, 1001)));
    }

    @Test
    public void subscriptionsListTheCatalogueInSkuIdsOrderWithMonthlyPrices() {
        RecyclerView list = openSubscriptions().getView().findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.Adapter adapter = list.getAdapter();
            // Holders are created and bound by hand for every position, so rows the RecyclerView
            // has not laid out are read too. The cast holds only while every view type uses
            // RowViewHolder.
            RowViewHolder row = (RowViewHolder) adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            String text = row.titleView.getText().toString();
            if (row.priceView != null) text += "|" + row.priceView.getText();
            // Priced rows read title|price, plus |save when the save label is visible. So "Monthly
            // |$9.99" is a row whose save label is hidden, while the header and trial rows give
            // only their title.
            if (row.saveView != null && row.saveView.getVisibility() == View.VISIBLE) text += "|" + row.saveView.getText();
            rows.add(text);
        }
        assertEquals(List.of(activity.getString(R.string.choose_plan), "Monthly |$9.99", "6 Months |$6.00|Save 67%",
                "Yearly |$5.00|Save 75%", "3-day free trial", "Weekly |$2.99"), rows);
    }

    @Test
    public void subscriptionsShowErrorAndRetryWhenTheStoreHasNone() throws Exception {
        AcquireFragment fragment = openSubscriptions();
        Method onSkusLoaded = AcquireFragment.class.getDeclaredMethod("onSkusLoaded", int.class, List.class);
        onSkusLoaded.setAccessible(true);
        Field skus = AcquireFragment.class.getDeclaredField("skus");
        skus.setAccessible(true);
        ((List<SkuRow>) skus.get(fragment)).subList(1, 6).clear();
        // The private callback is called directly with an OK response that lists only a product
        // matching no remaining row, which must bring up the error state.
        onSkusLoaded.invoke(fragment, BillingClient.BillingResponse.OK, List.of(new SkuDetails("{\"productId\":\"unknown\"}")));
        View view = fragment.getView();
        View retry = view.findViewById(R.id.retry_button);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.progress_bar).getVisibility());
        // After the looper runs what the click posted, retry must hide itself and the list must
        // show again.
        retry.performClick();
        idle();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void purchaseAnswersUnpaidUnlessTheStorePaysThenTheProListConnectsWithoutFreeTime() throws Exception {
        // Proceeds only once the pro config has arrived, and points the proxy at a closed port so
        // the later connect cannot succeed.
        waitFor(() -> !TextUtils.isEmpty(RemoteConfigCache.getProConfig()));
        DataStore.INSTANCE.setPortProxy(closedPort());
        RecyclerView list = openSubscriptions().getView().findViewById(R.id.recycler_view);
        ((RowViewHolder) list.findViewHolderForAdapterPosition(1)).skuLayout.performClick();
        // The click shows a loading dialog at once. With no purchase result queued, the flow then
        // ends without marking the user subscribed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        idle();
        assertFalse(loading.isShowing());
        assertFalse(Prefs.getInstance().getBoolean("is_subscribed", false));
        BillingClient.setNextPurchaseResult(BillingClient.BillingResponse.OK,
                List.of(new Purchase("{\"productId\":\"subscription_month\"}", "")));
        ((RowViewHolder) list.findViewHolderForAdapterPosition(1)).skuLayout.performClick();
        idle();
        assertTrue(Prefs.getInstance().getBoolean("is_subscribed", false));

        ((FreeTimeCountDownView) activity.findViewById(R.id.free_time_countdown_view)).setLeftTime(0);
        // Japan is only in the pro list, the dialog's one page for a subscriber
        row(3, activity.getString(R.string.japan)).performClick();
        idle();
        activity.findViewById(R.id.connect_button).performClick();
        assertEquals(activity.getString(R.string.connecting), stateText());
        assertTrue(((ServerNode) field(MainActivity.class, "currentNode").get(activity)).getPassword().startsWith("tyoPro"));
        waitForConnectFailure();
    }

    @Test
    public void countryDialogItemAndCityAreStored() throws Exception {
        waitFor(() -> !TextUtils.isEmpty(RemoteConfigCache.getProConfig())
                && !TextUtils.isEmpty(RemoteConfigCache.getFreeConfig()));
        DataStore.INSTANCE.setPortProxy(closedPort());
        // Choosing the row stores the country code at once, before any idle; the idle then lets
        // the dialog close.
        row(2, activity.getString(R.string.japan)).performClick();
        assertEquals("jp", AppSettings.getCountryShortName());
        idle();
        assertNull(CountryDialog.findDialog(fm));
        // the pro row asks to connect: with no proxy the attempt fails
        waitForConnectFailure();

        // waitForConnectFailure also needs a connection_fail event, and the first attempt already
        // logged one. Clearing the list makes the second wait require a new failure.
        FirebaseAnalytics.LOGGED_EVENTS.clear();
        row(2, activity.getString(R.string.united_states)).findViewById(R.id.choose_city_text_view).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView cities = picker.getListView();
        // Clicks the San Jose entry; if it is missing, nothing is clicked and the stored-city
        // asserts fail.
        for (int i = 0; i < cities.getCount(); i++) {
            if ("San Jose".equals(cities.getItemAtPosition(i))) {
                cities.performItemClick(null, i, i);
            }
        }
        assertEquals("us", AppSettings.getCountryShortName());
        assertEquals("San Jose", AppSettings.getChosenCityName("us"));
        waitForConnectFailure();
    }

    /** Opens the country dialog and binds the row named so of its page of that list type. */
    private View row(int listType, String country) throws Exception {
        // Each call reopens the dialog, so a test can call row again after an earlier pick has
        // closed it.
        activity.findViewById(R.id.open_country_dialog).performClick();
        idle();
        RecyclerView list = null;
        // Picks the page whose list_type argument matches; if none does, list stays null and the
        // wait below throws.
        for (Fragment page : CountryDialog.findDialog(fm).getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("list_type") == listType) list = page.getView().findViewById(R.id.recycler_view);
        }
        // The lambda needs an effectively final copy.
        RecyclerView pro = list;
        // Polls for up to about 15 seconds until the page's adapter holds more than two items.
        waitFor(() -> pro.getAdapter() != null && pro.getAdapter().getItemCount() > 2);
        for (int i = 0; i < pro.getAdapter().getItemCount(); i++) {
            // Binds a fresh holder for each position, so the returned view carries that row's
            // bound listeners even when off screen; it is never attached to the list.
            RecyclerView.ViewHolder row = pro.getAdapter().createViewHolder(pro, pro.getAdapter().getItemViewType(i));
            pro.getAdapter().bindViewHolder(row, i);
            TextView name = row.itemView.findViewById(R.id.item_cur_name);
            if (name != null && country.equals(name.getText().toString())) {
                return row.itemView;
            }
        }
        throw new AssertionError(country + " not listed");
    }

    @Test
    public void freeTimeItemsReachTheirTargetsAndRewardOnce() {
        // Types 0 and 5 both open the subscription fragment. Each is dismissed so the next item
        // starts from the main screen.
        for (int type : new int[] {0, 5}) {
            activity.getFreeTimeDialogOnItemClick(type);
            idle();
            AcquireFragment.find(fm).dismiss();
            idle();
        }
        // Free time is counted in seconds. Sharing adds 3600 and the rating item 5400, so left +
        // 9000 after two rating clicks shows that item rewards only once.
        long left = AppSettings.getFreeTimeLeft();
        activity.getFreeTimeDialogOnItemClick(1);
        idle();
        assertTrue(fm.findFragmentByTag("share_app") instanceof ShareAppFragment);
        activity.shareDialogOnItemClick(null, null);
        activity.onBluetoothShareStarted();
        assertEquals(left + 60 * 60, AppSettings.getFreeTimeLeft());
        activity.getFreeTimeDialogOnItemClick(2);
        activity.getFreeTimeDialogOnItemClick(2);
        // The rating item opens this package's store page through an ACTION_VIEW market intent.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        assertEquals(left + 150 * 60, AppSettings.getFreeTimeLeft());
    }

    @Test
    public void rewardAdShownAndClosedAddsItsMinutes() {
        long left = AppSettings.getFreeTimeLeft();
        // Only MoPub loads fill here, so item 3's reward ad can load and show.
        MoPubInterstitial.setNextLoadFills(true);
        activity.getFreeTimeDialogOnItemClick(3);
        idle();
        assertTrue(logged("show_reward_ad_result"));
        // Showing alone adds nothing; the 180 minutes, 10800 seconds, arrive only when the shown
        // ad is closed.
        assertEquals(left, AppSettings.getFreeTimeLeft());
        MoPubInterstitial.closeShownAd();
        idle();
        assertEquals(left + 180 * 60, AppSettings.getFreeTimeLeft());
        // Watching also records a value for today's ad-watch count.
        assertNotNull(AppSettings.getTodayWatchAdVideoTimes());
    }

    @Test
    public void connectWithoutProxyEndsNotConnectedAndLogsTheFailure() throws Exception {
        waitFor(() -> !TextUtils.isEmpty(RemoteConfigCache.getFreeConfig()));
        DataStore.INSTANCE.setPortProxy(closedPort());
        // The state switches to connecting at once, before the attempt has run.
        activity.findViewById(R.id.connect_button).performClick();
        assertEquals(activity.getString(R.string.connecting), stateText());
        waitForConnectFailure();
    }

    @Test
    public void freeTimeRunsOnlyWhileConnectedAndItsEndDisconnectsToGetFreeTime() throws Exception {
        FreeTimeCountDownView countDown = activity.findViewById(R.id.free_time_countdown_view);
        // Two seconds are left, and three looper seconds while disconnected must leave them
        // untouched.
        countDown.setLeftTime(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, AppSettings.getFreeTimeLeft());
        // Feeds the activity a successful connection-test result, so the countdown runs without
        // real network traffic.
        connectionTested(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Running out disconnects, starts ShowNothingActivity and shows the Get free time dialog.
        assertEquals(0, AppSettings.getFreeTimeLeft());
        assertEquals(activity.getString(R.string.not_connected), stateText());
        assertEquals(ShowNothingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Dialog getFreeTime = ShadowDialog.getLatestDialog();
        assertTrue(getFreeTime instanceof GetFreeTimeDialog && getFreeTime.isShowing());
        getFreeTime.dismiss();
        // at 0:00:00 a connect tap opens Get free time instead of connecting
        activity.findViewById(R.id.connect_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != getFreeTime && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.not_connected), stateText());
    }

    @Test
    public void reconnectEndsTheConnectionFirstSoItsIconStopsSpinning() throws Exception {
        waitFor(() -> !TextUtils.isEmpty(RemoteConfigCache.getFreeConfig()));
        DataStore.INSTANCE.setPortProxy(closedPort());
        connectionTested(true);
        ImageView icon = activity.findViewById(R.id.reconnect_image_view);
        activity.findViewById(R.id.reconnect_button).performClick();
        assertEquals(activity.getString(R.string.connecting), stateText());
        // A second successful test result must put the reconnect icon back to its normal drawable,
        // checked by the resource it was created from.
        connectionTested(true);
        assertEquals(R.drawable.ic_connect_button_reconnect_button_normal_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void disconnectEndsNotConnectedAndStartsTheAdScreen() throws Exception {
        // Sets the private connected flag, so the connect button acts as a disconnect without a
        // real connection.
        field(MainActivity.class, "connected").set(activity, true);
        activity.findViewById(R.id.connect_button).performClick();
        assertEquals(activity.getString(R.string.not_connected), stateText());
        assertEquals(ShowNothingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The idle commits the fragment transaction the click started, so find can see it.
     */
    private AcquireFragment openSubscriptions() {
        activity.findViewById(R.id.open_subscriptions).performClick();
        idle();
        return AcquireFragment.find(fm);
    }

    /**
     * Calls the private onConnectionTested(Boolean, String) with an empty string, giving the
     * activity a test result without any network traffic.
     */
    private void connectionTested(boolean success) throws Exception {
        Method onConnectionTested = MainActivity.class.getDeclaredMethod("onConnectionTested", Boolean.class, String.class);
        onConnectionTested.setAccessible(true);
        onConnectionTested.invoke(activity, success, "");
    }

    private String stateText() {
        return ((TextView) activity.findViewById(R.id.connect_state_text_view)).getText().toString();
    }

    /**
     * Both must hold: the state text is back at not connected, and a connection_fail event was
     * logged since the list was last cleared.
     */
    private void waitForConnectFailure() throws InterruptedException {
        String notConnected = activity.getString(R.string.not_connected);
        waitFor(() -> notConnected.equals(stateText()) && logged("connection_fail"));
    }

    /**
     * Matches on the event name only, over every event logged since the last clear.
     */
    private static boolean logged(String event) {
        return FirebaseAnalytics.LOGGED_EVENTS.stream().anyMatch(e -> e.first.equals(event));
    }

    /**
     * Binds a free ephemeral port and closes it on return, so nothing listens there and
     * connections to it are refused.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Opens private fields, static ones included; callers read and write the static ones with a
     * null target.
     */
    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Runs every task due now on the main looper without moving its clock; idleFor is used where
     * time must pass.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs up to 300 rounds of a 50 ms real sleep and an idle, about 15 seconds. The sleep lets
     * background threads finish, and the idle delivers what they post to the main thread. The
     * final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
