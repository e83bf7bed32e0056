/*
 * Base for presenters that sit between a view and the camera manager. bindView stores the view and
 * context, fetches the shared push manager, camera manager and thread pool, and registers the
 * presenter as a camera event listener. unBindView clears the view, runs the subclass's onDestory,
 * then unregisters. bindView must run first, since unBindView and subclass methods use the fields
 * it sets.
 */
package com.camera.presenter;

import android.content.Context;

import com.bluenet.camManager.CameraEvent;
import com.bluenet.camManager.CameraManager;
import com.camera.http.PushManager;
import com.threadpool.ThreadPoolExecutor;

public abstract  class BasePresenter<T> extends CameraEvent {
  protected   T iViewRef;
    protected CameraManager cameraManager;
    protected PushManager pushManager;
    protected ThreadPoolExecutor poolExecutor;
    protected Context context;
    public  void bindView(T view,Context context){
        this.iViewRef = view;
        this.context = context;
        this.pushManager = PushManager.getPushManager();
        this.cameraManager = CameraManager.getDeviceManager(context);
        this.cameraManager.registerEventListener(this);
        this.poolExecutor = ThreadPoolExecutor.getThreadPool();
    }

    public void unBindView(){
        if (iViewRef != null)
            iViewRef = null;

        onDestory();
        this.cameraManager.unRegisterEventListener(this);
    }

    public T getIView(){
        return iViewRef;
    }

    public  abstract void onDestory();
}
