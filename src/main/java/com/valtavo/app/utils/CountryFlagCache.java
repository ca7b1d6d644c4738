/*
 * Fills a static map, keyed by each entry's shortName, once load's network call answers, and
 * serves names and flag URLs from it. Until the answer arrives, and for any country code not in
 * the list, callers get the fallbacks below.
 */
package com.valtavo.app.utils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valtavo.aaaaa.server.response.ServerListResponse;
import com.valtavo.aaaaa.server.response.ServerUrls;
import com.valtavo.ss.utils.ApiUrls;
import com.valtavo.ss.utils.callback.ApiClient;
import com.valtavo.ss.utils.callback.NoOpCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Country names and flag URLs by country code, from the config server's country list.
 */
public final class CountryFlagCache {
    /**
     * Concurrent because the network callback writes to it while other threads read it; entries
     * are only added or replaced, never removed.
     */
    private static final Map<String, ServerUrls> countries = new ConcurrentHashMap<>();

    /**
     * Fetches the country list asynchronously and fills the cache.
     */
    public static void load() {
        ApiClient apiClient = new ApiClient(ApiUrls.get(2));
        apiClient.addSignature = true;
        apiClient.callback = new NoOpCallback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response, @NonNull String body) {
                try {
                    // A body that fails to parse throws before any put, so the map stays as it
                    // was.
                    ServerListResponse list = new Gson().fromJson(body, ServerListResponse.class);
                    if (list != null && list.servers != null) {
                        for (ServerUrls urls : list.servers) {
                            // Entries without a shortName are skipped, and a repeated shortName
                            // keeps the later entry.
                            if (urls != null && urls.shortName != null) {
                                countries.put(urls.shortName, urls);
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
        apiClient.execute();
    }

    /**
     * An unknown code gives the code in upper case.
     */
    public static String getCountryName(String code) {
        ServerUrls urls = countries.get(code);
        // For example, "de" when not in the cache gives "DE".
        return urls != null ? urls.fullName : code.toUpperCase();
    }

    public static String getCountryFlag(String code) {
        ServerUrls urls = countries.get(code);
        // Null means no flag is known for the code, whether the list hasn't arrived yet or the
        // code isn't in it.
        return urls != null ? urls.imageUrl : null;
    }
}
