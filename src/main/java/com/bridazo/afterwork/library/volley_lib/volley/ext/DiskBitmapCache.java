/*
 * Two-level bitmap cache in which an in-memory ImageL1Cache sits in front of the file cache
 * inherited from DiskBasedCache. Reads try memory first, then decode the stored bytes and copy the
 * bitmap into memory; writes go to both levels.
 */
package com.bridazo.afterwork.library.volley_lib.volley.ext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bridazo.afterwork.library.volley_lib.volley.Cache;
import com.bridazo.afterwork.library.volley_lib.volley.toolbox.DiskBasedCache;
import com.bridazo.afterwork.library.volley_lib.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * Disk backed bitmap cache for image loader
 */
public class DiskBitmapCache extends DiskBasedCache implements ImageLoader.ImageCache {

    private ImageL1Cache imageL1Cache;

    public DiskBitmapCache(File rootDirectory) {
        super(rootDirectory);
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory());
        // The memory level gets one eighth of the heap limit, for example a 268435456-byte limit
        // gives 33554432.
        final int maxSize = maxMemory / 8;
        imageL1Cache = new ImageL1Cache(maxSize);
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = imageL1Cache.getBitmap(url);
        if (bitmap == null) {
            Cache.Entry requestedItem = get(url);
            if (requestedItem == null) {
                // request cache miss
                bitmap = null;
            } else {
                // request cache hit
                bitmap = BitmapFactory.decodeByteArray(requestedItem.data, 0, requestedItem.data.length);
                // Promoting the decoded bitmap spares the next lookup a disk read and decode.
                imageL1Cache.putBitmap(url, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        imageL1Cache.putBitmap(url, bitmap);
        Cache.Entry entry = new Cache.Entry();
        // Only data is set on the entry; its other fields keep their defaults.
        entry.data = BitmapUtil.convertBitmapToBytes(bitmap);
        put(url, entry);
    }
}
