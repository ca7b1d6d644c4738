/*
 * Opens screens through MainActivity's buttons or builds activities directly, then clicks rows and
 * buttons and checks views, stored settings, started intents and listeners. A ConfigServerRule
 * serves configuration for the class, and PassbyPrefs' cached preferences are reset before each
 * test. Helpers at the end build MainActivity, click and then run fragment transactions and the
 * main looper, poll with timeouts, install packages into the shadow PackageManager, and find views
 * in a tree by type or text. Main-looper work runs only when a helper idles it, so most steps end
 * with idle() or executePendingTransactions().
 */
package free.vpn.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.almenix.bbbbbbbb.skulist.AcquireFragment;
import com.github.shadowsocks.App;
import com.valtavo.aaaaa.activity.AboutActivity;
import com.valtavo.aaaaa.activity.MainActivity;
import com.valtavo.aaaaa.activity.languages.LanguagesFragment;
import com.valtavo.aaaaa.fragment.AboutFragment;
import com.valtavo.aaaaa.fragment.GuideAppBypassSettingFragment;
import com.valtavo.aaaaa.fragment.GuidePurchaseUpgradeToProFragment;
import com.valtavo.aaaaa.fragment.ShareAppFragment;
import com.valtavo.aaaaa.view.connectbutton.ConnectButton;
import com.valtavo.app.fragment.appbypasssetting.AppBypassChildFragment;
import com.valtavo.app.fragment.appbypasssetting.AppBypassSettingActivity;
import com.valtavo.app.fragment.appbypasssetting.AppBypassSettingFragment;
import com.valtavo.app.fragment.appbypasssetting.PassbyPrefs;
import com.valtavo.app.settings.AppBypassChangedEvent;
import com.valtavo.app.utils.AppSettings;
import com.valtavo.dialog.countrydialog.CountryDialog;
import com.valtavo.freetime.view.countdownview.FreeTimeCountDownView;
import com.valtavo.ss.dialog.loading.LoadingDialogs;
import com.valtavo.ss.dialog.sharedialog.ShareDialog;
import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.titles.ColorFlipPagerTitleView;

import net.grandcentrix.tray.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The screens and dialogs, each driven as a user drives it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Package name of the non-system app the bypass tests install.
     */
    private static final String USER_APP = "com.example.user";
    /**
     * Counts AppBypassChangedEvent posts while this test object is registered on EventBus.
     */
    private int bypassEvents;

    @ClassRule
    public static final ConfigServerRule SERVER = new ConfigServerRule();

    @Before
    public void resetPassbyPrefs() throws Exception {
        // PassbyPrefs caches the preferences of the first app it saw: point it at this test's app.
        Field prefs = PassbyPrefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    /**
     * Receives events only between the register and unregister calls in the bypass screen test.
     */
    @Subscribe
    public void onBypassChanged(AppBypassChangedEvent event) {
        bypassEvents++;
    }

    @Test
    public void aboutShowsVersionAndFooterLinks() {
        // The same checks run on the standalone activity and on the fragment that MainActivity
        // opens.
        assertAbout(Robolectric.buildActivity(AboutActivity.class).setup().get().getWindow().getDecorView());
        MainActivity main = main();
        click(main, R.id.open_about_dialog);
        assertAbout(AboutFragment.findFragment(fm(main)).getView());
    }

    private static void assertAbout(View root) {
        String version = ((TextView) root.findViewById(R.id.version_text_view)).getText().toString();
        // Only a substring is checked, so any version text containing 25 passes.
        assertTrue(version, version.contains("25"));
        Spanned footer = (Spanned) ((TextView) root.findViewById(R.id.privacy_policy_text_view)).getText();
        // The footer needs at least one URLSpan, a link; its target isn't checked.
        assertTrue(footer.getSpans(0, footer.length(), URLSpan.class).length > 0);
    }

    @Test
    public void languageListMarksStoredOneAndOnlyConfirmedChangeIsStored() {
        // Stores language index 3 through the tray AppPreferences, so row 3 must start out
        // checked.
        new AppPreferences(App.mcontext).put("APP_LANGUAGE", 3);
        MainActivity main = main();
        // The first pass answers the confirm dialog with cancel and the second with OK; the checks
        // after the dialog differ only by answer.
        for (int answer : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            click(main, R.id.open_languages);
            View root = LanguagesFragment.findInstance(fm(main)).getView();
            RecyclerView list = root.findViewById(R.id.recycler_view);
            for (int i = 0; i < 4; i++) {
                // The enabled checkbox image marks the stored language; among the first four rows
                // only row 3 has it.
                assertEquals(i == 3, row(list, i).findViewById(R.id.checkbox_image_view).isEnabled());
            }
            // Clicking row 1 moves the mark at once, before anything is stored.
            row(list, 1).performClick();
            idle();
            assertTrue(row(list, 1).findViewById(R.id.checkbox_image_view).isEnabled());
            assertFalse(row(list, 3).findViewById(R.id.checkbox_image_view).isEnabled());
            // Back brings up a confirm AlertDialog, fetched as the latest one shown.
            root.findViewById(R.id.back_button).performClick();
            idle();
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(answer).performClick();
            idle();
            // Negative keeps 3, positive stores 1.
            assertEquals(answer == DialogInterface.BUTTON_POSITIVE ? 1 : 3, AppSettings.getAppLanguage());
            // saving restarts the app at its launcher screen
            Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // After the negative answer no activity was started, so restart is null; only the
            // positive pass expects MainActivity.
            assertEquals(answer == DialogInterface.BUTTON_POSITIVE,
                    restart != null && restart.getComponent().getClassName().equals(MainActivity.class.getName()));
        }
    }

    @Test
    public void bypassScreenListsAppsTogglesAndPostsEventOnLeaving() throws Exception {
        // One plain app and one flagged FLAG_SYSTEM, so each tab has one app to show and one to
        // leave out.
        install(USER_APP, "User App", 0);
        install("com.example.system", "System App", ApplicationInfo.FLAG_SYSTEM);
        AppBypassSettingActivity screen = Robolectric.buildActivity(AppBypassSettingActivity.class).setup().get();
        TextView count = screen.findViewById(R.id.allow_vpn_text_view);
        // Tabs are found by their list_type argument; here 2 lists user apps and 1 lists system
        // apps.
        AppBypassChildFragment userTab = tab(screen, 2);
        // The list loads asynchronously, so the row is polled for.
        waitFor(() -> text(userTab.getView(), "User App") != null);
        assertNull(text(userTab.getView(), "System App"));
        int n = userTab.getItemCount();
        // At first all n apps are allowed, so the allow_vpn format is filled with n twice.
        assertEquals(screen.getString(R.string.allow_vpn, n, n), count.getText().toString());

        // Clicking the row unchecks the app: the allowed count drops by one and the package,
        // ending in a newline, joins the bypass list.
        rowOf(text(userTab.getView(), "User App")).performClick();
        assertEquals(screen.getString(R.string.allow_vpn, n - 1, n), count.getText().toString());
        assertTrue(PassbyPrefs.getPassbyPackages().contains(USER_APP + "\n"));
        // right_button1 toggles: the first click allows all and removes the package, and the
        // second allows none and adds it back.
        View selectAll = screen.findViewById(R.id.right_button1);
        selectAll.performClick();
        assertEquals(screen.getString(R.string.allow_vpn, n, n), count.getText().toString());
        assertFalse(PassbyPrefs.getPassbyPackages().contains(USER_APP + "\n"));
        selectAll.performClick();
        assertEquals(screen.getString(R.string.allow_vpn, 0, n), count.getText().toString());
        assertTrue(PassbyPrefs.getPassbyPackages().contains(USER_APP + "\n"));

        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        AppBypassChildFragment systemTab = tab(screen, 1);
        waitFor(() -> text(systemTab.getView(), "System App") != null);
        assertNull(text(systemTab.getView(), "User App"));
        // coming back to the user tab keeps its changes
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(0);
        idle();

        // Registered only around finish, so the count holds just what is posted when the screen is
        // left.
        EventBus.getDefault().register(this);
        try {
            screen.finish();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // One event for the whole visit, not one per toggle.
        assertEquals(1, bypassEvents);
    }

    @Test
    public void bypassDialogCallsSettingListenerOnDismissAfterChange() {
        install(USER_APP, "User App", 0);
        MainActivity main = main();
        // Opens the bypass screen as a fragment inside MainActivity rather than as its own
        // activity.
        click(main, R.id.open_app_bypass_dialog);
        AppBypassSettingFragment dialog = AppBypassSettingFragment.findInstance(fm(main));
        int[] changes = {0};
        // An array holds the counter so the lambda can change it.
        dialog.setSettingListener(() -> changes[0]++);
        View root = dialog.getView();
        waitFor(() -> text(root, "User App") != null);
        rowOf(text(root, "User App")).performClick();
        root.findViewById(R.id.back_button).performClick();
        // Dismissal is a fragment transaction; it runs here before the listener count and the
        // lookup are checked.
        fm(main).executePendingTransactions();
        idle();
        assertEquals(1, changes[0]);
        // The fragment is gone after back, and the listener fired once for the one change.
        assertNull(AppBypassSettingFragment.findInstance(fm(main)));
    }

    @Test
    public void bypassGuideButtonOpensBypassScreen() {
        MainActivity main = main();
        click(main, R.id.open_guide_app_bypass);
        GuideAppBypassSettingFragment.findFragment(fm(main)).getView()
                .findViewById(R.id.app_bypass_setting_button).performClick();
        fm(main).executePendingTransactions();
        // Robolectric records the intent the activity tried to start instead of launching it.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AppBypassSettingActivity.class.getName(), started.getComponent().getClassName());
        assertNull(GuideAppBypassSettingFragment.findFragment(fm(main)));
    }

    @Test
    public void upgradeGuideCloseAndBackgroundDismissGoReachesListener() {
        MainActivity main = main();
        // Each pass reopens the guide and closes it a different way: the close button, the root
        // layout or the upgrade button.
        for (int id : new int[] {R.id.close_button, R.id.root_layout, R.id.upgrade_to_pro_button}) {
            click(main, R.id.open_guide_upgrade);
            View root = GuidePurchaseUpgradeToProFragment.findFragment(fm(main)).getView();
            (root.getId() == id ? root : root.findViewById(id)).performClick();
            fm(main).executePendingTransactions();
            // Every way closes the guide.
            assertNull(GuidePurchaseUpgradeToProFragment.findFragment(fm(main)));
            // The host's GoButtonListener opens the subscriptions.
            assertEquals(id == R.id.upgrade_to_pro_button, AcquireFragment.find(fm(main)) != null);
        }
    }

    @Test
    public void shareByBluetoothAndByChosenApp() throws Exception {
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
        // The filter is ACTION_SEND with text/plain in the default category, so the chat activity
        // becomes the share chooser's only target.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chat, filter);
        MainActivity main = main();
        click(main, R.id.open_share);
        ShareAppFragment share = ShareAppFragment.findFragment(fm(main));
        int[] bluetooth = {0};
        List<ResolveInfo> chosen = new ArrayList<>();
        // Bluetooth clicks are counted, and the dialog listener records the ResolveInfo picked.
        share.setShareListener(() -> bluetooth[0]++);
        share.setDialogListener((d, info) -> chosen.add(info));

        // The Bluetooth button sends ACTION_SEND aimed at the Bluetooth package and calls the
        // share listener once.
        share.getView().findViewById(R.id.using_bluetooth_button).performClick();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.android.bluetooth", sent.getPackage());
        assertEquals(1, bluetooth[0]);

        share.getView().findViewById(R.id.using_other_app_button).performClick();
        idle();
        // The other-app button opens a ShareDialog, taken as the latest dialog shown.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        RecyclerView targets = dialog.findViewById(R.id.recycler_view);
        assertEquals(1, targets.getAdapter().getItemCount());
        // Picking the only row starts that exact component with ACTION_SEND, reports it to the
        // dialog listener and closes the dialog.
        row(targets, 0).performClick();
        idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(chat, started.getComponent());
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals(chat.getClassName(), chosen.get(0).activityInfo.name);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void countryDialogTabsSwitchPages() {
        MainActivity main = main();
        click(main, R.id.open_country_dialog);
        View root = CountryDialog.findDialog(fm(main)).getView();
        ViewPager pager = root.findViewById(R.id.view_pager);
        // Page titles are found by type inside the magic indicator, one per page.
        List<ColorFlipPagerTitleView> titles = views(root.findViewById(R.id.magic_indicator), ColorFlipPagerTitleView.class);
        assertEquals(2, titles.size());
        assertEquals(0, pager.getCurrentItem());
        // Clicking the second title switches the pager; the selected title turns white and the
        // other takes the unselected colour.
        titles.get(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.WHITE, titles.get(1).getCurrentTextColor());
        assertEquals(0x80ffffff, titles.get(0).getCurrentTextColor());
    }

    @Test
    public void countdownShowsClampsSavesAndTicksDownToTimeEnd() {
        FreeTimeCountDownView view = main().findViewById(R.id.free_time_countdown_view);
        TextView text = view.findViewById(R.id.left_free_time_text_view);
        // 3725 seconds = 1 h 2 min 5 s, shown as 1:02:05 and saved as the free time left.
        view.setLeftTime(3725);
        assertEquals("1:02:05", text.getText().toString());
        assertEquals(3725, AppSettings.getFreeTimeLeft());
        // 3725 s plus 600 minutes would be far more, but the value is capped at 9 hours, 32400
        // seconds.
        view.addMinutes(600);
        assertEquals("9:00:00", text.getText().toString());
        assertEquals(9 * 3600, AppSettings.getFreeTimeLeft());
        // Taking 600 minutes away stops at zero instead of going negative.
        view.addMinutes(-600);
        assertEquals("0:00:00", text.getText().toString());
        assertEquals(0, AppSettings.getFreeTimeLeft());
        idle(); // lets the bar's animations run out: Robolectric moves the clock along with their frames

        int[] ends = {0};
        view.setListener(() -> ends[0]++);
        // From 2 seconds, one tick shows 0:00:01 with no end yet; two more ticks leave 0:00:00 and
        // the end listener fired exactly once.
        view.setLeftTime(2);
        view.show();
        second();
        assertEquals("0:00:01", text.getText().toString());
        assertEquals(0, ends[0]);
        second();
        second();
        assertEquals("0:00:00", text.getText().toString());
        assertEquals(1, ends[0]);
        view.setLeftTime(5);
        // After hide() the countdown doesn't tick: a second later 5 is still shown.
        view.hide();
        second();
        assertEquals("0:00:05", text.getText().toString());
    }

    @Test
    public void connectButtonStateTextsFlagsAndReconnect() {
        MainActivity main = main();
        ConnectButton button = main.findViewById(R.id.connect_button_view);
        TextView state = button.findViewById(R.id.connect_state_text_view);
        View connect = button.findViewById(R.id.connect_button);
        View reconnect = button.findViewById(R.id.reconnect_button);
        // state, text, connect enabled, reconnect enabled; STOPPING follows CONNECTED (its animated path)
        Object[][] table = {
                {ConnectButton.STATE_CONNECTING, R.string.connecting, false, false},
                {ConnectButton.STATE_CONNECTED, R.string.connected, true, true},
                {ConnectButton.STATE_STOPPING, R.string.stopping, false, false},
                {ConnectButton.STATE_AUTHENTICATING, R.string.connecting, true, false},
                {ConnectButton.STATE_NOT_CONNECTED, R.string.not_connected, true, false},
        };
        // Each state is set and the looper idled, then the text and both buttons' enabled flags
        // are checked; the message names the state on failure.
        for (Object[] row : table) {
            button.setState((int) row[0]);
            idle();
            assertEquals(main.getString((int) row[1]), state.getText().toString());
            assertEquals("connect in " + row[0], row[2], connect.isEnabled());
            assertEquals("reconnect in " + row[0], row[3], reconnect.isEnabled());
        }

        // From CONNECTED a reconnect click calls the listener and swaps to the connecting icon;
        // NOT_CONNECTED restores the normal icon.
        button.setState(ConnectButton.STATE_CONNECTED);
        int[] reconnects = {0};
        button.setReconnectButtonOnClickListener(v -> reconnects[0]++);
        ImageView icon = button.findViewById(R.id.reconnect_image_view);
        reconnect.performClick();
        assertEquals(1, reconnects[0]);
        // getCreatedFromResId tells which drawable resource the icon was made from.
        assertEquals(R.drawable.ic_connect_button_reconnect_button_connecting_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        button.setState(ConnectButton.STATE_NOT_CONNECTED);
        assertEquals(R.drawable.ic_connect_button_reconnect_button_normal_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // stopped after a connection: the last animation plays once and the connecting loop stays off
        button.setState(ConnectButton.STATE_CONNECTED);
        button.setState(ConnectButton.STATE_STOPPING);
        button.setState(ConnectButton.STATE_NOT_CONNECTED);
        LottieAnimationView animation = button.findViewById(R.id.connect_animation_view);
        // Up to 40 rounds, each moving the looper clock 100 ms and sleeping 50 ms, until the
        // composition is loaded and nothing is animating.
        for (int i = 0; i < 40 && (animation.getComposition() == null || animation.isAnimating()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        assertFalse(animation.isAnimating());
        assertEquals(0, animation.getRepeatCount());
    }

    @Test
    public void loadingDialogShowsAndCloses() {
        MainActivity main = main();
        // dismissDialog and cancelDialog take no dialog, so the test checks that the dialog just
        // shown is the one that closes.
        Dialog shown = LoadingDialogs.showLoadingDialog(main);
        assertTrue(shown.isShowing());
        assertEquals(main.getString(R.string.loading),
                ((TextView) shown.findViewById(R.id.id_tv_loading_dialog_text)).getText().toString());
        LoadingDialogs.dismissDialog();
        assertFalse(shown.isShowing());
        Dialog cancelled = LoadingDialogs.showLoadingDialog(main);
        LoadingDialogs.cancelDialog();
        // A second cancel with nothing showing must not throw.
        LoadingDialogs.cancelDialog();
        assertFalse(cancelled.isShowing());
    }

    // Helpers

    private static MainActivity main() {
        // setup() takes the activity through create to resume; idling afterwards lets posted
        // startup work finish before views are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static FragmentManager fm(FragmentActivity activity) {
        return activity.getSupportFragmentManager();
    }

    private static void click(FragmentActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Running pending transactions makes a fragment added by the click findable right away.
        fm(activity).executePendingTransactions();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void second() {
        // Advances the main looper's clock by one second and runs the tasks that come due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 100 polls of 50 ms, about 5 seconds, each first idling the main looper.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            sleep();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    private static void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel gives the app the name the lists show, without resources.
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM or 0 decides which bypass tab lists the app.
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static AppBypassChildFragment tab(FragmentActivity activity, int listType) {
        for (Fragment fragment : fm(activity).getFragments()) {
            // Every fragment must have arguments; the first whose list_type matches is returned.
            if (fragment.getArguments().getInt("list_type") == listType) {
                return (AppBypassChildFragment) fragment;
            }
        }
        throw new AssertionError("no tab " + listType);
    }

    private static View row(RecyclerView list, int position) {
        // The position must have a bound view holder, or the call fails.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View rowOf(View child) {
        // Climbs parents until reaching the view whose parent is the RecyclerView, which is the
        // row itself.
        while (!(child.getParent() instanceof RecyclerView)) {
            child = (View) child.getParent();
        }
        return child;
    }

    private static TextView text(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            // Only shown views match, meaning the view and all its ancestors are visible; the
            // first in depth-first order is returned, or null.
            if (view.isShown() && text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first with the root before its children, so results come in layout order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
