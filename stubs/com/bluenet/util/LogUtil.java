package com.bluenet.util;

import android.util.Log;

/**
 * Stand-in for the camera SDK's log helper.
 */
public class LogUtil {
    public static void printLog(String msg) {
        Log.d("camera", msg);
    }
}
