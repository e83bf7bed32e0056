package com.bluenet.util;

import java.io.File;

/**
 * Stand-in for the camera SDK's file helper.
 */
public class FileUtil {
    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
