package com.dranoren.yunfu.utils.im;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * The chat's picture thumbnails in memory, by local path, up to an eighth of the heap.
 */
public class BitmapCache {
    private static BitmapCache sInstance;
    private final LruCache<String, Bitmap> mCache;

    private BitmapCache() {
        int size = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mCache = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized BitmapCache getInstance() {
        if (sInstance == null) {
            sInstance = new BitmapCache();
        }
        return sInstance;
    }

    /**
     * A picture that could not be decoded (null) is not kept.
     */
    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            mCache.put(key, bitmap);
        }
    }
}
