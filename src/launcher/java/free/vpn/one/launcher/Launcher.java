/*
 * Runs the app headless and reports one screen. main starts the config server and passes its URL,
 * the tap name and the PNG choice to Screen through system properties. It then runs Screen with
 * JUnitCore and exits with 0 on success or 1 on any failure. Screen boots the launcher activity
 * and clicks at most one view, then moves to whatever activity or showing dialog that click
 * opened. It prints that view's visible texts and can draw it into a file, calling settle between
 * steps so posted main-thread work has run before state is read.
 */
package free.vpn.one.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import configserver.ConfigServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: a plain launcher stand-in (not a test) that starts the manifest's launcher activity
 * under Robolectric, the app's host here, with the config server stand-in on this machine. The
 * first argument names a control (a view id such as open_country_dialog) to tap; the screen or
 * dialog then on top is written as a PNG to target/screen.png where native graphics load, and its
 * texts are printed.
 */
public class Launcher {

    public static void main(String[] args) throws Exception {
        int port = ConfigServer.start(0);
        // System properties are the only channel to Screen: JUnitCore runs it in this same JVM, so
        // every property has to be set before the run starts.
        System.setProperty("config.server.url", "http://localhost:" + port + "/");
        System.setProperty("launcher.tap", args.length > 0 ? args[0] : "");
        String arch = System.getProperty("os.arch");
        // Only these two architecture names turn drawing on; on aarch64, for example, png is
        // false, native graphics stay off and no file is written.
        boolean png = arch.equals("amd64") || arch.equals("x86_64");
        System.setProperty("launcher.png", String.valueOf(png));
        if (png) {
            // Robolectric reads this mode when it sets up the test environment, so it must be in
            // place before the run.
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        Result result = new JUnitCore().run(Screen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Stopped here because System.exit never returns.
        ConfigServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * JUnit builds this class itself, so it must stay public and static with a no-argument
     * constructor; the runner loads the app's manifest and resources into a Robolectric sandbox.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class Screen {

        @Test
        public void run() throws Exception {
            android.content.Context app = RuntimeEnvironment.getApplication();
            // The activity is whatever the manifest marks as the launch entry, resolved by class
            // name, so no activity class is named in this code.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives create, start, postCreate, resume and visible, so the layout and its
            // click listeners exist before the tap.
            Activity activity = Robolectric.buildActivity(main, launch).setup().get();
            settle();

            String tap = System.getProperty("launcher.tap");
            View top = activity.getWindow().getDecorView();
            if (!tap.isEmpty()) {
                // getIdentifier gives 0 for a name with no matching id in the app's resources.
                int id = app.getResources().getIdentifier(tap, "id", app.getPackageName());
                activity.findViewById(id).performClick();
                settle();
                // Read only after settle, so work posted by the click has already run. A started
                // activity wins over a dialog, and with neither the launcher's own window stays on
                // top.
                Intent started = shadowOf(activity).getNextStartedActivity();
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (started != null && started.getComponent() != null) {
                    Class<? extends Activity> next = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                    // Built with the captured intent, so its extras reach the new activity.
                    top = Robolectric.buildActivity(next, started).setup().get().getWindow().getDecorView();
                    settle();
                } else if (dialog != null && dialog.isShowing()) {
                    top = dialog.getWindow().getDecorView();
                }
            }
            System.out.println("Screen after tapping " + (tap.isEmpty() ? "nothing" : tap) + ":");
            printTexts(top);
            if (Boolean.getBoolean("launcher.png")) {
                writePng(top, new File("target/screen.png"));
            }
        }

        /**
         * Ten rounds of idling the main looper with 100 ms sleeps, about one second in all, let
         * background threads post their results and have them run by the next idle.
         */
        private static void settle() throws InterruptedException {
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
        }

        private static void printTexts(View view) {
            // INVISIBLE and GONE views are skipped together with their whole subtree.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }

        private static void writePng(View view, File file) throws Exception {
            // A view that was never laid out reports 0, so a 1080 x 1920 bitmap is used instead; a
            // window laid out at 720 x 1280 is drawn at that size.
            int width = view.getWidth() > 0 ? view.getWidth() : 1080;
            int height = view.getHeight() > 0 ? view.getHeight() : 1920;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("PNG written: " + file.getAbsolutePath());
        }
    }
}
