/*
 * RequestManager that hands out ApkIconRequest builders and keeps its default options as
 * ApkIconRequestOptions.
 */
package com.valtavo.ss.utils.glidemodel;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public final class ApkIconRequests extends RequestManager {

    public ApkIconRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public final void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions requestOptions) {
        if (requestOptions instanceof ApkIconRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // Plain options are copied onto a fresh ApkIconRequestOptions, so the stored defaults
            // always have the subclass type.
            super.setRequestOptions(new ApkIconRequestOptions().applyOptions(requestOptions));
        }
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder as(@NonNull Class modelClass) {
        // Glide's typed helpers such as asBitmap and asDrawable go through as, so their builders
        // are ApkIconRequest too. modelClass is passed as the builder's transcode class.
        return new ApkIconRequest<>(this.glide, this, modelClass, this.context);
    }
}
