/*
 * Creates the loader Glide uses for PackageModel, bound to App.mcontext rather than a caller's
 * context. multiFactory is unused because the loader needs no other loaders, and teardown has
 * nothing to release.
 */
package com.valtavo.ss.utils.glidemodel;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.github.shadowsocks.App;

import java.io.InputStream;

public final class ApkIconModelLoaderFactory implements ModelLoaderFactory<PackageModel, InputStream> {

    @NonNull
    @Override
    public final ModelLoader<PackageModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new ApkIconModelLoader(App.mcontext);
    }

    @Override
    public final void teardown() {
    }

}
