/*
 * Robolectric tests that start the app the way a launcher does and then drive its main screen.
 * launch() looks up the package's launch intent, builds that activity through setup(), and runs
 * the main looper so that posted work has finished. Both tests call launch(). The second test
 * calls it again for every table row and clicks one control. Each row's second column decides the
 * check: a Finder looks for a dialog fragment, an Activity class checks the started intent, and
 * any other class checks the latest plain Dialog. SERVER is one class rule around all the tests.
 */
package free.vpn.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.almenix.bbbbbbbb.skulist.AcquireFragment;
import com.github.shadowsocks.App;
import com.valtavo.aaaaa.activity.AboutActivity;
import com.valtavo.aaaaa.activity.MainActivity;
import com.valtavo.aaaaa.activity.languages.LanguagesFragment;
import com.valtavo.aaaaa.fragment.AboutFragment;
import com.valtavo.aaaaa.fragment.GuideAppBypassSettingFragment;
import com.valtavo.aaaaa.fragment.GuidePurchaseUpgradeToProFragment;
import com.valtavo.aaaaa.fragment.ShareAppFragment;
import com.valtavo.app.fragment.appbypasssetting.AppBypassSettingActivity;
import com.valtavo.app.fragment.appbypasssetting.AppBypassSettingFragment;
import com.valtavo.dialog.countrydialog.CountryDialog;
import com.valtavo.freetime.dialog.getfreetimedialog.GetFreeTimeDialog;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Function;

/** The launcher starts the app's launcher screen, and each control opens its screen or dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * A named function type lets table rows hold fragment lookups, and lets the loop tell them
     * apart from class rows with instanceof; the (Finder) cast on each method reference gives the
     * lookup this type.
     */
    interface Finder extends Function<FragmentManager, DialogFragment> {
    }

    @ClassRule
    public static final ConfigServerRule SERVER = new ConfigServerRule();

    /** Starts the activity the package manager names as the launch activity, as a launcher does. */
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // This is null when the package declares no launcher activity, and assertNotNull turns
        // that into a test failure.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage("free.vpn.one");
        assertNotNull(intent);
        // The class named by the manifest is loaded here, so the test follows the launcher entry
        // instead of naming an activity; asSubclass throws ClassCastException if that class is not
        // an Activity.
        Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, postCreate, resume and visible, and
        // getIntent() inside the activity returns the launcher intent.
        Activity activity = Robolectric.buildActivity(main, intent).setup().get();
        // This runs the tasks queued on the main looper during startup, so views changed by posted
        // callbacks are in their settled state before any check.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launcherStartsMainScreenWithConnectButtonAndCountdown() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof MainActivity);
        // The app's static context must be the application that Robolectric created for this run.
        assertSame(RuntimeEnvironment.getApplication(), App.mcontext);
        View connect = activity.findViewById(R.id.connect_button_view);
        View countdown = activity.findViewById(R.id.free_time_countdown_view);
        // isShown() is true only when the view and every ancestor are visible and attached to a
        // window.
        assertTrue(connect.isShown() && countdown.isShown());
        assertEquals("Not connected", ((TextView) connect.findViewById(R.id.connect_state_text_view)).getText().toString());
        String left = ((TextView) countdown.findViewById(R.id.left_free_time_text_view)).getText().toString();
        // The pattern needs one hour digit plus two-digit minutes and seconds, as in 1:00:00 or
        // 0:59:30; 10:00:00 would fail. The text is the failure message.
        assertTrue(left, left.matches("\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void eachControlOpensItsScreenOrDialog() throws Exception {
        // Each row pairs a control id with what a click on it must open: a Finder that looks for a
        // dialog fragment, an Activity subclass that must be started, or another class that the
        // latest shown Dialog must be an instance of.
        Object[][] table = {
                {R.id.open_about_activity, AboutActivity.class},
                {R.id.open_about_dialog, (Finder) AboutFragment::findFragment},
                {R.id.open_languages, (Finder) LanguagesFragment::findInstance},
                {R.id.open_app_bypass_activity, AppBypassSettingActivity.class},
                {R.id.open_app_bypass_dialog, (Finder) AppBypassSettingFragment::findInstance},
                {R.id.open_guide_app_bypass, (Finder) GuideAppBypassSettingFragment::findFragment},
                {R.id.open_guide_upgrade, (Finder) GuidePurchaseUpgradeToProFragment::findFragment},
                {R.id.open_share, (Finder) ShareAppFragment::findFragment},
                {R.id.open_subscriptions, (Finder) AcquireFragment::find},
                {R.id.open_country_dialog, (Finder) CountryDialog::findDialog},
                {R.id.open_get_free_time, GetFreeTimeDialog.class},
        };
        for (Object[] row : table) {
            // Each row gets a new activity with its own fragment manager, so a fragment left open
            // by an earlier row can't satisfy this row's finder.
            FragmentActivity activity = (FragmentActivity) launch();
            // The control's resource entry name is the message of every assertion, so a failure
            // names its row.
            String control = activity.getResources().getResourceEntryName((int) row[0]);
            // ShadowDialog keeps the latest dialog across all activities, so the dialog from
            // before the click is saved to prove that the click showed a new one.
            Dialog before = ShadowDialog.getLatestDialog();
            activity.findViewById((int) row[0]).performClick();
            // This commits fragment transactions queued by the click, so a DialogFragment shown
            // through show() is in the manager before the lookup.
            activity.getSupportFragmentManager().executePendingTransactions();
            // This runs the rest of the work that the click posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (row[1] instanceof Finder) {
                // The lookup searches this activity's support fragment manager; null means the
                // click opened no such fragment.
                DialogFragment fragment = ((Finder) row[1]).apply(activity.getSupportFragmentManager());
                assertNotNull(control, fragment);
                // getDialog() is set once the fragment has created its dialog, and isShowing()
                // confirms that the dialog is on screen.
                assertTrue(control, fragment.getDialog().isShowing());
            } else if (Activity.class.isAssignableFrom((Class<?>) row[1])) {
                // This takes the next intent recorded by startActivity; its component must name
                // the expected activity class.
                Intent started = shadowOf(activity).getNextStartedActivity();
                assertEquals(control, ((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            } else {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The check compares references, so a dialog that was already the latest before
                // the click fails here.
                assertNotSame(control, before, dialog);
                // isInstance also accepts subclasses of the expected dialog class.
                assertTrue(control, ((Class<?>) row[1]).isInstance(dialog) && dialog.isShowing());
            }
        }
    }
}
