package com.valtavo.ss.utils.callback;

import androidx.annotation.NonNull;

import okhttp3.Response;
import okhttp3.Call;

import java.io.IOException;

/**
 * Receives the outcome of an ApiClient request; call is null when no request was sent.
 */
public interface ResponseCallback {

    /**
     * Called when the request could not be built or executed, or when its response was unusable.
     */
    void onFailure(Call call, @NonNull IOException e);

    /**
     * Called with a successful response and its non-empty body text.
     */
    void onResponse(
            @NonNull Call call, @NonNull Response response, @NonNull String body);

}
