package com.milalix.tinyapp.images;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target that hands the loaded bitmap, or null on failure, to onRecievedImage with its url.
 * Picasso holds targets weakly, so keep a reference while loading.
 */
public abstract class CustomPicassoTarget implements Target {
    private String mUrl;

    public CustomPicassoTarget(String url) {
        mUrl = url;
    }

    /**
     * Called for success and failure alike; a null bitmap means the load failed.
     */
    public abstract void onRecievedImage(Bitmap bitmap, String url);

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // mUrl lets a handler drop a result for a url it no longer shows.
        onRecievedImage(bitmap, mUrl);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        onRecievedImage(null, mUrl);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
