/*
 * Clicks flow from the CONTROLS ids through onClick into fragments and dialogs, whose callbacks
 * come back here because this activity is registered as each one's listener. Connection state
 * lives in connected, currentNode and the button state. connect picks a node and starts a
 * ConnectionTester, onConnectionTested settles the state and the countdown, and stopConnection
 * clears it. Free minutes come from rating, sharing and the reward ad, each adding to
 * countDownView; when the time runs out, timeEnd disconnects. Billing goes through the
 * BillingManager made in onCreate, which is shared with the subscription list through
 * PurchaseHost.
 */
package com.valtavo.aaaaa.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.almenix.bbbbbbbb.billing.BillingManager;
import com.almenix.bbbbbbbb.billing.PurchaseHost;
import com.almenix.bbbbbbbb.skulist.AcquireFragment;
import com.almenix.skulist.row.SkuRow;
import com.github.shadowsocks.App;
import com.valtavo.aaaaa.activity.languages.LanguagesFragment;
import com.valtavo.aaaaa.fragment.AboutFragment;
import com.valtavo.aaaaa.fragment.GuideAppBypassSettingFragment;
import com.valtavo.aaaaa.fragment.GuidePurchaseUpgradeToProFragment;
import com.valtavo.aaaaa.fragment.ShareAppFragment;
import com.valtavo.aaaaa.server.ServerItem;
import com.valtavo.aaaaa.server.selector.ServerCategory;
import com.valtavo.aaaaa.server.selector.ServerGroup;
import com.valtavo.aaaaa.server.selector.ServerNode;
import com.valtavo.aaaaa.server.selector.ServerRoot;
import com.valtavo.aaaaa.view.connectbutton.ConnectButton;
import com.valtavo.app.fragment.appbypasssetting.AppBypassSettingActivity;
import com.valtavo.app.fragment.appbypasssetting.AppBypassSettingFragment;
import com.valtavo.app.settings.AppBypassChangedEvent;
import com.valtavo.app.utils.AppSettings;
import com.valtavo.app.utils.BluetoothShare;
import com.valtavo.app.utils.OpenTimeRecorder;
import com.valtavo.app.utils.ads.AdController;
import com.valtavo.app.utils.ads.AdEventListener;
import com.valtavo.app.utils.ads.mopub.MopubInterstitial;
import com.valtavo.app.utils.firebase.AnalyticsLogger;
import com.valtavo.app.utils.firebase.RemoteConfigCache;
import com.valtavo.dialog.countrydialog.CountryDialog;
import com.valtavo.dialog.countrydialog.CountryDialogListener;
import com.valtavo.freetime.dialog.getfreetimedialog.FreeTimeSync;
import com.valtavo.freetime.dialog.getfreetimedialog.GetFreeTimeDialog;
import com.valtavo.freetime.dialog.getfreetimedialog.OnFreeTimeItemClickListener;
import com.valtavo.freetime.view.countdownview.FreeTimeCountDownView;
import com.valtavo.freetime.view.countdownview.TimeEndListener;
import com.valtavo.ss.dialog.loading.LoadingDialogs;
import com.valtavo.ss.dialog.sharedialog.ShareDialog;
import com.valtavo.ss.dialog.sharedialog.ShareDialogListener;
import com.valtavo.ss.fragment.BaseDialogFragment;
import com.valtavo.ss.utils.ConnectionTester;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import free.vpn.one.R;
import kotlin.Unit;

/**
 * The launcher screen: the connect button, the free-time countdown and one control for each
 * screen and dialog. It answers the dialogs' listeners and runs connect, reconnect and disconnect.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, PurchaseHost,
        CountryDialogListener, GuidePurchaseUpgradeToProFragment.GoButtonListener,
        OnFreeTimeItemClickListener, ShareDialogListener, BluetoothShare.BluetoothShareListener,
        TimeEndListener, AdEventListener {

    /**
     * Every id here must exist in the main_activity layout, since onCreate looks each one up and
     * attaches this activity as its click listener; onClick has a case for each.
     */
    private static final int[] CONTROLS = {R.id.open_about_activity, R.id.open_about_dialog,
            R.id.open_languages, R.id.open_app_bypass_activity, R.id.open_app_bypass_dialog,
            R.id.open_guide_app_bypass, R.id.open_guide_upgrade, R.id.open_share,
            R.id.open_subscriptions, R.id.open_country_dialog, R.id.open_get_free_time};

    private ConnectButton connectButton;
    private FreeTimeCountDownView countDownView;
    private BillingManager billingManager;
    private MopubInterstitial rewardAd;
    /**
     * The node of the last started connection; reconnect reads its password so the next pick
     * avoids that node.
     */
    private ServerNode currentNode;
    /**
     * True only after a successful connection test, until a stop or a failed connect;
     * onConnectClick uses it to choose between connecting and disconnecting.
     */
    private boolean connected;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        OpenTimeRecorder.recordMainActivityOpen();
        AppSettings.setStartMainActivityTime(System.currentTimeMillis());
        billingManager = new BillingManager(this);
        // Registered here and unregistered in onDestroy, so bypass events reach only a live
        // activity.
        EventBus.getDefault().register(this);
        if (App.Companion.getInterstitialAdManager() != null) {
            // The shared interstitial gets this activity as its listener; the ad callbacks below
            // treat any ad other than rewardAd as the AdMob disconnect ad.
            App.Companion.getInterstitialAdManager().setListener(this);
            App.Companion.getInterstitialAdManager().load();
        }

        connectButton = findViewById(R.id.connect_button_view);
        connectButton.setConnectButtonOnClickListener(v -> onConnectClick());
        connectButton.setReconnectButtonOnClickListener(v -> reconnect());
        countDownView = findViewById(R.id.free_time_countdown_view);
        countDownView.setListener(this);
        // Shows the stored remaining free time before any connection exists.
        countDownView.refreshLeftTime();
        for (int id : CONTROLS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countDownView.hide();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_about_activity:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.open_about_dialog:
                showDialog(new AboutFragment());
                break;
            case R.id.open_languages:
                showDialog(new LanguagesFragment());
                break;
            case R.id.open_app_bypass_activity:
                startActivity(new Intent(this, AppBypassSettingActivity.class));
                break;
            // Shown directly with its own tag. Its setting listener goes to onAppBypassChanged, so
            // a change made while connected starts a new connect.
            case R.id.open_app_bypass_dialog: {
                AppBypassSettingFragment fragment = new AppBypassSettingFragment();
                fragment.setSettingListener(this::onAppBypassChanged);
                fragment.show(getSupportFragmentManager(), "APP_BYPASS_SETTING");
                break;
            }
            case R.id.open_guide_app_bypass:
                showDialog(new GuideAppBypassSettingFragment());
                break;
            case R.id.open_guide_upgrade: {
                GuidePurchaseUpgradeToProFragment fragment = new GuidePurchaseUpgradeToProFragment();
                fragment.setListener(this);
                showDialog(fragment);
                break;
            }
            case R.id.open_share:
                showShare();
                break;
            case R.id.open_subscriptions:
                showSubscriptions();
                break;
            case R.id.open_country_dialog: {
                CountryDialog dialog = new CountryDialog();
                // The dialog learns whether the user is subscribed before it is shown.
                dialog.setVip(AppSettings.isSubscribed());
                dialog.setListener(this);
                showDialog(dialog);
                break;
            }
            case R.id.open_get_free_time:
                showGetFreeTime();
                break;
        }
    }

    /**
     * Each fragment supplies its own tag for the fragment manager.
     */
    private void showDialog(BaseDialogFragment dialog) {
        dialog.show(getSupportFragmentManager(), dialog.getFragmentTag());
    }

    private void showSubscriptions() {
        AcquireFragment fragment = new AcquireFragment();
        // The fragment reaches billing through this activity as its PurchaseHost.
        fragment.setHost(this);
        showDialog(fragment);
    }

    private void showShare() {
        ShareAppFragment fragment = new ShareAppFragment();
        // The flag that rewardShare checks and marks after its one reward also decides whether the
        // fragment hides its add-time part.
        fragment.setHideAddTime(AppSettings.isFirstShareApp());
        fragment.setShareListener(this);
        // Both listeners are this activity, so a share through either path ends in rewardShare.
        fragment.setDialogListener(this);
        showDialog(fragment);
    }

    private void showGetFreeTime() {
        GetFreeTimeDialog dialog = new GetFreeTimeDialog(this);
        dialog.setItemClickListener(this);
        dialog.show();
    }

    // Connect, reconnect and disconnect

    private void onConnectClick() {
        if (connected) {
            disconnect();
        } else {
            connect(null);
        }
    }

    /**
     * Picks a node of the stored location from the pro list for a subscribed user and from the
     * free list otherwise, other than the one with the excluded password, and tests the
     * connection through it. With the free time used up, Get free time opens instead.
     */
    private void connect(String excludePassword) {
        // The countdown never stops a subscriber; for anyone else, a used-up countdown opens Get
        // free time instead of connecting.
        boolean subscribed = AppSettings.isSubscribed();
        if (!subscribed && countDownView.isTimeUp()) {
            showGetFreeTime();
            return;
        }
        String country = AppSettings.getCountryShortName();
        // The chosen list is parsed afresh on every connect, so a refreshed remote config takes
        // effect at once.
        String config = subscribed ? RemoteConfigCache.getProConfig() : RemoteConfigCache.getFreeConfig();
        ServerCategory category = ServerRoot.parse(config).findCategory(country);
        // Each lookup can come up empty: an unknown country, no group for the stored city, or no
        // node left to pick all give a null node and end in the branch below.
        ServerGroup group = category != null ? category.findGroup(AppSettings.getChosenCityName(country)) : null;
        ServerNode node = group != null ? group.pick(excludePassword) : null;
        if (node == null) {
            connected = false;
            connectButton.setState(ConnectButton.STATE_NOT_CONNECTED);
            AnalyticsLogger.logConnectionFail("no server for " + country);
            return;
        }
        // Set before the test result is known, so a reconnect after a failed test still excludes
        // this node.
        currentNode = node;
        connectButton.setState(ConnectButton.STATE_CONNECTING);
        // The result comes back through onConnectionTested, and the button stays in the connecting
        // state until then.
        new ConnectionTester(this::onConnectionTested).start();
    }

    /**
     * Returns Unit because ConnectionTester takes a Kotlin function, which a Java method reference
     * must satisfy with a Unit result.
     */
    private Unit onConnectionTested(Boolean success, String info) {
        connected = success;
        connectButton.setState(success ? ConnectButton.STATE_CONNECTED : ConnectButton.STATE_NOT_CONNECTED);
        // A failed test hides the countdown and logs the info string; a subscriber's countdown is
        // never shown here.
        if (!success) {
            countDownView.hide();
            AnalyticsLogger.logConnectionFail(info);
        } else if (!AppSettings.isSubscribed()) {
            // free time is used while a connection is up
            countDownView.show();
        }
        return Unit.INSTANCE;
    }

    /**
     * Clears the state, then opens ShowNothingActivity; both timeEnd and a tap on a connected
     * button come here.
     */
    private void disconnect() {
        stopConnection();
        startActivity(new Intent(this, ShowNothingActivity.class));
    }

    private void stopConnection() {
        connected = false;
        countDownView.hide();
        // The button passes through the stopping state and lands on not connected within the same
        // call.
        connectButton.setState(ConnectButton.STATE_STOPPING);
        connectButton.setState(ConnectButton.STATE_NOT_CONNECTED);
    }

    /**
     * Ends the current connection as disconnect does, without the ad, then connects through
     * another node of the same location.
     */
    private void reconnect() {
        // Read before stopConnection, which leaves currentNode alone; a null node means no node is
        // excluded.
        String excludePassword = currentNode != null ? currentNode.getPassword() : null;
        stopConnection();
        connect(excludePassword);
    }

    @Subscribe
    public void onAppBypassChanged(AppBypassChangedEvent event) {
        onAppBypassChanged();
    }

    /**
     * The bypass list is read when connecting, so a connection in use is made again.
     */
    private void onAppBypassChanged() {
        // connect runs without a stop first, and picks again from the stored location with no node
        // excluded.
        if (connected) {
            connect(null);
        }
    }

    // Subscriptions

    @Override
    public BillingManager getBillingManager() {
        return billingManager;
    }

    @Override
    public void showPurchaseFlow(SkuRow row) {
        // BillingManager closes this dialog, either at once for an unknown sku or when the
        // purchase answer arrives.
        LoadingDialogs.showLoadingDialog(this);
        billingManager.initiatePurchaseFlow(row.sku);
    }

    @Override
    public void onGoButtonClick() {
        showSubscriptions();
    }

    // Server location

    @Override
    public void onCountryDialogDestroy() {
    }

    @Override
    public void onCountryDialogItemClick(boolean itemClickOptimalLocation, boolean itemNeedConnect, ServerItem item) {
        AppSettings.setCountryShortName(item.keyword);
        // An empty description keeps the city already stored for that country.
        if (!TextUtils.isEmpty(item.description)) {
            AppSettings.setChosenCityName(item.keyword, item.description);
        }
        AnalyticsLogger.logChosenServer(item);
        // The dialog is looked up in the fragment manager rather than held, so nothing happens if
        // it is already gone.
        CountryDialog dialog = CountryDialog.findDialog(getSupportFragmentManager());
        if (dialog != null) {
            dialog.dismiss();
        }
        if (itemNeedConnect) {
            connect(null);
        }
    }

    @Override
    public void onCountryDialogSubscribeButtonClick() {
        showSubscriptions();
    }

    @Override
    public void onCountryDialogTryButtonClick() {
        showSubscriptions();
    }

    // Free time

    @Override
    public void getFreeTimeDialogOnItemClick(int type) {
        // Types 0 and 5 both open subscriptions; a type not listed does nothing.
        switch (type) {
            case 0:
            case 5:
                showSubscriptions();
                break;
            case 1:
                showShare();
                break;
            case 2:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                // The store page opens every time, but the 90 minutes are added only on the first
                // rating tap; later taps add nothing.
                if (!AppSettings.isGetRatedInGooglePlay()) {
                    AppSettings.markRatedInGooglePlay();
                    AppSettings.setRatedInGooglePlayTime(System.currentTimeMillis());
                    countDownView.addMinutes(90);
                }
                break;
            case 3:
                // Made once and then kept. This activity is its listener, so onAdClosed below adds
                // the minutes.
                if (rewardAd == null) {
                    rewardAd = new MopubInterstitial(this, getString(R.string.mopub_interstitial_unit_id), this);
                }
                rewardAd.showForced();
                break;
        }
    }

    @Override
    public void shareDialogOnItemClick(ShareDialog dialog, ResolveInfo resolveInfo) {
        rewardShare();
    }

    @Override
    public void onBluetoothShareStarted() {
        rewardShare();
    }

    /**
     * Only the first rewarded share adds 60 minutes; after that the flag is set, so later shares
     * through either path add nothing.
     */
    private void rewardShare() {
        if (!AppSettings.isFirstShareApp()) {
            AppSettings.markFirstShareApp();
            countDownView.addMinutes(60);
        }
    }

    @Override
    public void timeEnd() {
        // Disconnects first, then offers Get free time.
        disconnect();
        showGetFreeTime();
    }

    // Ads: the MoPub reward ad and the AdMob disconnect ad

    @Override
    public void onAdLoaded(AdController ad, boolean pending) {
        // Only a reward ad that loaded with pending set is shown here; these callbacks never show
        // the shared interstitial.
        if (pending && ad == rewardAd) {
            rewardAd.show();
        }
    }

    @Override
    public void onAdFailedToLoad(AdController ad, boolean pending, String error) {
        // Failures are logged per ad: MoPub for the reward ad and AdMob for any other.
        if (ad == rewardAd) {
            AnalyticsLogger.logRewardAdResult("mopub", false, error);
        } else {
            AnalyticsLogger.logDisconnectAdResult("admob", false, error);
        }
    }

    @Override
    public void onAdClosed(AdController ad, boolean longClose) {
        // Every close of the reward ad records the watch time and adds 180 minutes; closing the
        // other ad adds nothing.
        if (ad == rewardAd) {
            FreeTimeSync.recordWatchAdTime();
            countDownView.addMinutes(180);
        }
    }

    @Override
    public void onAdShow(AdController ad) {
        if (ad == rewardAd) {
            AnalyticsLogger.logRewardAdShown("mopub");
        } else {
            AnalyticsLogger.logDisconnectAdShown("admob");
        }
    }
}
