package com.bluenet.api;

import com.bluenet.camManager.Camera;
import com.bluenet.camManager.CameraBean;
import com.bluenet.camManager.CameraEvent;
import com.bluenet.camManager.CameraManager;

import java.util.Properties;

/**
 * Stand-in for the camera SDK's LAN search: while the search is on, each camera on the stand-in
 * LAN (see Camera) is reported by onSerchEvent.
 */
public class DeviceAPI {
    public static void SearchDevice() {
        String[] ids = Camera.lan().list();
        if (!CameraManager.isSearching() || ids == null) {
            return;
        }
        for (String id : ids) {
            Properties device = Camera.readDevice(id);
            if (device == null) {
                continue;
            }
            CameraBean bean = new CameraBean();
            bean.setDevID(id);
            bean.setDevName(device.getProperty("name"));
            for (CameraEvent event : CameraManager.listeners()) {
                event.onSerchEvent(bean);
            }
        }
    }
}
