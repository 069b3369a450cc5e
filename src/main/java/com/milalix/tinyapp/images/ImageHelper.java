/*
 * Wraps Picasso behind static helpers. The first getPicasso call builds one shared instance with
 * an LRU memory cache, sized from the device memory class, and an OkHttp3 downloader. Every string
 * loadImage overload and both named variants pass through to the six-argument version, which sets
 * the placeholder, network policy and a DensityTransformation; the int overload handles resource
 * ids. clearCache empties the same cache object the instance was built with. A separate static map
 * collects URL strings under a tag.
 */
package com.milalix.tinyapp.images;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.context.AppContext;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description: 图片加载器类，对Picasso进行简单二次封装
 */
public class ImageHelper {
    /**
     * Shared instance, created on the first getPicasso call and never reset by this class.
     */
    private static Picasso picasso = null;
    /**
     * The same cache object given to the builder, kept here so clearCache can empty it; it is null
     * until getPicasso has run.
     */
    private static LruCache lruCache;
    /**
     * Maps a tag to a list of URL strings; getCacheKeyPrefixListByTag creates it on first use.
     */
    private static HashMap<String, ArrayList<String>> map = null;

    /**
     * Builds the instance on the first call only. Later calls return it whatever context is
     * passed, so the first caller's context and the app-wide OkHttp client fix its setup.
     */
    public static Picasso getPicasso(Context context) {
        if (picasso == null) {
            lruCache = new LruCache(calculateMemoryCacheSize(context));
            picasso = new Picasso.Builder(context)
                    .memoryCache(lruCache)
                    .downloader(new OkHttp3Downloader(AppContext.getInstance().getPicDownloadOkhttpClient()))
                    .build();
        }
        return picasso;
    }

    /**
     * Does nothing until getPicasso has created the cache.
     */
    public static void clearCache() {
        if (lruCache != null) {
            lruCache.clear();
        }
    }

    /**
     * Returns a fifth of the app heap limit in bytes, using the large-heap class when the manifest
     * requests largeHeap on API 11 or later. Example: memoryClass 192 gives 192 * 1048576 / 5 =
     * 40265318 bytes. The multiplication runs in int before the division, so it stays in range
     * only while memoryClass is below 2048.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static int calculateMemoryCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = am.getMemoryClass();
        if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            memoryClass = am.getLargeMemoryClass();
        }
        final int SIZE = 1024 * 1024;
        return SIZE * memoryClass / 5;
    }

    /**
     * Plain load with a placeholder, no network policy and no transformation.
     */
    public static RequestCreator loadImage(Context context, String imgUrl, int placeHolderRes) {
        return loadImage(context, imgUrl, placeHolderRes, null, false, false);
    }

    /**
     * 加载图片url 会进行px转换
     *
     * @param context
     * @param imgUrl
     * @param placeHolderRes
     * @param resizeTo       默认 320px
     * @return
     */
    public static RequestCreator loadImage(Context context, String imgUrl, int placeHolderRes, boolean resizeTo) {
        return loadImage(context, imgUrl, placeHolderRes, null, resizeTo, false);
    }

    /**
     * 加载图片url 会进行px转换，允许放大
     *
     * @param context
     * @param imgUrl
     * @return
     */
    public static RequestCreator loadImageAutoSize(Context context, String imgUrl) {
        // A placeholder of 0 makes an empty URL fall back to the transparent drawable; both
        // transformation flags are true.
        return loadImage(context, imgUrl, 0, null, true, true);
    }

    /**
     * 加载图片url 会进行px转换，不会放大
     *
     * @param context
     * @param imgUrl
     * @return
     */
    public static RequestCreator loadImageLowMemery(Context context, String imgUrl) {
        // Same as loadImageAutoSize except that isCareDpiSize is false.
        return loadImage(context, imgUrl, 0, null, true, false);
    }

    public static RequestCreator loadImage(Context context, String imgUrl, int placeHolderRes,
                                           boolean resizeTo, boolean isCareDpiSize) {
        return loadImage(context, imgUrl, placeHolderRes, null, resizeTo, isCareDpiSize);
    }

    /**
     * Loads a drawable resource id. A non-positive id is replaced by the placeholder when that is
     * positive, and otherwise by the transparent drawable. For example, (0, 7) loads 7 and also
     * shows 7 as the placeholder, while (0, 0) loads the transparent drawable with no placeholder.
     */
    public static RequestCreator loadImage(Context context, int imgUrl, int placeHolderRes) {
        if (imgUrl <= 0 && placeHolderRes > 0) {
            imgUrl = placeHolderRes;
        } else if (imgUrl <= 0 && placeHolderRes <= 0) {
            imgUrl = R.drawable.transparent;
        }
        Picasso picasso = getPicasso(context);
        RequestCreator creator = picasso.load(imgUrl);
        if (placeHolderRes > 0) {
            creator.placeholder(placeHolderRes);
        }
        return creator;
    }

    public static RequestCreator loadImage(Context context, String imgUrl, int placeHolderRes, NetworkPolicy networkPolicy,
                                           boolean resizeTo) {
        return loadImage(context, imgUrl, placeHolderRes, networkPolicy, resizeTo, false);
    }


    /**
     * Core path for string URLs. A null or empty URL loads the placeholder resource, or the
     * transparent drawable when the placeholder is 0 or less, so the caller still gets a
     * RequestCreator. The placeholder and network policy are applied only when set. A
     * DensityTransformation built with 320 is added when either flag is true. The request is
     * returned without being started, so the caller picks the target.
     */
    public static RequestCreator loadImage(Context context, String imgUrl, int placeHolderRes, NetworkPolicy networkPolicy,
                                           boolean resizeTo, boolean isCareDpiSize) {
        Picasso picasso = getPicasso(context);
        RequestCreator creator;
        if (TextUtils.isEmpty(imgUrl)) {
            creator = picasso.load(placeHolderRes > 0 ? placeHolderRes : R.drawable.transparent);
        } else {
            creator = picasso.load(imgUrl);
        }
        if (placeHolderRes > 0) {
            creator.placeholder(placeHolderRes);
        }
        if (networkPolicy != null) {
            creator.networkPolicy(networkPolicy);
        }
        if (resizeTo || isCareDpiSize) {
            DensityTransformation transform = DensityTransformation.getInstance(320, resizeTo, isCareDpiSize);
            creator.transform(transform);
        }
        return creator;
    }

    /**
     * Stores the URL, after a round trip through Uri parsing, under the tag. Empty URLs are
     * skipped. Repeated calls add duplicates, because the list is an ArrayList.
     */
    public static void cachePicassoKeyPrefixByTag(String tag, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Uri uri = Uri.parse(imageUrl);
            String keyPrefix = uri.toString();
            ArrayList<String> cacheKeyPrefixList = getCacheKeyPrefixListByTag(tag);
            cacheKeyPrefixList.add(keyPrefix);
        }
    }

    /**
     * Returns the live list for the tag, creating and storing an empty one on first use, so the
     * caller's additions land in the map.
     */
    private static ArrayList<String> getCacheKeyPrefixListByTag(String tag) {
        if (map == null) {
            map = new HashMap<>();
        }
        ArrayList<String> cacheKeyPrefixList;
        if (map.containsKey(tag)) {
            cacheKeyPrefixList = map.get(tag);
        } else {
            cacheKeyPrefixList = new ArrayList<String>();
            map.put(tag, cacheKeyPrefixList);
        }
        return cacheKeyPrefixList;
    }
}
