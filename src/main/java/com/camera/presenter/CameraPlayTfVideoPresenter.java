/*
 * Plays one recording from a camera's storage card. An init method looks up the BCamera by id,
 * prepares its audio player, registers the render as the recording callback and opens the file
 * with a reserve value. filePath keeps the file last opened, which onDestory closes before
 * releasing the audio player. playTfPos closes and reopens the file in the background, and events
 * for this camera's handle reach the ICameraPlayTfVideoView as play positions or online state.
 */
package com.camera.presenter;

import com.bluenet.camManager.BCamera;
import com.bluenet.util.LogUtil;
import com.camera.bean.Contants;
import com.camera.component.QJShareRender;
import com.camera.component.ShaderRender;
import com.camera.view.ICameraPlayTfVideoView;

public class CameraPlayTfVideoPresenter extends BasePresenter<ICameraPlayTfVideoView> {
    private BCamera camera;
    private static final int AUDIO_BUFFER_START_CODE = 0x00ff00ff;
    private boolean isPlayAudia = false;
    /**
     * The file last opened by playTfRecord; onDestory and the online callback use it.
     */
    private String filePath;

    public void initPresenter(String did, ShaderRender openGLRender, String filePath) {
        isPlayAudia = false;
        camera = cameraManager.getCamera(did);
        if (camera == null) return;
        camera.getCameraDecoder().initAudioPlayer();
        camera.setRecordCallBack(openGLRender);
        playTfRecord(openGLRender, filePath, 0);
    }


    public void initPresenter(String did, ShaderRender openGLRender, String filePath, int reserve) {
        isPlayAudia = false;
        camera = cameraManager.getCamera(did);
        if (camera == null) return;
        camera.getCameraDecoder().initAudioPlayer();
        camera.setRecordCallBack(openGLRender);
        playTfRecord(openGLRender, filePath, reserve);
    }


    /**
     * Passes null to playTfRecord, so the QJShareRender registered here stays the callback.
     */
    public void initQJPresenter(String did, QJShareRender openGLRender, String filePath) {
        camera = cameraManager.getCamera(did);
        if (camera == null) return;
        camera.getCameraDecoder().initAudioPlayer();
        camera.setRecordCallBack(openGLRender);
        playTfRecord(null, filePath, 0);
    }

	
	public void setIsPlayAudio(boolean playAudio){
		isPlayAudia = playAudio;
	}

    public void stopTfRecord(String filePath) {
        if (camera != null) {
            LogUtil.printLog("stopTfRecord fileName == " + filePath);
            camera.closeTfRecord(filePath);
        }
    }


    public void playTfRecord(Object openGLRender, String filePath, int reserve) {
        if (camera == null) return;
        LogUtil.printLog("fileName 2== " + filePath);
        this.filePath = filePath;
        // A null render leaves the callback registered earlier in place.
        if (openGLRender != null) {
            camera.setRecordCallBack(openGLRender);
        }
        camera.openTfRecord(filePath, reserve);
    }

    public void playTfPos(final String filePath, final int reserve) {
        if (camera == null) return;
        // Runs on poolExecutor because of the 600 ms pause between closing the file and reopening
        // it with the new reserve value.
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                camera.closeTfRecord(filePath);
                try {
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Unbound during the pause: onDestory has closed the file, and it stays closed.
                if (getIView() == null) return;
                camera.openTfRecord(filePath, reserve);
            }
        });
    }

    public void stopPlayAudio() {
        if (camera != null) {
            camera.getCameraDecoder().unInitAudioPlayer();
        }
    }

    @Override
    public void onDestory() {
        if (camera != null) {
            stopTfRecord(filePath);
            stopPlayAudio();
        }
    }

    @Override
    public void onAudioDataEvent(long nativeContex, byte[] buf, int size) {
        if (camera == null) return;
    }

    @Override
    public void onRecordPlayPos(long lHandle, int pos) {
        if (camera == null) {
            return;
        }
        // Positions for other handles are ignored.
        if (camera.getCamHandler() == lHandle) {
            if (getIView() != null) {
                getIView().playPos(pos);
            }
        }
    }

    @Override
    public void onCameraStatusChangeEvent(long lHandle, int status) {
        if (camera == null) {
            return;
        }
        if (camera.getCamHandler() == lHandle) {
            // The new status is stored on the camera first; a status of 1 lets the view resume
            // playing filePath, and any other value shows the text Contants gives for it.
            camera.setStatus(status);
            if (status == 1) {
                if (getIView() != null) {
                    getIView().cameraOnlinePlay(lHandle, filePath);
                }
            } else {
                String deviceID = camera.getCameraBean().getDevID();
                String user = camera.getCameraBean().getUsername();
                String onLineMsg = Contants.getOnlineStatusString(status, context);
                LogUtil.printLog("Play++++++++++++++++++++onLineMsg == " + onLineMsg + "did" + deviceID
                        + "user" + user);
                if (getIView() != null) {
                    getIView().cameraOnLineStatusShow(onLineMsg);
                }
            }
        }
    }
}
