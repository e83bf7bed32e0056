/*
 * Checks the message presenter against the message database, local files and the camera's card.
 * Local pictures, videos and alarms come back newest first, with a date set only on each day's
 * first entry; deleting a message removes its file only when its row goes; card recordings, card
 * alarm pictures and recording downloads are checked for the expected types, paths and results.
 */
package com.camera.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bluenet.camManager.BCamera;
import com.bluenet.camManager.MessageBean;
import com.bluenet.db.MessageDao;
import com.camera.utils.FileHelper;
import com.camera.view.ICameraMsgView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraMsgPresenterTest extends PresenterTestBase {
    private final CameraMsgPresenter presenter = new CameraMsgPresenter();
    private BCamera camera;

    @Before
    public void bind() {
        // The camera is added before binding, so the presenter, initialized with this ID, has a
        // connected camera to ask.
        camera = addCamera("CAM001", "admin");
        presenter.bindView(new ICameraMsgView() {
            public void loadDataComplete(List<MessageBean> list, int type) {
                // Copies the list, so any later change the presenter makes can't alter what the
                // assertions see.
                hear("data", type, new ArrayList<>(list));
            }

            public void loadAlarmImgComplete(MessageBean messageBean) {
                hear("image", messageBean);
            }

            public void onRecordLoading(long timestamp, long avIndex) {
                // Only the index is recorded; the test expects it to equal the bytes loaded, 1024.
                hear("loading", avIndex);
            }

            public void downLoadComplete(int result) {
                hear("downloaded", result);
            }
        }, context);
        // This runs after bindView, and the later calls in each test rely on this device ID.
        presenter.initCameraMsgPresenter("CAM001");
    }

    /**
     * Stores a CAM001 row whose message is the time text and whose time is that text parsed to
     * epoch milliseconds in the JVM's default zone; a malformed text throws ParseException.
     */
    private MessageBean insert(int msgType, String time, String localPath) throws Exception {
        MessageBean msg = new MessageBean();
        msg.setDid("CAM001");
        msg.setMsgType(msgType);
        msg.setMessage(time);
        msg.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime());
        msg.setLocalPath(localPath);
        MessageDao.getInstance(context).insert(msg);
        return msg;
    }

    @SuppressWarnings("unchecked")
    private List<MessageBean> data(int type) throws Exception {
        return (List<MessageBean>) await("data", type)[2];
    }

    @Test
    public void localListsComeNewestFirstWithTheDateOnEachDaysFirst() throws Exception {
        // Three type-1 rows, two on the later day and one on the day before, inserted out of
        // order; the type-2 and type-3 rows check the other lists.
        insert(1, "2026-12-14 09:00", null);
        insert(1, "2026-12-15 08:00", null);
        insert(1, "2026-12-15 18:00", null);
        insert(2, "2026-12-15 12:00", null);
        insert(3, "2026-12-13 07:00", null);

        presenter.loadPictureList();
        List<MessageBean> pictures = data(1);
        // Newest first: the later day's evening entry, then its morning entry, which carries no
        // date because it shares the day of the entry above.
        assertEquals("2026-12-15 18:00", pictures.get(0).getMessage());
        assertEquals("2026-12-15", pictures.get(0).getDate());
        assertEquals("2026-12-15 08:00", pictures.get(1).getMessage());
        assertNull(pictures.get(1).getDate());
        assertEquals("2026-12-14", pictures.get(2).getDate());
        // Only the type-2 row may head the video list, so its message shows that the list is
        // filtered by type.
        presenter.loadLocalVideoList();
        assertEquals("2026-12-15 12:00", data(2).get(0).getMessage());
        presenter.loadAlarmList();
        assertEquals("2026-12-13", data(3).get(0).getDate());
    }

    @Test
    public void deletedMessageTakesItsFileOnlyWhenTheRowGoes() throws Exception {
        File file = new File(context.getFilesDir(), "picture.jpg");
        assertTrue(file.createNewFile());
        insert(1, "2026-12-15 08:00", file.getPath());
        presenter.loadPictureList();
        MessageBean msg = data(1).get(0);

        // The first delete removes the row and therefore the file, so the reload must come back
        // empty.
        presenter.deleteMsg(msg);
        assertFalse(file.exists());
        presenter.loadPictureList();
        assertEquals(List.of(), data(1));

        // The file is recreated, and deleting the same message again finds no row, so the file
        // must stay.
        assertTrue(file.createNewFile());
        presenter.deleteMsg(msg);
        assertTrue(file.exists());
    }

    @Test
    public void tfRecordingsOfADayCarryTheirVideoType() throws Exception {
        // A list cut short before: one entry of two.
        presenter.onRecordFileList(camera.getCamHandler(), 2, "20261214_080000_1.mp4", "1797228000", 1024, 0, 0);
        // The partial reply sent above must not count toward this day's list, which should hold
        // its own two recordings.
        presenter.loadTfVideo(2026, 12, 15);
        List<MessageBean> records = data(4);
        assertEquals(2, records.size());
        // Only the day's first recording carries the date, and each keeps the video type from the
        // card, 10 and 4 here.
        assertEquals("2026-12-15", records.get(0).getDate());
        assertEquals(10, records.get(0).getVideoType());
        assertEquals(4, records.get(1).getVideoType());

        // The day the stale entry belongs to must still come back empty, so the partial reply was
        // discarded rather than kept.
        presenter.loadTfVideo(2026, 12, 14);
        assertEquals(List.of(), data(4));
    }

    @Test
    public void tfAlarmPicturesAreListedThenFetchedIntoTheImageFolder() throws Exception {
        // Loaded again before the first list's picture is fetched.
        presenter.loadTfAlarmLog(2026, 12, 15);
        // Drops the first list's event, while that list's picture fetch may still be pending as
        // the list is requested again.
        heard.remove();
        presenter.loadTfAlarmLog(2026, 12, 15);
        // await skips everything else until the second list arrives.
        List<MessageBean> alarms = data(11);
        assertEquals("20261215_101500_3.jpg", alarms.get(0).getMessage());
        MessageBean fetched = (MessageBean) await("image")[1];
        // The fetched picture is the list's own instance, updated in place with its local path.
        assertSame(alarms.get(0), fetched);
        assertEquals(FileHelper.IMAGE_PATH + "20261215_101500_3.jpg", fetched.getLocalPath());
        assertTrue(new File(fetched.getLocalPath()).exists());
        presenter.getTfImage("20261215_101500_3.jpg");
        assertEquals(fetched, await("image")[1]);

        // A name containing a parent-folder step is expected to get no local path.
        presenter.onAlarmLogList(camera.getCamHandler(), 1, "../escape.jpg", "0", "2026-12-15 10:00:00", 3, 0);
        assertNull(data(11).get(0).getLocalPath());
    }

    @Test
    public void repliesReachTheNextScreenWhileTheLastIsStillRegistered() throws Exception {
        // Keeps this screen's view so that a second presenter can take it over.
        ICameraMsgView view = presenter.getIView();
        // The first presenter stays registered, and the reply to the new presenter is still
        // expected to reach the view.
        destroyStillRegistered(presenter);
        CameraMsgPresenter next = new CameraMsgPresenter();
        next.bindView(view, context);
        next.initCameraMsgPresenter("CAM001");
        next.loadTfAlarmLog(2026, 12, 15);
        // Heard at once; the looper stays idle, so no picture is fetched.
        assertEquals(11, heard.remove()[1]);
    }

    @Test
    public void tfRecordingIsDownloadedUntilStoppedOrOffline() throws Exception {
        presenter.setbRecordLoading(true, 0);
        // Returns the local target: VIDEO_PATH plus a name that ends with the device ID and the
        // recording's trailing number.
        String fileName = presenter.startLoadRecord(REC);
        assertEquals(FileHelper.VIDEO_PATH, fileName.substring(0, FileHelper.VIDEO_PATH.length()));
        assertTrue(fileName.endsWith("_CAM001_1.mp4"));
        assertEquals(1024L, await("loading")[1]);
        // Stopping is expected to leave the file on disk and add it to the local video list under
        // that path.
        presenter.stopLoadRecord(fileName, fileName);
        assertTrue(new File(fileName).exists());
        presenter.loadLocalVideoList();
        assertEquals(fileName, data(2).get(0).getLocalPath());

        // Destroying another camera must not end this download, so nothing is heard.
        addCamera("CAM002", "1234").destoryCamera();
        assertSilent();
        // Destroying this camera is expected to report -1, after which a new download returns an
        // empty name.
        camera.destoryCamera();
        assertEquals(-1, await("downloaded")[1]);
        assertEquals("", presenter.startLoadRecord(REC));
    }
}
