/*
 * RequestOptions subclass whose apply and clone return this type, so option chains stay
 * ApkIconRequestOptions. ApkIconRequests uses it to wrap plain options.
 */
package com.valtavo.ss.utils.glidemodel;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

public final class ApkIconRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

    @Override
    @NonNull
    @CheckResult
    public final com.bumptech.glide.request.RequestOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> options) {
        return this.applyOptions(options);
    }

    @Override
    @CheckResult
    public final ApkIconRequestOptions clone() {
        // The cast holds only because super.clone() returns a copy of this same subclass.
        return (ApkIconRequestOptions)super.clone();
    }

    @NonNull
    @CheckResult
    public final ApkIconRequestOptions applyOptions(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> options) {
        // The cast relies on super.apply returning this same object after merging the options into
        // it.
        return (ApkIconRequestOptions)super.apply(options);
    }

}
