/*
 * The list presenter drives these callbacks: status and snapshot changes keyed by camera handle,
 * refresh completion, the whole list, and add or update results.
 */
package com.camera.view;

import com.bluenet.camManager.BCamera;

import java.util.List;

/**
 * The camera list screen.
 */
public interface ICameraListView {
    void cameraStatusChange(long camHandler, int status);

    void cameraSnapShot(long camHandler, boolean snapshot);

    void freshComplete();

    void onCameraUpdateComplete(BCamera camera);

    void loadCameraList(List<BCamera> cameraList);

    void onCameraAddComplete(BCamera camera);
}
