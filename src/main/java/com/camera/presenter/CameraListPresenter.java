/*
 * Keeps the camera list screen in step with the camera manager. Status, snapshot and update events
 * from the manager are posted to a Handler so the view is called on the handler's thread, while
 * load-finish and add events call the view directly. freshConnectCamera walks every camera,
 * reconnecting those whose status is neither 0 nor 1 and requesting a snapshot from status-1
 * cameras that lack one. Snapshots are decoded, cached in the ImageLoader by device ID and
 * signalled to the view. Deletion runs on the shared pool and reports through IDeleteCameraResult.
 */
package com.camera.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.bluenet.camManager.BCamera;
import com.camera.utils.ImageLoader;
import com.camera.view.ICameraListView;

import java.util.List;

public class CameraListPresenter extends BasePresenter<ICameraListView> {
    private ImageLoader imageLoader;
    /**
     * Message codes for mHandler; each selects which view callback handleMessage invokes.
     */
    private final static int FRESH_STATUS = 0;
    private final static int FRESH_SNAPSHOT = 1;
    private final static int FRESH_REFRESH = 2;
    private final static int FRESH_UPDATE = 3;

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getIView()==null)
                return;
            if (msg.what == FRESH_STATUS){
                int status = msg.arg1;
                // obj holds the camera handle boxed as a Long by onCameraStatusChangeEvent; arg1
                // holds the status.
                long camHandler = (long) msg.obj;
                getIView().cameraStatusChange(camHandler, status);
            }else if (msg.what == FRESH_SNAPSHOT){
                long camHandler = (long) msg.obj;
                getIView().cameraSnapShot(camHandler, true);
            }else if (msg.what == FRESH_REFRESH){
                getIView().freshComplete();
            }else if (msg.what == FRESH_UPDATE){
                BCamera camera  = (BCamera) msg.obj;
                getIView().onCameraUpdateComplete(camera);
            }
        }
    };

    /**
     * Guards against re-entry while a refresh is in progress; it is reset after the loop whether
     * or not an exception was caught.
     */
    boolean bFreshConnectCamera = false;
    public void freshConnectCamera(){
        if(bFreshConnectCamera){
            return;
        }
        try {
            bFreshConnectCamera = true;
            if (cameraManager.getCameraList().size() > 0) {
                // freshComplete is signalled two seconds later however the per-camera requests
                // fare; nothing is sent when the list is empty.
                this.mHandler.sendEmptyMessageDelayed(FRESH_REFRESH, 2000);
                for (BCamera camera : cameraManager.getCameraList()) {
                    freshConnectCamera(camera);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        bFreshConnectCamera = false;
    }
    public void freshConnectCamera(BCamera camera){

        if (camera.getStatus() == 0 ){
            return;
        }else if (camera.getStatus() == 1 ){
            if (!camera.isSnapshot()){
                camera.GetCameraParam(24597);
            }
        }else{
            camera.connectCamera();
        }
    }

    public void getSnapshot(BCamera camera){
        if (camera == null)
            return;

        if (!camera.isSnapshot()) {
            camera.GetCameraParam(24597);
        }
    }

    public CameraListPresenter(){
        this.imageLoader = ImageLoader.getInstance();

    }
    public void loadCameraList(){
        getIView().loadCameraList(cameraManager.getCameraList());
    }
    public void deleteCamera(final BCamera camera, final IDeleteCameraResult deleteCameraResult){
        // The camera is torn down on the caller's thread before the manager's delete runs on the
        // pool, so the result callbacks run on a pool thread, not the handler's thread.
        camera.destoryCamera();
        this.poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (cameraManager.deleteCamera(camera)) {
                    deleteCameraResult.onSuccess();
                }else{
                    deleteCameraResult.onFail();
                }
            }
        });
    }

    public void setAlarm433Param(BCamera camera,String params){
        if (camera == null)
            return;
        camera.SetCameraParam(0x60BE, params);
    }


    @Override
    public void onDestory() {
        mHandler = null;
    }

    public  void  reloadCameraList(){
        cameraManager.reloadCamList();
    }

    @Override
    public void onCameraStatusChangeEvent(long camHandler,int status) {
        // onDestory clears the handler before unBindView unregisters the presenter.
        if (this.mHandler == null)
            return;

        Message msg = this.mHandler.obtainMessage(FRESH_STATUS,status,status,camHandler);
        this.mHandler.sendMessage(msg);
    }

    @Override
    public void onCameraSnapShotEvent(long camHandler, byte[] imgdata, int imgLen) {
        // Snapshots for handles the manager does not know are dropped.
        BCamera camera = cameraManager.getCamera(camHandler);
        if (camera == null)
            return;
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imgdata, 0, imgLen);
            // Marking the camera stops freshConnectCamera and getSnapshot from requesting the
            // snapshot again.
            camera.setSnapshot(true);
            this.imageLoader.putImage(camera.getCameraBean().getDevID(), bitmap);

            Message msg = this.mHandler.obtainMessage(FRESH_SNAPSHOT, camHandler);
            this.mHandler.sendMessage(msg);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCameraLoadFinishEvent(List<BCamera> cameraList){
        if (getIView() == null)
            return;
        getIView().loadCameraList(cameraList);
    }

    @Override
    public void onCameraAddEvent(BCamera camera){
        if (getIView() == null)
            return;
        getIView().onCameraAddComplete(camera);
    }

    @Override
    public void onCameraUpdateEvent(BCamera camera) {
        if (this.mHandler == null)
            return;
        Message msg = this.mHandler.obtainMessage(FRESH_UPDATE,camera);
        this.mHandler.sendMessage(msg);
    }

    /**
     * Both callbacks are invoked from the pool thread in deleteCamera; their boolean results are
     * ignored.
     */
    public interface IDeleteCameraResult{
        boolean onSuccess();
        boolean onFail();
    }
}
