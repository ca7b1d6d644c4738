package com.valtavo.ss.utils.glidemodel;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.e_2;
import com.bumptech.glide.k;
import com.bumptech.glide.l;

/**
 * Request builder that ApkIconRequests creates; clone keeps the subclass type.
 */
public final class ApkIconRequest<TranscodeType> extends k<TranscodeType> implements Cloneable {

    ApkIconRequest(@NonNull e_2 glide, @NonNull l requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    public final Object clone() {
        // The cast holds only because super.a() copies this same subclass.
        return (ApkIconRequest) super.a();
    }
}
