package free.vpn.one;

import static org.junit.Assert.assertEquals;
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
import android.os.Build;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.valtavo.ss.utils.glidemodel.PackageModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        shadowOf(context.getPackageManager()).setUnbadgedApplicationIcon(info.packageName,
                new BitmapDrawable(context.getResources(), icon));

        Drawable drawable = load(context, info.packageName).get();
        Bitmap loaded = ((BitmapDrawable) drawable).getBitmap();
        assertEquals(48, loaded.getWidth());
        assertEquals(Color.RED, loaded.getPixel(24, 24));

        try {
            load(context, "com.example.missing").get();
            fail("an unknown package loads no icon");
        } catch (ExecutionException expected) {
        }
    }

    private static Future<Drawable> load(Context context, String pkg) throws InterruptedException {
        Future<Drawable> future = Glide.with(context).load(new PackageModel(pkg)).submit();
        for (int i = 0; i < 200 && !future.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(future.isDone());
        return future;
    }

    @Test
    public void deviceRequestHelperGivesQrCodeAndDeviceInfo() throws Exception {
        Bitmap qr = com.facebook.b.a.a_2.b("https://example.com/device?code=ABCD");
        assertEquals(200, qr.getWidth());
        assertEquals(200, qr.getHeight());
        // quiet zone of 2 modules (8 px each), then the top-left finder pattern
        assertEquals(Color.WHITE, qr.getPixel(0, 0));
        assertEquals(Color.BLACK, qr.getPixel(16, 16));

        JSONObject device = new JSONObject(com.facebook.b.a.a_2.a());
        assertEquals(Build.DEVICE, device.getString("device"));
        assertEquals(Build.MODEL, device.getString("model"));
    }
}
