package app.core;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory cache of sticker icons by file name, bounded to 4 MB of pixels.
 */
public class BitmapCache {
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static void save(Bitmap bitmap, String name) {
        if (bitmap != null && name != null) {
            cache.put(name, bitmap);
        }
    }

    /**
     * Null when the icon was never saved or has been evicted.
     */
    public static Bitmap get(String name) {
        return name == null ? null : cache.get(name);
    }
}
