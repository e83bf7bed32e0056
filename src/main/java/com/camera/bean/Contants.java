/*
 * Turns a numeric connection status into a label from the app's string resources, which the
 * example prints next to each camera's ID.
 */
package com.camera.bean;

import android.content.Context;

import com.camera.R;

public class Contants {
    /**
     * The text of a camera's connection status: 0 connecting, 1 online, 2 offline, 3 wrong user
     * or password, anything else unknown.
     */
    public static String getOnlineStatusString(int status, Context context) {
        switch (status) {
            case 0:
                return context.getString(R.string.camera_status_connecting);
            case 1:
                return context.getString(R.string.camera_status_online);
            case 2:
                return context.getString(R.string.camera_status_offline);
            case 3:
                return context.getString(R.string.camera_status_wrong_password);
            // Any other code, negative ones included, gets the unknown label instead of an
            // exception; for example, status 7 prints the unknown text.
            default:
                return context.getString(R.string.camera_status_unknown);
        }
    }
}
