/*
 * Checks the remote config cache against the ConfigServer that SERVER runs on loopback. The tests
 * cover fetching the free and pro configs, refusing a request with a bad sign, falling back to
 * saved files when the server can't be reached, and country names from the server list. They reach
 * the private static fields configCache and pendingWrites by reflection, and clear the map to
 * force a fresh read. App's start already fetches, so tests first wait until that fetch is saved
 * before clearing anything. Every wait idles the Robolectric main looper between polls so that
 * callbacks posted there run.
 */
package com.valtavo.app.utils.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.github.shadowsocks.App;
import com.valtavo.aaaaa.server.ServerItem;
import com.valtavo.ss.utils.ApiUrls;
import com.valtavo.ss.utils.callback.ApiClient;
import com.valtavo.ss.utils.callback.NoOpCallback;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import configserver.ConfigServer;
import okhttp3.Call;
import okhttp3.HttpUrl;
import free.vpn.one.ConfigServerRule;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigCacheTest {
    /**
     * Started once for the whole class; its url is also the value readsSavedFileWhenServerIsDown
     * puts back into the property.
     */
    @ClassRule
    public static final ConfigServerRule SERVER = new ConfigServerRule();

    @Test
    public void fetchesConfigsFromServer() throws Exception {
        awaitStartFetchSaved();
        // Clearing the in-memory map makes both getters return empty until a new fetch or file
        // read fills it again, which the next two asserts pin down.
        cache().clear();
        assertEquals("", RemoteConfigCache.getFreeConfig());
        assertEquals("", RemoteConfigCache.getProConfig());
        // The refilled value must equal the served resource byte for byte, decoded as UTF-8.
        waitFor(() -> served("free.json").equals(RemoteConfigCache.getFreeConfig()));
        waitFor(() -> served("pro.json").equals(RemoteConfigCache.getProConfig()));
        assertEquals("subscription_3days", RemoteConfigCache.getDayConfig());
    }

    @Test
    public void refusesWrongSignature() throws Exception {
        CompletableFuture<IOException> failure = new CompletableFuture<>();
        // Builds a request on the first API URL with a sign value that can't match, so the client
        // is expected to report an error.
        ApiClient client = new ApiClient(HttpUrl.parse(ApiUrls.get(0)).newBuilder()
                .addQueryParameter("sign", "bad").addQueryParameter("t", "1"));
        // Only onFailure is overridden; the future completes with the exception the client hands
        // it.
        client.callback = new NoOpCallback() {
            @Override
            public void onFailure(Call call, @NonNull IOException e) {
                failure.complete(e);
            }
        };
        client.execute();
        // Waits at most 10 seconds, so a missing callback ends in a timeout instead of a hang.
        String message = failure.get(10, TimeUnit.SECONDS).getMessage();
        // The message is also the assertion text, so a failure shows what the client actually
        // reported.
        assertTrue(message, message.startsWith("Error2") && message.contains("bad sign"));
    }

    @Test
    public void readsSavedFileWhenServerIsDown() throws Exception {
        awaitStartFetchSaved();
        int closedPort;
        // Binding port 0 on loopback picks a free port, and closing the socket right away leaves a
        // port with nothing listening.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // Pointing the server URL at the closed port makes new fetches fail, so the expected
        // refill has to come from the files the startup fetch saved.
        System.setProperty("config.server.url", "http://localhost:" + closedPort + "/");
        try {
            cache().clear();
            assertEquals("", RemoteConfigCache.getFreeConfig());
            waitFor(() -> served("free.json").equals(RemoteConfigCache.getFreeConfig()));
        } finally {
            System.setProperty("config.server.url", SERVER.url);
        }
    }

    @Test
    public void countryNameAndFlagFromCountryList() throws Exception {
        // The country list arrives with a fetch, so the name is polled for rather than asserted at
        // once.
        waitFor(() -> "United States".equals(ServerItem.of("us").name));
        assertEquals("flags/us.png", ServerItem.of("us").iconUrl);
        // A code missing from the list falls back to the upper-cased code and no icon URL.
        assertEquals("ZZ", ServerItem.of("zz").name);
        assertNull(ServerItem.of("zz").iconUrl);
    }

    /** Waits until the fetch that App's start made has been saved to filesDir/ss_free and ss_pro. */
    private static void awaitStartFetchSaved() throws Exception {
        // Read once; the same live list object is then polled inside the condition.
        List<?> pendingWrites = (List<?>) field("pendingWrites");
        File dir = App.mcontext.getFilesDir();
        // Both files must be non-empty, the map must hold exactly the two configs, and no write
        // may still be pending.
        waitFor(() -> new File(dir, "ss_free").length() > 0 && new File(dir, "ss_pro").length() > 0
                && cache().size() == 2 && pendingWrites.isEmpty());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> cache() {
        return (Map<String, String>) field("configCache");
    }

    private static Object field(String name) {
        try {
            Field field = RemoteConfigCache.class.getDeclaredField(name);
            field.setAccessible(true);
            // The receiver is null because both fields are static.
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            // Reflection failures surface as test failures instead of checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static String served(String file) {
        try (InputStream in = ConfigServer.class.getResourceAsStream(file)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 100 times with 50 ms sleeps, about 5 seconds, idling the main looper
        // before each sleep; the final assert turns a timeout into a failure.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
