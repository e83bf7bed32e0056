/*
 * Searches the local network for cameras so they can be added. initSerachCamera prepares the
 * search environment and searchCamera sends a request. Each camera found arrives through
 * onSerchEvent, which posts it to a Handler so the view is called on the handler's thread. The
 * view also gets a flag telling whether the camera manager already holds that ID. onDestory tears
 * down the search environment on a new thread.
 */
package com.camera.presenter;

import android.os.Handler;
import android.os.Message;

import com.bluenet.api.DeviceAPI;
import com.bluenet.camManager.BCamera;
import com.bluenet.camManager.Camera;
import com.bluenet.camManager.CameraBean;
import com.bluenet.util.LogUtil;
import com.camera.bean.SearchBean;
import com.camera.view.ICameraAddView;

/**
 * 本局域网搜索设备
 */
public class CameraAddPresenter extends BasePresenter<ICameraAddView> {
    public void initSerachCamera(){
        cameraManager.InitSearchEnv();
    }

    public void searchCamera(){
        LogUtil.printLog("+++++++++++++局域网搜索发送请求+++++++++++++++++++");
        DeviceAPI.SearchDevice();
    }

    public void addCamera(final BCamera camera){
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                cameraManager.addCamera(camera);
            }
        });
    }
    @Override
    public void onDestory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                cameraManager.unInitSearchEnv();
            }
        }).start();
        // Clearing the handler makes later onSerchEvent calls return early; messages already
        // queued are still delivered.
        mHandler = null;

    }

    /**
     * what 0 carries a ready SearchBean; what 1 carries a raw CameraBean from onSerchEvent, which
     * is wrapped here into a new camera.
     */
    private  Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what== 0 ){
                SearchBean bean = (SearchBean) msg.obj;
                if (bean == null)
                    return;

                if (getIView() == null)
                    return;

                getIView().onSearchCallback(bean);
            }else if (msg.what == 1){
                CameraBean cameraBean = (CameraBean) msg.obj;

                BCamera camera = new Camera();
                camera.setCameraBean(cameraBean);

                SearchBean bean = new SearchBean();


                bean.setCamera(camera);
                bean.setAdd(cameraManager.isExistCam(cameraBean.getDevID()));

                LogUtil.printLog("onSerchEvent  -->camID=="+cameraBean.getDevID()+" , and add == "+bean.isAdd());

                if (getIView() != null)
                    getIView().onSearchCallback(bean);
            }
        }
    };

    @Override
    public void onSerchEvent(CameraBean cameraBean) {
        try{
            if (mHandler == null)
                return;
            // obtainMessage(1, cameraBean) sets what to 1 and obj to the bean, selecting the
            // second branch of handleMessage.
            Message msg = mHandler.obtainMessage(1,cameraBean);
            mHandler.sendMessage(msg);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }




}
