/*
 * Configures a camera's wifi. connectCam builds a camera with fixed credentials and hands it to
 * the camera manager on the pool. getWifiStatus and setWifiParam read and write parameters on the
 * held camera. Get and set events are forwarded to the view only when they come from that camera's
 * handle.
 */
package com.camera.presenter;

import com.bluenet.camManager.BCamera;
import com.bluenet.camManager.Camera;
import com.bluenet.camManager.CameraBean;
import com.camera.view.ICameraAPConfigView;

public class CameraAPConfigPresenter extends BasePresenter<ICameraAPConfigView>{

    private BCamera camera;

    public void connectCam(String camID){
        this.camera = new Camera();
        CameraBean cameraBean = new CameraBean();
        cameraBean.setDevID(camID);
        cameraBean.setUsername("admin");
        cameraBean.setPassword("admin");
        this.camera.setCameraBean(cameraBean);
        addCamera(this.camera);
    }
    public void addCamera(final BCamera camera){
        // The manager's add runs on the pool, so this method returns before the camera is added.
        this.poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                cameraManager.addCamera(camera);
            }
        });
    }

    public void getWifiStatus(BCamera camera){
        if (camera == null)
            return;
        // Remembers this camera so later set calls and the event filters target it; a null camera
        // leaves the previous one in place.
        this.camera = camera;
        camera.GetCameraParam(0x2013);
        camera.GetCameraParam(0x2014);

    }


    public void setWifiParam(String param){
        if (camera == null)
            return;
        camera.SetCameraParam(0x2012,param);
    }

    @Override
    public void onDestory() {

    }

    @Override
    public void onSetParamsEvent(long watchid, long params_type, int values) {
        // Events from other cameras reach this same listener, so only those whose handle matches
        // the held camera reach the view.
        if (camera == null || camera.getCamHandler() != watchid)
            return;

        if (getIView()==null)
            return;



        getIView().onSetParamResult(values);
    }

    @Override
    public void onGetParamsEvent(long watchid, long params_type, String params) {
        if (camera == null || camera.getCamHandler() != watchid)
            return;

        if (getIView()==null)
            return;

        getIView().onGetParamResult(params_type, params);
    }
}
