package com.valtavo.ss.utils.glidemodel;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.e_2;
import com.bumptech.glide.k;
import com.bumptech.glide.l;
import com.bumptech.glide.manager.h;
import com.bumptech.glide.manager.m;

public final class ApkIconRequests extends l {

    public ApkIconRequests(@NonNull e_2 glide, @NonNull h lifecycle, @NonNull m requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public final void a(@NonNull com.bumptech.glide.e.e requestOptions) {
        // Any other options are converted to ApkIconRequestOptions first, so what gets stored
        // always has the subclass type.
        if (requestOptions instanceof ApkIconRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new ApkIconRequestOptions().applyOptions(requestOptions));
        }
    }

    @Override
    @NonNull
    @CheckResult
    public final k a(@NonNull Class modelClass) {
        // Every request from this manager is an ApkIconRequest sharing its context.
        return new ApkIconRequest<>(this.a, this, modelClass, this.b);
    }
}
