package com.camera.component;

/**
 * Stand-in for the app's OpenGL panorama renderer, which is not rebuilt: the player only hands it
 * to the camera.
 */
public class QJShareRender {
}
