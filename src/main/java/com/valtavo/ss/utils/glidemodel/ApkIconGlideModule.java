/*
 * Registers the package-icon loader factory so Glide can turn a PackageModel into an InputStream.
 * append places it after any loaders already registered for that pair of types.
 */
package com.valtavo.ss.utils.glidemodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import java.io.InputStream;

public class ApkIconGlideModule extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public final void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.append(PackageModel.class,InputStream.class,new ApkIconModelLoaderFactory());
    }

    @Override
    public final boolean isManifestParsingEnabled() {
        // Glide then skips scanning the manifest for older module declarations.
        return false;
    }
}
