/*
 * The type argument tells which list has arrived; the other callbacks report a fetched alarm
 * picture, recording download progress and the download result.
 */
package com.camera.view;

import com.bluenet.camManager.MessageBean;

import java.util.List;

/**
 * The pictures, videos and alarms screen, local and on the TF card.
 */
public interface ICameraMsgView {
    void loadDataComplete(List<MessageBean> list, int type);

    void loadAlarmImgComplete(MessageBean messageBean);

    void onRecordLoading(long timestamp, long avIndex);

    void downLoadComplete(int result);
}
