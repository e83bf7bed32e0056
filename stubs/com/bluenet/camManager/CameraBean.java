package com.bluenet.camManager;

/**
 * Stand-in for the camera SDK's camera identity: device ID, name and login.
 */
public class CameraBean {
    private String devID;
    private String devName;
    private String username;
    private String password;

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
