/*
 * Receives the playback position, replay requests and status text for a card recording.
 */
package com.camera.view;

/**
 * The TF recording player screen.
 */
public interface ICameraPlayTfVideoView {
    void playPos(int pos);

    void cameraOnlinePlay(long camHandler, String filePath);

    void cameraOnLineStatusShow(String onLineMsg);
}
