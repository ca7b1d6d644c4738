/*
 * Checks app code built on third-party libraries under Robolectric. One test loads an installed
 * app's icon through Glide and PackageModel; others cover the com.facebook.b.a.a_2 calls for a QR
 * bitmap, device info JSON and NSD advertisement. Packages and icons are installed through the
 * shadow PackageManager, and NSD registrations are read back through ShadowNsdManager. The NSD
 * test seeds private static SDK fields by reflection instead of initializing the SDK. Asynchronous
 * results are polled while the main looper is idled.
 */
package free.vpn.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.facebook.b.a.a_2;
import com.facebook.internal.FetchedAppSettings;
import com.facebook.internal.FetchedAppSettingsManager;
import com.facebook.internal.SmartLoginOption;
import com.valtavo.ss.utils.glidemodel.PackageModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNsdManager;

import java.lang.reflect.Field;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class LibraryAdaptersTest {

    @Test
    public void glideLoadsInstalledAppIcon() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.iconapp";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        // A solid red 48 × 48 bitmap keeps the checks simple: width 48 and a red centre pixel at
        // (24, 24).
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        shadowOf(context.getPackageManager()).setUnbadgedApplicationIcon(info.packageName,
                new BitmapDrawable(context.getResources(), icon));

        // The cast to BitmapDrawable means any other drawable type fails the test with a
        // ClassCastException.
        Drawable drawable = load(context, info.packageName).get();
        Bitmap loaded = ((BitmapDrawable) drawable).getBitmap();
        assertEquals(48, loaded.getWidth());
        assertEquals(Color.RED, loaded.getPixel(24, 24));

        try {
            // For an unknown package the load fails, and Future.get reports that as
            // ExecutionException.
            load(context, "com.example.missing").get();
            fail("an unknown package loads no icon");
        } catch (ExecutionException expected) {
        }
    }

    private static Future<Drawable> load(Context context, String pkg) throws InterruptedException {
        Future<Drawable> future = Glide.with(context).load(new PackageModel(pkg)).submit();
        // Idles the main looper so tasks posted there can run, for at most 200 × 25 ms, about 5
        // seconds.
        for (int i = 0; i < 200 && !future.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The future is returned only once done, so callers' get() doesn't block.
        assertTrue(future.isDone());
        return future;
    }

    @Test
    public void deviceRequestHelperGivesQrCodeAndDeviceInfo() throws Exception {
        // Only the size and two pixels are checked, not the encoded content.
        Bitmap qr = com.facebook.b.a.a_2.generateQrCode("https://example.com/device?code=ABCD");
        assertEquals(200, qr.getWidth());
        assertEquals(200, qr.getHeight());
        // quiet zone of 2 modules (8 px each), then the top-left finder pattern
        assertEquals(Color.WHITE, qr.getPixel(0, 0));
        // 16 is 2 × 8 px of quiet zone, the first pixel inside the finder pattern.
        assertEquals(Color.BLACK, qr.getPixel(16, 16));

        // getDeviceInfo returns a JSON string whose device and model fields must match Build.
        JSONObject device = new JSONObject(com.facebook.b.a.a_2.getDeviceInfo());
        assertEquals(Build.DEVICE, device.getString("device"));
        assertEquals(Build.MODEL, device.getString("model"));
    }

    @Test
    public void deviceRequestHelperAdvertisesAndStopsNsdService() throws Exception {
        // SDK state and app settings seeded; sdkInitialize would go online
        Context context = RuntimeEnvironment.getApplication();
        // Marking the SDK initialized and setting its context directly lets later SDK calls run
        // without sdkInitialize.
        field(FacebookSdk.class, "sdkInitialized").set(null, true);
        field(FacebookSdk.class, "applicationContext").set(null, context);
        // The app id comes from resources and is also the key the fetched settings are stored
        // under below.
        FacebookSdk.setApplicationId(context.getString(R.string.facebook_app_id));
        // Starts empty, so the first start call sees no smart login option; this same set is later
        // extended.
        EnumSet<SmartLoginOption> options = EnumSet.noneOf(SmartLoginOption.class);
        ((Map) field(FetchedAppSettingsManager.class, "fetchedAppSettings").get(null))
                .put(FacebookSdk.getApplicationId(), new FetchedAppSettings(false, "", false, false, 0, options,
                        null, false, null, "", "", false, false, null, "", false, false));
        // The static registration map is cleared so that only this test's registrations are in it.
        Map<String, NsdManager.RegistrationListener> listeners = (Map) field(a_2.class, "registrationListeners").get(null);
        listeners.clear();
        // Returns false with no options, before any registration.
        assertFalse(a_2.startAdvertisementService("tv")); // smart login off

        // Enabled is added to the set handed to FetchedAppSettings, and the next call is expected
        // to see it.
        options.add(SmartLoginOption.Enabled);
        assertTrue(a_2.startAdvertisementService("tv"));
        // The listener stored under the service name is the handle ShadowNsdManager uses to look
        // up what was registered.
        NsdManager.RegistrationListener listener = listeners.get("tv");
        ShadowNsdManager nsd = shadowOf((NsdManager) context.getSystemService(Context.NSD_SERVICE));
        NsdServiceInfo info = nsd.getRegisteredServiceInfo(listener);
        assertEquals("_fb._tcp.", info.getServiceType());
        assertEquals(80, info.getPort());
        // A second start for the same name still returns true and keeps the first listener instead
        // of registering a new one.
        assertTrue(a_2.startAdvertisementService("tv"));
        assertSame(listener, listeners.get("tv"));

        a_2.cleanUpAdvertisementService("tv");
        // After cleanup the shadow has no registration left for that listener.
        assertNull(nsd.getRegisteredServiceInfo(listener));
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
