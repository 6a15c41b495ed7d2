/*
 * Keeps one process-wide, size-bounded map from file path to Bitmap. It is created lazily with
 * double-checked locking on the volatile instance, and once the budget is exceeded LruCache evicts
 * the least recently used covers.
 */
package com.android.audioedit.musicedit.loader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Covers by file path, kept in memory.
 */
public class ImageCache {

    private static volatile ImageCache sInstance;

    /**
     * Budget and entry sizes are both in kilobytes: one eighth of the maximum heap, for example
     * 32768 KB for a 256 MB heap.
     */
    private final LruCache<String, Bitmap> mCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount() / 1024;
                }
            };

    public static ImageCache getInstance() {
        if (sInstance == null) {
            synchronized (ImageCache.class) {
                if (sInstance == null) {
                    sInstance = new ImageCache();
                }
            }
        }
        return sInstance;
    }

    public Bitmap getBitmap(String path) {
        return mCache.get(path);
    }

    public void putBitmap(String path, Bitmap bitmap) {
        mCache.put(path, bitmap);
    }

    public void removeBitmap(String path) {
        mCache.remove(path);
    }
}
