package com.valtavo.ss.utils.glidemodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.e_2;
import com.bumptech.glide.j;

import java.io.InputStream;

/**
 * Registers the loader that turns a PackageModel into a stream of PNG icon bytes.
 */
public class ApkIconGlideModule extends com.bumptech.glide.c.a_2 {
    @Override
    public final void a(@NonNull Context context, @NonNull e_2 glide, @NonNull j registry) {
        registry.a(PackageModel.class,InputStream.class,new ApkIconModelLoaderFactory());
    }

    @Override
    public final boolean c() {
        return false;
    }
}
