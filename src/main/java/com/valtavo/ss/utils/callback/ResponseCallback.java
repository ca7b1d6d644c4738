package com.valtavo.ss.utils.callback;

import androidx.annotation.NonNull;

import c.ab;
import c.e;

import java.io.IOException;

/**
 * Receives the outcome of an ApiClient request; call is null when no request was sent.
 */
public interface ResponseCallback {

    /**
     * Called when the request could not be built or executed, or when its response was unusable.
     */
    void onFailure(e call, @NonNull IOException e);

    /**
     * Called with a successful response and its non-empty body text.
     */
    void onResponse(
            @NonNull e call, @NonNull ab response, @NonNull String body);

}
