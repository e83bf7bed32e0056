/*
 * Creates the single instance lazily on the first request, and the method is synchronized so two
 * concurrent first calls can't build two instances.
 */
package com.camera.http;

/**
 * The app's push service; the presenters only hold the one instance.
 */
public class PushManager {
    private static PushManager pushManager;

    public static synchronized PushManager getPushManager() {
        if (pushManager == null) {
            pushManager = new PushManager();
        }
        return pushManager;
    }
}
