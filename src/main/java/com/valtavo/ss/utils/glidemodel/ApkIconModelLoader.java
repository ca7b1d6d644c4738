package com.valtavo.ss.utils.glidemodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.c.n;
import com.bumptech.glide.load.i;

import java.io.InputStream;

public final class ApkIconModelLoader implements n<PackageModel, InputStream> {
    private Context context;

    @Nullable
    @Override
    public final n.a_2<InputStream> a(@NonNull PackageModel o, int width, int height, @NonNull i options) {
        // The package name serves as the cache key for the icon.
        return new n.a_2<>(new com.bumptech.glide.f.c_2(o.packageName), new ApkIconFetcher(context, o, width, height));
    }

    @Override
    public final boolean a(@NonNull PackageModel o) {
        return !TextUtils.isEmpty(o.packageName);
    }

    public ApkIconModelLoader(Context context) {
        this.context = context;
    }
}
