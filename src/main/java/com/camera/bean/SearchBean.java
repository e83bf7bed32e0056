/*
 * A plain holder that the add presenter passes once per found camera to
 * ICameraAddView.onSearchCallback; the test expects add to be true for a camera that was added
 * before the search and false for any other.
 */
package com.camera.bean;

import com.bluenet.camManager.BCamera;

/**
 * A camera found by the LAN search, and whether it is already added.
 */
public class SearchBean {
    private BCamera camera;
    private boolean add;

    public BCamera getCamera() {
        return camera;
    }

    public void setCamera(BCamera camera) {
        this.camera = camera;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
