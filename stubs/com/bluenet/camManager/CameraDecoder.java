package com.bluenet.camManager;

/**
 * Stand-in for the camera SDK's decoder: the audio output is a device, so it is only opened and
 * closed.
 */
public class CameraDecoder {
    private boolean audioPlaying;

    public void initAudioPlayer() {
        audioPlaying = true;
    }

    public void unInitAudioPlayer() {
        audioPlaying = false;
    }
}
