package com.bluenet.camManager;

/**
 * Stand-in for the camera SDK's camera: one camera on the LAN, its connection and its requests.
 * Replies come back through CameraManager's listeners.
 */
public interface BCamera {
    long getCamHandler();

    CameraBean getCameraBean();

    void setCameraBean(CameraBean cameraBean);

    int getStatus();

    void setStatus(int status);

    boolean isSnapshot();

    void setSnapshot(boolean snapshot);

    void connectCamera();

    void destoryCamera();

    void GetCameraParam(int type);

    void GetCameraParam(int type, String params);

    void SetCameraParam(int type, String value);

    void getTfVideoList(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay);

    void openTfRecord(String fileName, int reserve);

    void closeTfRecord(String fileName);

    void setRecordCallBack(Object render);

    CameraDecoder getCameraDecoder();

    void OpenPlayBack(String localFile, String recName);

    void ClosePlayBack(String localFile);

    void setbRecordLoading(boolean recordLoading);

    void setRecordLoadingSize(long size);
}
