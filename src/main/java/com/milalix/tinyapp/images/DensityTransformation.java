package com.milalix.tinyapp.images;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales a bitmap by width, keeping its aspect ratio. resizeTo: the width becomes targetPx.
 * isCareDpiSize: sizes count in dp (times the screen density) and upscaling is allowed; without it
 * a bitmap is only ever scaled down.
 */
public class DensityTransformation implements Transformation {
    private int mTargetPx;
    private boolean mResizeTo;
    private boolean mCareDpiSize;

    private DensityTransformation(int targetPx, boolean resizeTo, boolean isCareDpiSize) {
        mTargetPx = targetPx;
        mResizeTo = resizeTo;
        mCareDpiSize = isCareDpiSize;
    }

    public static DensityTransformation getInstance(int targetPx, boolean resizeTo, boolean isCareDpiSize) {
        return new DensityTransformation(targetPx, resizeTo, isCareDpiSize);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // With isCareDpiSize, 200 on a density-2 screen becomes 400 px.
        float density = mCareDpiSize ? Resources.getSystem().getDisplayMetrics().density : 1;
        int width = (int) ((mResizeTo ? mTargetPx : source.getWidth()) * density);
        // Returning source unchanged tells Picasso no new bitmap was made, so it is not recycled
        // in that case.
        if (width <= 0 || width == source.getWidth() || width > source.getWidth() && !mCareDpiSize) {
            return source;
        }
        // Integer math keeps the ratio: 1080×720 scaled to width 540 gives height 360, and the
        // minimum is 1.
        int height = Math.max(1, source.getHeight() * width / source.getWidth());
        Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
        // Picasso requires the source to be recycled when a new bitmap is returned.
        // createScaledBitmap can return source itself, which must stay usable.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // Picasso caches by this key, so every setting is in it; different settings never share a
        // cached result.
        return "density-" + mTargetPx + "-" + mResizeTo + "-" + mCareDpiSize;
    }
}
