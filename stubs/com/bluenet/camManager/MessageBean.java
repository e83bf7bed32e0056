package com.bluenet.camManager;

/**
 * Stand-in for the camera SDK's message: a local picture, video or alarm (stored by MessageDao),
 * or a TF-card recording or alarm picture.
 */
public class MessageBean {
    private int id;
    private String did;
    private String deviceName;
    private String message;
    private int msgType;
    private long time;
    private String date;
    private String localPath;
    private String tfPath;
    private int videoSize;
    private int videoType;
    private int alarmType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setTfPath(String tfPath) {
        this.tfPath = tfPath;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }
}
