package com.valtavo.ss.utils.callback;

import androidx.annotation.NonNull;

import c.ab;
import c.e;

import java.io.IOException;

/**
 * Callback that ignores both success and failure.
 */
public class NoOpCallback implements ResponseCallback {
    @Override
    public void onResponse(@NonNull e call, @NonNull ab response, @NonNull String body) {
    }

    @Override
    public void onFailure(e call, @NonNull IOException e) {
    }
}
