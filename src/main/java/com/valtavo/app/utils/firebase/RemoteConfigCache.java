/*
 * Serves two server config strings, "ss_free" and "ss_pro", from an in-memory map, with Firebase
 * Remote Config as a fallback. When neither has a value, or on a forced refresh, an ApiClient
 * request fetches a fresh copy. Success stores it in the map and writes an encoded file copy in
 * the background. Failure loads that file copy back. pendingWrites and pendingReads stop a second
 * write or read of the same key from queuing while one is outstanding.
 */
package com.valtavo.app.utils.firebase;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import okhttp3.Response;
import okhttp3.Call;

import com.github.shadowsocks.App;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.valtavo.ss.utils.ApiUrls;
import com.valtavo.ss.utils.AppExecutors;
import com.valtavo.ss.utils.IoUtils;
import com.valtavo.ss.utils.TextCodec;
import com.valtavo.ss.utils.callback.ApiClient;
import com.valtavo.ss.utils.callback.NoOpCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RemoteConfigCache {
    /**
     * Keys with a background write queued. This plain ArrayList is only touched inside
     * synchronized blocks on itself.
     */
    private static final List<String> pendingWrites = new ArrayList<>();
    private static final List<String> pendingReads = new ArrayList<>();
    /**
     * A concurrent map, because network callbacks and background tasks write it while other
     * threads read it.
     */
    private static final Map<String, String> configCache = new ConcurrentHashMap<>();

    public static void refreshServerConfigs() {
        // Forces both network fetches even when cached values exist. The returned strings are
        // discarded.
        fetchFreeConfig(true);
        fetchProConfig(true);
    }

    public static String getFreeConfig() {
        return fetchFreeConfig(false);
    }

    private static String fetchFreeConfig(boolean force) {
        String config = configCache.get("ss_free");
        if (TextUtils.isEmpty(config)) {
            // The Remote Config value is returned but is not put into the map.
            config = FirebaseRemoteConfig.getInstance().getString("ss_free");
        }
        // The fetched body arrives through the callback, so the value returned below is always the
        // one found before the request.
        if (TextUtils.isEmpty(config) || force) {
            // Index 0 of ApiUrls serves the free config, and index 1 serves the pro config.
            final ApiClient apiClient = new ApiClient(ApiUrls.get(0));
            apiClient.addSignature = true;
            apiClient.callback = new NoOpCallback() {
                @Override
                public final void onResponse(@NonNull Call call, @NonNull Response response, @NonNull String body) {
                    configCache.put("ss_free", body);
                    saveToFileAsync("ss_free");
                }

                @Override
                public final void onFailure(@NonNull Call call, @NonNull IOException exception) {
                    super.onFailure(call, exception);
                    // putIfAbsent in readConfigFile keeps any value already in the map, so the
                    // disk copy only fills an empty slot.
                    loadFromFileAsync("ss_free");
                }
            };
            apiClient.execute();
        }
        return config;
    }

    public static String getProConfig() {
        return fetchProConfig(false);
    }

    private static String fetchProConfig(boolean force) {
        String config = configCache.get("ss_pro");
        if (TextUtils.isEmpty(config)) {
            config = FirebaseRemoteConfig.getInstance().getString("ss_pro");
        }
        if (TextUtils.isEmpty(config) || force) {
            final ApiClient apiClient = new ApiClient(ApiUrls.get(1));
            apiClient.addSignature = true;
            apiClient.callback = new NoOpCallback() {
                @Override
                public final void onResponse(@NonNull Call call, @NonNull Response response, @NonNull String body) {
                    configCache.put("ss_pro", body);
                    saveToFileAsync("ss_pro");
                }

                @Override
                public final void onFailure(@NonNull Call call, @NonNull IOException exception) {
                    super.onFailure(call, exception);
                    loadFromFileAsync("ss_pro");
                }
            };
            apiClient.execute();
        }
        return config;
    }

    public static void saveToFileAsync(final String mode) {
        synchronized (pendingWrites) {
            // A save requested while one is queued is dropped. The queued task reads the map when
            // it runs, so it still writes the newest value.
            if (pendingWrites.contains(mode)) {
                return;
            }
            pendingWrites.add(mode);
        }
        AppExecutors.getInstance().background().execute(()->writeConfigFile(mode));
    }

    // Encodes the cached config in Base64 chunks and stores the transformed result in a file
    private static void writeConfigFile(String mode) {
        String content = configCache.get(mode);
        if (!TextUtils.isEmpty(content)) {
            // Sized for Base64 output, which uses 4 characters per 3 input bytes, rounded up.
            StringBuilder builder = new StringBuilder((content.length() / 3 + 1) * 4);
            // A full 384-character slice of single-byte characters becomes exactly 512 Base64
            // characters with no padding. This matches the 512-character slices readConfigFile
            // decodes. Only the last slice may be shorter and padded.
            for (int i = 0; i < content.length(); i += 384) {
                int next = i + 384;
                byte[] encode = Base64.encode(content.subSequence(i, next > content.length() ? content.length() : next).toString().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                builder.append(new String(encode));
            }
            // The joined Base64 text passes through TextCodec.transform with 4. Reading
            // Base64-decodes first and then applies transform with 3.
            content = TextCodec.transform(builder, 4);
        } else {
            content = null;
        }
        // An empty or missing cache entry skips the write and leaves any earlier file in place.
        if (!TextUtils.isEmpty(content)) {
            IoUtils.writeText(content, configFile(mode));
        }
        synchronized (pendingWrites) {
            // Clearing the key lets later saves queue again.
            pendingWrites.remove(mode);
        }
    }


    public static void loadFromFileAsync(final String mode) {
        synchronized (pendingReads) {
            if (pendingReads.contains(mode)) {
                return;
            }
            pendingReads.add(mode);
        }
        AppExecutors.getInstance().background().execute(()->readConfigFile(mode));
    }


    // Decodes the stored config and caches it unless a newer value is already present
    private static void readConfigFile(String mode) {
        String content = IoUtils.readText(configFile(mode));
        if (!TextUtils.isEmpty(content)) {
            StringBuilder builder = new StringBuilder(content.length() / 4 * 3);
            for (int i = 0; i < content.length(); i += 512) {
                int next = i + 512;
                String sub = content.substring(i, next > content.length() ? content.length() : next);
                byte[] decode = Base64.decode(sub, Base64.URL_SAFE | Base64.NO_WRAP);
                builder.append(new String(decode));
            }
            content = TextCodec.transform(builder, 3);
        } else {
            content = null;
        }
        if (content != null) {
            // putIfAbsent lets a value fetched from the network in the meantime win over the older
            // disk copy.
            configCache.putIfAbsent(mode, content);
        }
        synchronized (pendingReads) {
            pendingReads.remove(mode);
        }
    }

    private static File configFile(String mode) {
        // One file per key, named by the key, in the app's internal files directory.
        return new File(App.mcontext.getFilesDir(), mode);
    }

    public static String getDayConfig() {
        // Read through App.mFirebaseRemoteConfig, and neither cached nor fetched here.
        return App.mFirebaseRemoteConfig.getString("day");
    }
}
