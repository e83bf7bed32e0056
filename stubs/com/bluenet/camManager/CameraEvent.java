package com.bluenet.camManager;

import java.util.List;

/**
 * Stand-in for the camera SDK's listener base class: the callbacks that CameraManager routes to
 * each registered listener, each empty until overridden.
 */
public class CameraEvent {
    public void onSerchEvent(CameraBean cameraBean) {
    }

    public void onCameraAddEvent(BCamera camera) {
    }

    public void onCameraUpdateEvent(BCamera camera) {
    }

    public void onCameraLoadFinishEvent(List<BCamera> cameraList) {
    }

    public void onCameraStatusChangeEvent(long camHandler, int status) {
    }

    public void onCameraSnapShotEvent(long camHandler, byte[] imgdata, int imgLen) {
    }

    public void onGetParamsEvent(long watchid, long params_type, String params) {
    }

    public void onSetParamsEvent(long watchid, long params_type, int values) {
    }

    public void onAudioDataEvent(long nativeContex, byte[] buf, int size) {
    }

    public void onRecordPlayPos(long lHandle, int pos) {
    }

    public void onRecordLoading(long timestamp, long avIndex) {
    }

    public void onRecordFileList(long nativeContext, int nRecnt, String fileName, String startTime, int fileSize,
                                 int curFileIndex, int fileType) {
    }

    public void onRecordFileList(long nativeContext, String result) {
    }

    public void onAlarmLogList(long nativeContext, int nPicnt, String picName, String mTime, String timestamp,
                               int alarmCase, int fileType) {
    }

    public void onAlarmImageEvent(long nativeContext, byte[] imgBuf, int len) {
    }
}
