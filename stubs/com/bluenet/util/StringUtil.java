package com.bluenet.util;

/**
 * Stand-in for the camera SDK's string helper.
 */
public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
