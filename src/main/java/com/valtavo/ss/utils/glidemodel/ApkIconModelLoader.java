/*
 * Lets Glide load PackageModel objects. handles rejects models without a package name, and
 * buildLoadData pairs an ApkIconFetcher with a cache key.
 */
package com.valtavo.ss.utils.glidemodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.Options;

import java.io.InputStream;

public final class ApkIconModelLoader implements ModelLoader<PackageModel, InputStream> {
    private Context context;

    @Nullable
    @Override
    public final ModelLoader.LoadData<InputStream> buildLoadData(@NonNull PackageModel model, int width, int height, @NonNull Options options) {
        // The key is only the package name, so two models naming the same package share cached
        // data.
        return new ModelLoader.LoadData<>(new com.bumptech.glide.signature.ObjectKey(model.packageName), new ApkIconFetcher(context, model, width, height));
    }

    @Override
    public final boolean handles(@NonNull PackageModel model) {
        return !TextUtils.isEmpty(model.packageName);
    }

    public ApkIconModelLoader(Context context) {
        this.context = context;
    }
}
