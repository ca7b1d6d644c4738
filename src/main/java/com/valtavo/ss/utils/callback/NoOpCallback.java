/*
 * ResponseCallback whose methods do nothing, for ApiClient callers that want neither result.
 * Subclasses can override only the outcome they need.
 */
package com.valtavo.ss.utils.callback;

import androidx.annotation.NonNull;

import okhttp3.Response;
import okhttp3.Call;

import java.io.IOException;

public class NoOpCallback implements ResponseCallback {
    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response, @NonNull String body) {
    }

    @Override
    public void onFailure(Call call, @NonNull IOException e) {
    }
}
