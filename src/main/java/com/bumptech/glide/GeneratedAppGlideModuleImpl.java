/*
 * Glide loads this class by name at startup and takes its setup from it. Options, registered
 * components and the manifest-parsing choice all come from the wrapped ApkIconGlideModule. No
 * library modules are excluded, and request managers are built as ApkIconRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.valtavo.ss.utils.glidemodel.ApkIconGlideModule;
import com.valtavo.ss.utils.glidemodel.ApkIconRequests;

import java.util.Collections;
import java.util.Set;

/**
 * Registers ApkIconGlideModule and ApkIconRequests, as Glide's annotation processor would; Glide
 * finds this class by name.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * The one module instance that every delegating method below uses.
     */
    private final ApkIconGlideModule appGlideModule = new ApkIconGlideModule();

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    @NonNull
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    @NonNull
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Each request manager Glide creates comes from this constructor reference, so Glide.with
        // calls yield ApkIconRequests instances.
        return ApkIconRequests::new;
    }
}
