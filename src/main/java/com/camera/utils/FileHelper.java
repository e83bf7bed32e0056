/*
 * Builds the app's media folders under external storage and writes bitmaps into the image folder
 * as JPEG files.
 */
package com.camera.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {
    /**
     * Both paths are fixed when the class loads and end with a slash, so callers append a bare
     * file name.
     */
    public static final String IMAGE_PATH = Environment.getExternalStorageDirectory() + "/camera/image/";
    public static final String VIDEO_PATH = Environment.getExternalStorageDirectory() + "/camera/video/";

    /**
     * Writes the bitmap as a JPEG to IMAGE_PATH + name and returns that path, or null when it
     * can't.
     */
    public static String savePicturetoDisk(Bitmap bitmap, String name) {
        File file = new File(IMAGE_PATH + name);
        // Creates the folder and its parents if they are missing; the result is ignored, so a
        // folder that can't be made shows up as an IOException when the stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the most detail, and try-with-resources closes the stream on every
            // path.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out) ? file.getPath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
