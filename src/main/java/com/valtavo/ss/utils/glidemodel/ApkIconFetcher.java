/*
 * Turns a PackageModel into a PNG byte stream of the installed app's icon for Glide. loadData
 * looks up the package and renders its icon into a bitmap at its intrinsic size or the requested
 * size. It then compresses the bitmap and hands Glide an in-memory stream, while a missing package
 * or icon ends in onLoadFailed instead. All work runs synchronously inside loadData.
 */
package com.valtavo.ss.utils.glidemodel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.valtavo.ss.utils.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class ApkIconFetcher implements com.bumptech.glide.load.data.DataFetcher<InputStream> {

    private PackageModel model;

    private final PackageManager packageManager;
    private final int height;
    private final int width;

    public ApkIconFetcher(Context context, PackageModel model, int width, int height) {
        this.model = model;
        this.width = width;
        this.height = height;
        this.packageManager = context.getPackageManager();
    }

    @Override
    public final void loadData(@NonNull Priority priority, @NonNull com.bumptech.glide.load.data.DataFetcher.DataCallback<? super InputStream> callback) {

        // A package that is not installed throws NameNotFoundException, leaving applicationInfo
        // null so the check below reports the failure.
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(model.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (applicationInfo == null) {
            callback.onLoadFailed(new NullPointerException("Get application from pkg name:" + model.packageName + " is null."));
            return;
        }
        Drawable originalDrawable = applicationInfo.loadIcon(packageManager);
        Bitmap bitmap = drawableToBitmap(originalDrawable, width, height);
        if (bitmap == null) {
            callback.onLoadFailed(new NullPointerException("Get application icon from pkg name:" + model.packageName + " is null."));
            return;
        }
        ByteArrayOutputStream bOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored, and transparency kept by ARGB_8888
        // survives.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bOutputStream);
        callback.onDataReady(new ByteArrayInputStream(bOutputStream.toByteArray()));
        IoUtils.closeQuietly(bOutputStream);
    }

    /** Renders the drawable into a bitmap, falling back to the requested size when it has no intrinsic size. */
    private Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable != null) {
            int icon_width = drawable.getIntrinsicWidth();
            int icon_height = drawable.getIntrinsicHeight();
            // Drawables without an intrinsic size report -1. For example, with a 96 by 96 request
            // such a drawable is drawn into a 96 by 96 bitmap.
            if (icon_width <= 0) {
                icon_width = width;
            }
            if (icon_height <= 0) {
                icon_height = height;
            }
            // Opaque drawables use RGB_565, two bytes per pixel instead of four.
            Bitmap bitmap = Bitmap.createBitmap(icon_width, icon_height,
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must match the bitmap so the drawable fills it exactly.
            drawable.setBounds(0, 0, icon_width, icon_height);
            drawable.draw(canvas);
            return bitmap;
        }
        return null;
    }

    /**
     * Nothing to release or stop: the stream is in memory and loadData has finished before it
     * returns.
     */
    @Override
    public final void cleanup() {

    }

    @Override
    public final void cancel() {

    }

    @Override
    @NonNull
    public final Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    @NonNull
    public final com.bumptech.glide.load.DataSource getDataSource() {
        // LOCAL tells Glide the data came from the device, not the network.
        return com.bumptech.glide.load.DataSource.LOCAL;
    }
}
