package com.camera.component;

/**
 * Stand-in for the app's OpenGL video renderer, which is not rebuilt: the player only hands it
 * to the camera.
 */
public class ShaderRender {
}
