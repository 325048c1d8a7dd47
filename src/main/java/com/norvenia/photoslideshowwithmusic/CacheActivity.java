/*
 * Keeps one app-wide memory cache of thumbnail bitmaps. Any screen or adapter reads and fills it
 * through two static methods, so thumbnails outlive the screen that made them.
 */
package com.norvenia.photoslideshowwithmusic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Base of the screens that show thumbnails: one memory cache of them for the whole app, keyed by
 * the absolute path of their file.
 */
public class CacheActivity extends Activity {

    /**
     * Budget in KiB, matching sizeOf: one eighth of the heap, e.g. 32768 for a 256 MiB heap.
     */
    private static LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };

    public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        mMemoryCache.put(key, bitmap);
    }

    public static Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }
}
