package com.bluenet.camManager;

import com.bluenet.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the camera SDK's camera and, behind it, the camera itself. The LAN is the folder
 * named by the system property camera.devices (default stubs/devices): one folder per camera,
 * named by its device ID, holding device.properties (name, password, param.&lt;type&gt;),
 * snapshot.jpg and tf/, its TF card. TF file names begin with yyyyMMdd_HHmmss (local time);
 * .jpg files are alarm pictures, the others recordings of one second per KiB. Every reply goes
 * to CameraManager's listeners; requests reach only an online camera (status 1).
 */
public class Camera implements BCamera {
    private static final AtomicLong HANDLES = new AtomicLong();
    private final long camHandler = HANDLES.incrementAndGet();
    private final CameraDecoder cameraDecoder = new CameraDecoder();
    private CameraBean cameraBean;
    private volatile int status = 2;
    private boolean snapshot;
    /** What the camera answers, read when it connects; SetCameraParam changes it. */
    private Properties device;
    private Object recordCallBack;
    private volatile Thread player;
    private volatile String playing;
    private volatile Thread loader;
    private volatile boolean bRecordLoading;
    private long recordLoadingSize;

    public static File lan() {
        return new File(System.getProperty("camera.devices", "stubs/devices"));
    }

    /** The folder of the camera with that ID on the LAN. */
    private static File folder(String devID) {
        return new File(lan(), devID);
    }

    /** The device.properties of that camera, or null when it is not on the LAN. */
    public static Properties readDevice(String devID) {
        Properties device = new Properties();
        try (InputStream in = new FileInputStream(new File(folder(devID), "device.properties"))) {
            device.load(in);
            return device;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public long getCamHandler() {
        return camHandler;
    }

    @Override
    public CameraBean getCameraBean() {
        return cameraBean;
    }

    @Override
    public void setCameraBean(CameraBean cameraBean) {
        this.cameraBean = cameraBean;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean isSnapshot() {
        return snapshot;
    }

    @Override
    public void setSnapshot(boolean snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    public void connectCamera() {
        changeStatus(0);
        device = readDevice(cameraBean.getDevID());
        if (device == null) {
            changeStatus(2);
        } else {
            changeStatus(device.getProperty("password", "").equals(cameraBean.getPassword()) ? 1 : 3);
        }
    }

    @Override
    public void destoryCamera() {
        player = null;
        loader = null;
        changeStatus(2);
    }

    private void changeStatus(int status) {
        this.status = status;
        for (CameraEvent event : CameraManager.listeners()) {
            event.onCameraStatusChangeEvent(camHandler, status);
        }
    }

    @Override
    public void GetCameraParam(int type) {
        GetCameraParam(type, null);
    }

    /**
     * 24597: the snapshot. 24627: the alarm pictures between start_date and end_date (epoch
     * seconds). 24839: the alarm picture tf_filename (empty when there is none). Any other type:
     * the camera's value for it.
     */
    @Override
    public void GetCameraParam(int type, String params) {
        if (status != 1) {
            return;
        }
        try {
            if (type == 24597) {
                byte[] img = read(new File(folder(cameraBean.getDevID()), "snapshot.jpg"));
                for (CameraEvent event : CameraManager.listeners()) {
                    event.onCameraSnapShotEvent(camHandler, img, img.length);
                }
            } else if (type == 24627) {
                JSONObject range = new JSONObject(params);
                sendAlarmLog(range.getLong("start_date"), range.getLong("end_date"));
            } else if (type == 24839) {
                byte[] img = read(new File(tf(), new JSONObject(params).getString("tf_filename")));
                for (CameraEvent event : CameraManager.listeners()) {
                    event.onAlarmImageEvent(camHandler, img, img.length);
                }
            } else {
                String value = device.getProperty("param." + type);
                for (CameraEvent event : CameraManager.listeners()) {
                    event.onGetParamsEvent(camHandler, type, value);
                }
            }
        } catch (JSONException e) {
            LogUtil.printLog("GetCameraParam " + type + " bad params: " + params);
        }
    }

    private void sendAlarmLog(long start, long end) {
        List<File> pictures = new ArrayList<>();
        for (File file : tfFiles()) {
            long time = fileTime(file.getName()) / 1000;
            if (file.getName().endsWith(".jpg") && time >= start && time <= end) {
                pictures.add(file);
            }
        }
        SimpleDateFormat timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (File file : pictures) {
            String name = file.getName();
            long time = fileTime(name);
            int alarmCase = Integer.parseInt(name.substring(name.lastIndexOf('_') + 1, name.lastIndexOf('.')));
            for (CameraEvent event : CameraManager.listeners()) {
                event.onAlarmLogList(camHandler, pictures.size(), name, String.valueOf(time / 1000),
                        timestamp.format(new Date(time)), alarmCase, 0);
            }
        }
    }

    @Override
    public void SetCameraParam(int type, String value) {
        if (status != 1) {
            return;
        }
        device.setProperty("param." + type, value);
        for (CameraEvent event : CameraManager.listeners()) {
            event.onSetParamsEvent(camHandler, type, 0);
        }
    }

    /**
     * The recordings of those days as one JSON list (start times in epoch seconds), or a count of 0
     * when there are none.
     */
    @Override
    public void getTfVideoList(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        if (status != 1) {
            return;
        }
        String from = String.format("%04d%02d%02d", startYear, startMonth, startDay);
        String to = String.format("%04d%02d%02d", endYear, endMonth, endDay);
        JSONArray array = new JSONArray();
        String result = null;
        try {
            for (File file : tfFiles()) {
                String name = file.getName();
                long time = fileTime(name);
                if (time < 0 || name.endsWith(".jpg")) {
                    continue;
                }
                String day = name.substring(0, 8);
                if (day.compareTo(from) < 0 || day.compareTo(to) > 0) {
                    continue;
                }
                array.put(new JSONObject().put("record_name0", name).put("record_time0", time / 1000)
                        .put("record_size0", file.length()));
            }
            result = new JSONObject().put("array", array).toString();
        } catch (JSONException e) {
            LogUtil.printLog("getTfVideoList " + e.getMessage());
        }
        for (CameraEvent event : CameraManager.listeners()) {
            if (array.length() == 0) {
                event.onRecordFileList(camHandler, 0, "", "", 0, 0, 0);
            } else {
                event.onRecordFileList(camHandler, result);
            }
        }
    }

    /**
     * Plays from second reserve to the end, or until closed, reporting each second.
     */
    @Override
    public void openTfRecord(String fileName, final int reserve) {
        if (status != 1) {
            return;
        }
        final long seconds = new File(tf(), fileName).length() / 1024;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int pos = reserve; pos < seconds && player == Thread.currentThread(); pos++) {
                    for (CameraEvent event : CameraManager.listeners()) {
                        event.onRecordPlayPos(camHandler, pos);
                    }
                    pause();
                }
            }
        });
        playing = fileName;
        player = thread;
        thread.start();
    }

    @Override
    public void closeTfRecord(String fileName) {
        if (fileName != null && fileName.equals(playing)) {
            player = null;
        }
    }

    @Override
    public void setRecordCallBack(Object render) {
        this.recordCallBack = render;
    }

    @Override
    public CameraDecoder getCameraDecoder() {
        return cameraDecoder;
    }

    /**
     * Copies the recording recName into localFile, one KiB (one second) at a time, reporting the
     * progress while record loading is on.
     */
    @Override
    public void OpenPlayBack(String localFile, String recName) {
        if (status != 1) {
            return;
        }
        final File source = new File(tf(), recName);
        final File target = new File(localFile);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                target.getParentFile().mkdirs();
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    byte[] block = new byte[1024];
                    long total = 0;
                    int n;
                    for (int second = 0; loader == Thread.currentThread() && (n = in.read(block)) > 0; second++) {
                        out.write(block, 0, n);
                        total += n;
                        if (bRecordLoading) {
                            for (CameraEvent event : CameraManager.listeners()) {
                                event.onRecordLoading(second, total);
                            }
                        }
                        pause();
                    }
                } catch (IOException e) {
                    LogUtil.printLog("OpenPlayBack " + e.getMessage());
                }
            }
        });
        loader = thread;
        thread.start();
    }

    /**
     * Stops the copy and returns once the local file is closed.
     */
    @Override
    public void ClosePlayBack(String localFile) {
        Thread thread = loader;
        loader = null;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void setbRecordLoading(boolean recordLoading) {
        this.bRecordLoading = recordLoading;
    }

    @Override
    public void setRecordLoadingSize(long size) {
        this.recordLoadingSize = size;
    }

    private File tf() {
        return new File(folder(cameraBean.getDevID()), "tf");
    }

    private File[] tfFiles() {
        File[] files = tf().listFiles();
        return files == null ? new File[0] : files;
    }

    /** The local time that a TF file name begins with, in ms, or -1. */
    private static long fileTime(String name) {
        Date date = new SimpleDateFormat("yyyyMMdd_HHmmss").parse(name, new ParsePosition(0));
        return date == null ? -1 : date.getTime();
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
