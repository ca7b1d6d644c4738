package com.valtavo.ss.utils.glidemodel;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.c.n;
import com.bumptech.glide.load.c.o;
import com.bumptech.glide.load.c.r;
import com.github.shadowsocks.App;

import java.io.InputStream;

public final class ApkIconModelLoaderFactory implements o<PackageModel, InputStream> {

    @NonNull
    @Override
    public final n<PackageModel, InputStream> a(@NonNull r multiFactory) {
        // Every loader uses the app-wide App.mcontext, whatever context Glide passes in.
        return new ApkIconModelLoader(App.mcontext);
    }

}
