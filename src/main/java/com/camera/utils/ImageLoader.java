/*
 * A process-wide, in-memory map from device ID to snapshot; the list presenter fills it, screens
 * read it, and nothing ever evicts an entry.
 */
package com.camera.utils;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The snapshot cache that the list screen reads, keyed by device ID. A null bitmap is kept too.
 */
public class ImageLoader {
    private static ImageLoader imageLoader;
    /**
     * The synchronized wrapper guards single put and get calls across threads; HashMap accepts
     * null values, so getImage can't tell a stored null from an ID that was never put.
     */
    private final Map<String, Bitmap> images = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    public static synchronized ImageLoader getInstance() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader();
        }
        return imageLoader;
    }

    public void putImage(String id, Bitmap bitmap) {
        images.put(id, bitmap);
    }

    public Bitmap getImage(String id) {
        return images.get(id);
    }
}
