package com.bluenet.camManager;

import android.content.Context;
import android.content.SharedPreferences;

import com.bluenet.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the camera SDK's camera manager: keeps the camera list, saves it in the app's
 * preferences, routes every camera's replies to the registered listeners and switches the LAN
 * search on and off.
 */
public class CameraManager {
    private static volatile CameraManager manager;
    private final Context context;
    private final SharedPreferences preferences;
    private final List<BCamera> cameraList = new CopyOnWriteArrayList<>();
    private final List<CameraEvent> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean searching;

    private CameraManager(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("cameras", Context.MODE_PRIVATE);
        cameraList.addAll(readSaved());
    }

    /**
     * The one manager, made anew for a new application.
     */
    public static synchronized CameraManager getDeviceManager(Context context) {
        Context application = context.getApplicationContext();
        if (manager == null || manager.context != application) {
            manager = new CameraManager(application);
        }
        return manager;
    }

    /**
     * The listeners that each reply goes to.
     */
    public static List<CameraEvent> listeners() {
        CameraManager current = manager;
        return current == null ? Collections.<CameraEvent>emptyList() : current.listeners;
    }

    public static boolean isSearching() {
        CameraManager current = manager;
        return current != null && current.searching;
    }

    public void registerEventListener(CameraEvent event) {
        if (!listeners.contains(event)) {
            listeners.add(event);
        }
    }

    public void unRegisterEventListener(CameraEvent event) {
        listeners.remove(event);
    }

    public void InitSearchEnv() {
        searching = true;
    }

    public void unInitSearchEnv() {
        searching = false;
    }

    public List<BCamera> getCameraList() {
        return cameraList;
    }

    public BCamera getCamera(long camHandler) {
        for (BCamera camera : cameraList) {
            if (camera.getCamHandler() == camHandler) {
                return camera;
            }
        }
        return null;
    }

    public BCamera getCamera(String devID) {
        for (BCamera camera : cameraList) {
            if (camera.getCameraBean().getDevID().equals(devID)) {
                return camera;
            }
        }
        return null;
    }

    public boolean isExistCam(String devID) {
        return getCamera(devID) != null;
    }

    /**
     * Adds a new ID, or replaces the camera with that ID by this one; saves, reports and
     * connects it.
     */
    public void addCamera(BCamera camera) {
        BCamera old;
        synchronized (cameraList) {
            old = getCamera(camera.getCameraBean().getDevID());
            if (old == null) {
                cameraList.add(camera);
            } else {
                cameraList.set(cameraList.indexOf(old), camera);
            }
            save();
        }
        for (CameraEvent event : listeners) {
            if (old == null) {
                event.onCameraAddEvent(camera);
            } else {
                event.onCameraUpdateEvent(camera);
            }
        }
        camera.connectCamera();
    }

    public boolean deleteCamera(BCamera camera) {
        synchronized (cameraList) {
            BCamera old = getCamera(camera.getCameraBean().getDevID());
            if (old == null) {
                return false;
            }
            cameraList.remove(old);
            save();
            return true;
        }
    }

    /**
     * Reads the saved cameras again (those already listed keep their object) and reports them.
     */
    public void reloadCamList() {
        synchronized (cameraList) {
            List<BCamera> saved = readSaved();
            cameraList.clear();
            cameraList.addAll(saved);
        }
        for (CameraEvent event : listeners) {
            event.onCameraLoadFinishEvent(cameraList);
        }
    }

    private List<BCamera> readSaved() {
        List<BCamera> saved = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preferences.getString("cameras", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                BCamera camera = getCamera(object.getString("devID"));
                if (camera == null) {
                    CameraBean bean = new CameraBean();
                    bean.setDevID(object.getString("devID"));
                    bean.setDevName(object.optString("devName", null));
                    bean.setUsername(object.optString("username", null));
                    bean.setPassword(object.optString("password", null));
                    camera = new Camera();
                    camera.setCameraBean(bean);
                }
                saved.add(camera);
            }
        } catch (JSONException e) {
            LogUtil.printLog("saved cameras unreadable: " + e.getMessage());
        }
        return saved;
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (BCamera camera : cameraList) {
                CameraBean bean = camera.getCameraBean();
                array.put(new JSONObject().put("devID", bean.getDevID()).put("devName", bean.getDevName())
                        .put("username", bean.getUsername()).put("password", bean.getPassword()));
            }
        } catch (JSONException e) {
            LogUtil.printLog("cameras not saved: " + e.getMessage());
        }
        preferences.edit().putString("cameras", array.toString()).apply();
    }
}
