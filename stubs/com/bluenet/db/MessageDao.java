package com.bluenet.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bluenet.camManager.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the camera SDK's message database: local pictures (msgType 1), videos (2) and
 * alarms (3) in SQLite.
 */
public class MessageDao extends SQLiteOpenHelper {
    private static MessageDao messageDao;
    private final Context context;

    private MessageDao(Context context) {
        super(context, "message.db", null, 1);
        this.context = context;
    }

    /**
     * The one instance, made anew for a new application.
     */
    public static synchronized MessageDao getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (messageDao == null || messageDao.context != application) {
            if (messageDao != null) {
                messageDao.close();
            }
            messageDao = new MessageDao(application);
        }
        return messageDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, did TEXT, deviceName TEXT,"
                + " message TEXT, msgType INTEGER, time INTEGER, localPath TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(MessageBean bean) {
        ContentValues values = new ContentValues();
        values.put("did", bean.getDid());
        values.put("deviceName", bean.getDeviceName());
        values.put("message", bean.getMessage());
        values.put("msgType", bean.getMsgType());
        values.put("time", bean.getTime());
        values.put("localPath", bean.getLocalPath());
        getWritableDatabase().insert("message", null, values);
    }

    public List<MessageBean> queryMessage(String did, int msgType) {
        List<MessageBean> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("message", null, "did = ? AND msgType = ?",
                new String[]{did, String.valueOf(msgType)}, null, null, null)) {
            while (cursor.moveToNext()) {
                MessageBean bean = new MessageBean();
                bean.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                bean.setDid(cursor.getString(cursor.getColumnIndexOrThrow("did")));
                bean.setDeviceName(cursor.getString(cursor.getColumnIndexOrThrow("deviceName")));
                bean.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
                bean.setMsgType(cursor.getInt(cursor.getColumnIndexOrThrow("msgType")));
                bean.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
                bean.setLocalPath(cursor.getString(cursor.getColumnIndexOrThrow("localPath")));
                list.add(bean);
            }
        }
        return list;
    }

    public boolean delete(int id) {
        return getWritableDatabase().delete("message", "id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    public int getVideoCount(String did) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "message", "did = ? AND msgType = 2",
                new String[]{did});
    }
}
