/*
 * Loads the message lists for one camera and hands them to an ICameraMsgView, sorted newest first
 * and marked by day. Lists stored in MessageDao are read on poolExecutor. Lists on the camera's
 * storage card are requested from the BCamera and arrive one entry per callback, gathering in
 * msgList until the count the camera reports is reached. After an alarm log list completes,
 * getImageHandler fetches its pictures one at a time, and onAlarmImageEvent saves each one under
 * imageDir and reports it. initCameraMsgPresenter must run first, since most methods use camera
 * and messageDao, and onDestory ends the picture fetching.
 */
package com.camera.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.bluenet.camManager.BCamera;
import com.bluenet.camManager.MessageBean;
import com.bluenet.db.MessageDao;
import com.bluenet.util.FileUtil;
import com.bluenet.util.LogUtil;
import com.bluenet.util.StringUtil;
import com.camera.utils.FileHelper;
import com.camera.view.ICameraMsgView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraMsgPresenter extends BasePresenter<ICameraMsgView> {
    private BCamera camera;
	/**
	 * Parses the timestamps of alarm log entries in onAlarmLogList.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Turns an entry's time into the day string that groupData compares and sets.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    private MessageDao messageDao;
    /**
     * Counts storage-card recording replies for the current query; when it equals the total the
     * camera reports, the list is delivered and the count returns to zero.
     */
    private int recordCount = 0;
    /**
     * Counts alarm log replies in the same way for the alarm query.
     */
    private int alarmLogCount = 0;
    /**
     * Gathers the replies of the current card query; groupData empties it on delivery, and
     * onDestory sets it to null.
     */
    private List<MessageBean> msgList = new ArrayList<>();
    /**
     * Queue of alarm entries whose pictures are still to be fetched, head first.
     */
    private List<MessageBean> alarmImgList = new ArrayList<>();
    private File imageDir = new File(FileHelper.IMAGE_PATH);
    /**
     * The alarm entry whose picture was last requested; onAlarmImageEvent saves the arriving
     * picture under its name.
     */
    private MessageBean messageBean;
    /**
     * Set when the previous picture has arrived or was already on disk, which lets the handler
     * take the next entry.
     */
    private boolean isGet = false;
    /**
     * Set when a new alarm list fills the queue, so the handler takes its first entry without
     * waiting for a picture.
     */
    private boolean isFrist = false;
    /**
     * Created with no Looper argument, so it runs on the looper of the thread that constructs the
     * presenter. Each message takes at most one queue entry. An entry already saved locally is
     * skipped and the next is tried 10 ms later; otherwise its file name is requested and the
     * handler checks again every 800 ms until isGet shows the picture came. An empty queue ends
     * the loop, since nothing is rescheduled.
     */
    private Handler getImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (camera == null) return;
            if (alarmImgList.size() == 0) {
                return;
            }
            if (isFrist) {
                isFrist = false;
                // The first entry is taken even though no picture has arrived yet.
                messageBean = alarmImgList.remove(0);

                // A picture already on disk needs no request; isGet stays true so the 10 ms retry
                // takes the next entry at once.
                if (!StringUtil.isEmpty(messageBean.getLocalPath()) && FileUtil.isFileExists(messageBean.getLocalPath())) {
                    isGet = true;
                    LogUtil.printLog("isFileExists ==" + messageBean.getLocalPath());
                    getImageHandler.sendEmptyMessageDelayed(0, 10);
                    return;
                }

                JSONObject object = new JSONObject();
                try {
                    object.put("tf_filename", messageBean.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.printLog("GET_CGI_PARAM_TF_PICTURE_KEY1 tf_filename ==" + object.toString());
                camera.GetCameraParam(24839, object.toString());
            } else if (isGet) {
                isGet = false;
                messageBean = alarmImgList.remove(0);
                if (!StringUtil.isEmpty(messageBean.getLocalPath()) && FileUtil.isFileExists(messageBean.getLocalPath())) {
                    isGet = true;
                    LogUtil.printLog("isFileExists ==" + messageBean.getLocalPath());
                    getImageHandler.sendEmptyMessageDelayed(0, 10);
                    return;
                }

                JSONObject object = new JSONObject();
                try {
                    object.put("tf_filename", messageBean.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.printLog("GET_CGI_PARAM_TF_PICTURE_KEY2 tf_filename ==" + object.toString());
                camera.GetCameraParam(24839, object.toString());
            }
            // Keeps polling while a request is pending; the next entry is taken on the first poll
            // after onAlarmImageEvent sets isGet.
            getImageHandler.sendEmptyMessageDelayed(0, 800);
        }
    };


    /**
     * Must run before the load and record methods, which use camera and messageDao without a
     * check; creates the picture directory on first use.
     */
    public void initCameraMsgPresenter(String did) {
        camera = cameraManager.getCamera(did);
        messageDao = MessageDao.getInstance(context);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
    }

    /**
     * Reads the stored entries of type 1 for this camera off the calling thread and delivers them
     * grouped by day with tag 1; the two loaders below do the same for types 2 and 3.
     */
    public void loadPictureList() {
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<MessageBean> list = new ArrayList<>();
                list.addAll(messageDao.queryMessage(camera.getCameraBean().getDevID(), 1));
                sort(list);
                if (getIView() != null) {
                    getIView().loadDataComplete(groupData(list), 1);
                }
            }
        });
    }

    /**
     * Type 2 is what saveLocalRecord writes for downloaded card recordings.
     */
    public void loadLocalVideoList() {
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<MessageBean> list = new ArrayList<>();
                list.addAll(messageDao.queryMessage(camera.getCameraBean().getDevID(), 2));
                sort(list);
                if (getIView() != null) {
                    getIView().loadDataComplete(groupData(list), 2);
                }
            }
        });
    }

    public void loadAlarmList() {
        if (camera == null || messageDao == null) return;
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<MessageBean> list = new ArrayList<>();
                list.addAll(messageDao.queryMessage(camera.getCameraBean().getDevID(), 3));
                sort(list);
                if (getIView() != null) {
                    getIView().loadDataComplete(groupData(list), 3);
                }
            }
        });
    }

    /**
     * 加载告警日志
     */
    public void loadTfAlarmLog(int start_year, int start_month, int start_day) {
        if (camera == null) {
            return;
        }
        msgList.clear();
        // A new query counts afresh, and the pictures of an earlier list are no longer fetched.
        alarmLogCount = 0;
        alarmImgList.clear();
        getImageHandler.removeMessages(0);

        JSONObject object = new JSONObject();
        try {

            // Builds the first and last second of the chosen day; %02d pads a month of 3 to 03 so
            // the pattern below parses it.
            String startDatestr = String.format("%d-%02d-%02d 00:00:00", start_year, start_month, start_day);
            String endDatestr = String.format("%d-%02d-%02d 23:59:59", start_year, start_month, start_day);

            // Parsed in the default time zone, so the range is that local day; a parse failure is
            // caught below and no request is sent.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startData = simpleDateFormat.parse(startDatestr);
            Date endData = simpleDateFormat.parse(endDatestr);

            // The camera takes both ends as seconds since the epoch, hence the division by 1000.
            object.put("start_date", startData.getTime() / 1000);
            object.put("end_date", endData.getTime() / 1000);
            camera.GetCameraParam(24627, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载存储卡录像
     */
    public void loadTfVideo(int start_year, int start_month, int start_day) {
        if (camera == null) {
            return;
        }
        msgList.clear();
        alarmImgList.clear();
        // A list cut short before must not count toward this one.
        recordCount = 0;
        camera.getTfVideoList(start_year, start_month, start_day, start_year, start_month, start_day);
    }

    public void deleteMsg(final MessageBean msg) {
        // The file is removed only after its row was deleted, so a failed delete keeps both.
        if (messageDao.delete(msg.getId())) {
            FileUtil.deleteFile(msg.getLocalPath());
        }
    }

    /**
     * 重新下载TF卡某张告警图片
     */
    public void getTfImage(String resName) {
        if (camera == null) {
            return;
        }

        // Sends the same request the handler uses but leaves messageBean unchanged, so the
        // arriving picture is saved under the entry the handler last took.
        JSONObject object = new JSONObject();
        try {
            object.put("tf_filename", resName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.printLog("GET_CGI_PARAM_TF_PICTURE_KEY1 tf_filename ==" + object.toString());
        camera.GetCameraParam(24839, object.toString());
    }


    public void setbRecordLoading(boolean record, long avIndex) {
        if (camera == null) {
            return;
        }
        // Both values go straight to the camera; saveLocalRecord later resets them to false and 0.
        camera.setbRecordLoading(record);
        camera.setRecordLoadingSize(avIndex);
    }

    public String startLoadRecord(String recName) {
        if (camera == null) {
            return "";
        }
        // Only a camera whose status is 1 starts a download; any other status yields an empty
        // name.
        if (camera.getStatus() != 1) {
            return "";
        }

        messageDao = MessageDao.getInstance(context);
        // Numbers the file after the videos already stored for this device: with four stored, the
        // name ends in _5.mp4.
        int index = messageDao.getVideoCount(camera.getCameraBean().getDevID()) + 1;

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String date = format.format(new Date());

        // Name layout: VIDEO_PATH, then the yyyyMMdd_HHmmss timestamp, the device id and the
        // index, then .mp4.
        String fileName = FileHelper.VIDEO_PATH + date + "_" + camera.getCameraBean().getDevID() + "_" + index + ".mp4";
        System.out.println("----------------fileName == " + fileName);
        camera.OpenPlayBack(fileName, recName);
        return fileName;
    }


    public void stopLoadRecord(String fileName, String localPath) {
        if (camera == null) {
            return;
        }
        // The playback is closed before the record is stored.
        camera.ClosePlayBack(fileName);
        saveLocalRecord(fileName, localPath);
    }

    public void saveLocalRecord(String fileName, String localPath) {
        // Clears the camera's loading flag and size even when no file is saved.
        setbRecordLoading(false, 0);

        // A null path stores nothing; otherwise a type 2 row is added, which loadLocalVideoList
        // reads, and a media scan broadcast makes the file visible to other apps.
        if (localPath != null) {
            MessageBean msg = new MessageBean();
            msg.setMsgType(2);
            msg.setMessage("tf_download");
            msg.setTime(System.currentTimeMillis());
            msg.setLocalPath(localPath);
            msg.setDeviceName(camera.getCameraBean().getDevName());
            msg.setDid(camera.getCameraBean().getDevID());
            messageDao.insert(msg);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(localPath));
            intent.setData(uri);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onRecordLoading(long timestamp, long avIndex) {
        if (getIView() != null) {
            getIView().onRecordLoading(timestamp, avIndex);
        }
    }

    @Override
    public void onCameraStatusChangeEvent(long nativeContext, int nCameraStatus) {
        // Only a status of 2 for this camera's own handle is reported, as a download result of -1.
        if (nCameraStatus == 2 && camera != null && nativeContext == camera.getCamHandler()) {
            if (getIView() != null) {
                getIView().downLoadComplete(-1);
            }
        }
    }

    /**
     * Accepts a name only if, resolved under imageDir, its canonical path stays inside that
     * directory; a name such as ../x.jpg climbs out and yields false, as does an empty name or an
     * I/O error.
     */
    private boolean isInImageDir(String name) {
        if (StringUtil.isEmpty(name)) {
            return false;
        }
        try {
            String base = imageDir.getCanonicalPath() + File.separator;
            return new File(imageDir, name).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Orders by time, newest first, since rhs is compared against lhs.
     */
    private void sort(List<MessageBean> list) {
        Collections.sort(list, new Comparator<MessageBean>() {
            @Override
            public int compare(MessageBean lhs, MessageBean rhs) {
                return Long.compare(rhs.getTime(), lhs.getTime());
            }
        });
    }

    /**
     * 时间分组，将信息按日分组
     *
     * @param temp 所有信息
     * @return 按日分组后的信息
     */
    private List<MessageBean> groupData(List<MessageBean> temp) {
        // Expects a list sorted by time. It empties temp and returns its items in the same order,
        // setting the day string only on the first item of each day: for A and B on one day and C
        // on the next, A and C get a date and B does not. An empty list gives an empty result.
        List<MessageBean> data = new ArrayList<>();
        if (temp.size() > 0) {
            MessageBean first = temp.remove(0);

            String lastTime = dayFormat.format(new Date(first.getTime()));

            // len is taken after the first removal, so the loop removes each remaining item
            // exactly once.
            int len = temp.size();
            first.setDate(lastTime);
            data.add(first);

            for (int i = 0; i < len; i++) {
                MessageBean messageBean = temp.remove(0);
                String time = dayFormat.format(new Date(messageBean.getTime()));
                if (lastTime.equals(time)) {
                    data.add(messageBean);
                } else {
                    messageBean.setDate(time);
                    data.add(messageBean);
                    lastTime = time;
                }
            }
        }

        return data;
    }

    @Override
    public void onDestory() {
        // The null msgList is what the card callbacks test to drop late replies, and removing the
        // handler's messages stops the picture loop.
        if (msgList != null) {
            msgList.clear();
            msgList = null;
        }
        getImageHandler.removeMessages(0);
    }

    @Override
    public void onRecordFileList(long nativeContext, int nRecnt, String fileName, String startTime, int fileSize,
                                 int curFileIndex, int fileType) {
        // msgList is null once onDestory has run, while replies may still arrive.
        if (camera == null || msgList == null) {
            return;
        }
        // A count of zero means the card has no recordings, so an empty list goes to the view with
        // tag 4.
        if (nRecnt == 0) {
            if (getIView() != null) {
                msgList.clear();
                getIView().loadDataComplete(msgList, 4);
            }
        } else {
            // Replies for another camera's handle are ignored and not counted.
            if (nativeContext == camera.getCamHandler()) {
                recordCount++;
                MessageBean msg = new MessageBean();
                msg.setDeviceName(camera.getCameraBean().getDevName());
                msg.setMessage(camera.getCameraBean().getDevName());
                msg.setVideoSize(fileSize);
                msg.setTfPath(fileName);
                msg.setDid(camera.getCameraBean().getDevID());
                msg.setMsgType(4);
                // This default 1 is always replaced below: the file name picks the type, so a name
                // containing _2. gives 5 and an unmatched name gives 3; _10. does not contain _1.,
                // so it reaches its own branch.
                msg.setVideoType(1);
                if (fileName.contains("_1.")) {
                    msg.setVideoType(4);
                } else if (fileName.contains("_2.")) {
                    msg.setVideoType(5);
                } else if (fileName.contains("_5.")) {
                    msg.setVideoType(6);
                } else if (fileName.contains("_4.")) {
                    msg.setVideoType(7);
                } else if (fileName.contains("_6.")) {
                    msg.setVideoType(8);
                } else if (fileName.contains("_9.")) {
                    msg.setVideoType(9);
                } else if (fileName.contains("_10.")) {
                    msg.setVideoType(10);
                } else {
                    msg.setVideoType(3);
                }
                // startTime is in epoch seconds and must be numeric, or Long.valueOf throws.
                long fileTime = Long.valueOf(startTime);
                msg.setTime(fileTime * 1000);

                msgList.add(msg);

                // The entry that completes the count triggers delivery; groupData then empties
                // msgList for the next query.
                if (nRecnt == recordCount) {
                    recordCount = 0;
                    sort(msgList);
                    if (getIView() != null) {
                        getIView().loadDataComplete(groupData(msgList), 4);
                    }
                }
            }
        }
    }

    @Override
    public void onRecordFileList(final long nativeContext, final String result) {
        // Parses the JSON reply on poolExecutor and feeds each element to the per-entry callback
        // with the array length as total, so the last element completes the list. An empty array
        // delivers nothing, and a parse failure stops the remaining elements.
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONArray jsonArray = object.getJSONArray("array");
                    int nRecnt = jsonArray.length();
                    for (int i = 0; i < nRecnt; i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String fileName = obj.getString("record_name0");
                        String mTime = obj.getString("record_time0");
                        int fileSize = obj.getInt("record_size0");
                        onRecordFileList(nativeContext, nRecnt, fileName, mTime, fileSize, 0, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAlarmLogList(long nativeContext, int nPicnt, String picName, String mTime, String timestamp, int alarmCase,
                               int fileType) {
        if (camera == null || msgList == null) {
            return;
        }
        LogUtil.printLog("+++++++onAlarmLogList --> filecount = " + nPicnt + ",picName == " + picName);
        // Entries from other camera handles are dropped uncounted.
        if (nativeContext == camera.getCamHandler()) {
            alarmLogCount++;
            MessageBean msg = new MessageBean();
            msg.setAlarmType(fileType);
            msg.setMessage(picName);
            msg.setTfPath(mTime);
            msg.setMsgType(11);
            msg.setVideoSize(alarmCase);
            // A local path is set only for names that stay inside imageDir; the handler uses it to
            // skip pictures already on disk.
            if (isInImageDir(picName)) {
                msg.setLocalPath(FileHelper.IMAGE_PATH + picName);
            }
            try {
                // If the timestamp does not parse, the entry keeps its default time.
                msg.setTime(format.parse(timestamp).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            msgList.add(msg);

            if (nPicnt == alarmLogCount) {
                alarmLogCount = 0;
                sort(msgList);
                // The queue must be filled before groupData, which removes every item from
                // msgList.
                alarmImgList.addAll(msgList);
                // isFrist lets the handler take the first entry at once.
                isFrist = true;
                getImageHandler.sendEmptyMessage(0);

                if (getIView() != null) {
                    getIView().loadDataComplete(groupData(msgList), 11);
                }
            }
        }
    }

    @Override
    public void onAlarmImageEvent(long nativeContext, byte[] imgBuf, int len) {
        LogUtil.printLog("+++++++++onAlarmImageEvent imgBuf.length len==" + imgBuf.length + "  ,and len==" + len);
        if (camera == null) return;
        if (nativeContext == camera.getCamHandler()) {
            // Set for any picture event from this camera, even one that fails to decode, so the
            // handler moves on either way.
            isGet = true;
            LogUtil.printLog("+++++++++isGet==" + isGet);
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeByteArray(imgBuf, 0, len);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.printLog("+++++++++++++e msg == " + e.getMessage() + " casee==" + e.getCause());
            }

            if (bitmap != null) {
                LogUtil.printLog("++++++++++++++++++bitmap is not null");
                // The picture is saved under the name of messageBean, the entry the handler last
                // took, and only if that name stays inside imageDir.
                if (messageBean != null && isInImageDir(messageBean.getMessage())) {
                    LogUtil.printLog("++++++++++++++++++picName == " + messageBean.getMessage());
                    String localPath = FileHelper.savePicturetoDisk(bitmap, messageBean.getMessage());
                    LogUtil.printLog("++++++++++++++++localPath == " + localPath);
                    // The bitmap is recycled once saved; the view receives the updated entry, not
                    // the bitmap.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                        System.gc();
                    }
                    messageBean.setLocalPath(localPath);
                    if (getIView() != null) {
                        getIView().loadAlarmImgComplete(messageBean);
                    }
                }
            } else {
                LogUtil.printLog("++++++++++++++++++bitmap is null");
            }
        }
    }
}
