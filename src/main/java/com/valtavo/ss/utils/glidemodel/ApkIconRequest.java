/*
 * RequestBuilder subclass that ApkIconRequests.as returns. It adds nothing but a clone override,
 * so copies keep this type.
 */
package com.valtavo.ss.utils.glidemodel;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public final class ApkIconRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so only classes in this package, such as ApkIconRequests, construct it.
     */
    ApkIconRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    public final ApkIconRequest<TranscodeType> clone() {
        // The cast holds only because super.clone() copies this same subclass.
        return (ApkIconRequest) super.clone();
    }
}
