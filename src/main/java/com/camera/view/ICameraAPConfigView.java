/*
 * Results of setting and reading a camera's Wi-Fi parameters come back through these callbacks.
 */
package com.camera.view;

/**
 * The AP-mode Wi-Fi setup screen.
 */
public interface ICameraAPConfigView {
    void onSetParamResult(int result);

    void onGetParamResult(long paramsType, String params);
}
