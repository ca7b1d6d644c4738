package com.valtavo.ss.utils.glidemodel;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

/**
 * Options subclass that makes chained calls return this type instead of the base options type.
 */
public final class ApkIconRequestOptions extends com.bumptech.glide.e.e implements Cloneable {

    @Override
    @NonNull
    @CheckResult
    public final com.bumptech.glide.e.e a(@NonNull com.bumptech.glide.e.e e) {
        return this.applyOptions(e);
    }

    @Override
    @CheckResult
    public final Object clone() {
        // The cast holds only because super.a() returns a copy of this same subclass.
        return (ApkIconRequestOptions)super.a();
    }

    @NonNull
    @CheckResult
    public final ApkIconRequestOptions applyOptions(@NonNull com.bumptech.glide.e.e e) {
        return (ApkIconRequestOptions)super.a(e);
    }

}
