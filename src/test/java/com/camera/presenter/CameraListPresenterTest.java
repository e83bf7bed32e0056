/*
 * Checks the list presenter: loading and reloading the list, refreshing connections with a status
 * per camera and a delayed completion, caching a snapshot once, deleting, dropping events after
 * destroy, and forwarding an alarm setting. The base class adds cameras straight to the shared
 * manager, and the bound list view records the resulting events in heard.
 */
package com.camera.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bluenet.camManager.BCamera;
import com.camera.utils.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CameraListPresenterTest extends PresenterTestBase {
    private final CameraListPresenter presenter = new CameraListPresenter();

    @Before
    public void bind() {
        presenter.bindView(listView(), context);
    }

    @Test
    public void loadAndReloadDeliverTheCameraList() throws Exception {
        BCamera camera = addCamera("CAM001", "admin");
        // Drops the events from setup, so a list event left over from adding can't be matched.
        heard.clear();
        presenter.loadCameraList();
        assertEquals(List.of(camera), await("list")[1]);
        presenter.reloadCameraList();
        // The reload must hand back the same instance, not a copy.
        assertSame(camera, ((List<?>) await("list")[1]).get(0));
    }

    @Test
    public void freshConnectReportsEachCamerasStatusAndCompletesAfterTwoSeconds() throws Exception {
        BCamera front = addCamera("CAM001", "admin");
        BCamera garage = addCamera("CAM002", "admin");
        // An ID expected to be absent from the LAN, which must end offline with status 2.
        BCamera missing = addCamera("CAM404", "admin");
        // Forcing all three cameras offline first means each one must report afresh during the
        // refresh.
        for (BCamera camera : cameraManager.getCameraList()) {
            camera.setStatus(2);
        }
        // Delivers anything already posted, then clear discards it, so only the refresh's events
        // remain.
        shadowOf(Looper.getMainLooper()).idle();
        heard.clear();

        presenter.freshConnectCamera();
        shadowOf(Looper.getMainLooper()).idle();
        Map<Object, Object> last = new HashMap<>();
        // Keeps only the last status per handle, so intermediate events don't matter; for example,
        // 0 then 1 leaves 1.
        for (Object[] event : heard) {
            last.put(event[1], event[2]);
        }
        // Expected result: the first camera connects, the second rejects the admin password (3),
        // and the unknown ID stays offline (2).
        assertEquals(Map.of(front.getCamHandler(), 1, garage.getCamHandler(), 3, missing.getCamHandler(), 2), last);
        heard.clear();
        // The completion event is expected only once the clock moves two seconds, so heard holds
        // nothing before this point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("fresh", heard.poll()[0]);
    }

    @Test
    public void snapshotIsCachedUnderTheIdAndNotAskedForAgain() throws Exception {
        // The cache is process-wide, so this also overwrites any image an earlier test left for
        // the ID; a stored null must still lead to a fetch.
        ImageLoader.getInstance().putImage("CAM001", null);
        BCamera camera = addCamera("CAM001", "admin");
        presenter.getSnapshot(camera);
        assertEquals(true, await("snapshot", camera.getCamHandler())[2]);
        assertNotNull(ImageLoader.getInstance().getImage("CAM001"));

        // A second request with the image already cached must produce no callback.
        presenter.getSnapshot(camera);
        assertSilent();
    }

    @Test
    public void deleteSucceedsOnceAndTheCameraLeavesTheList() throws Exception {
        BCamera camera = addCamera("CAM001", "admin");
        // The return values are not checked here; the test only records which branch runs.
        CameraListPresenter.IDeleteCameraResult result = new CameraListPresenter.IDeleteCameraResult() {
            public boolean onSuccess() {
                hear("deleted", true);
                return true;
            }

            public boolean onFail() {
                hear("deleted", false);
                return false;
            }
        };
        presenter.deleteCamera(camera, result);
        assertEquals(true, await("deleted")[1]);
        presenter.loadCameraList();
        assertEquals(List.of(), await("list")[1]);
        // Deleting again is expected to fail, because the camera is no longer in the list.
        presenter.deleteCamera(camera, result);
        assertEquals(false, await("deleted")[1]);
    }

    @Test
    public void eventsBetweenDestroyAndUnregisterAreDropped() throws Exception {
        // Leaves the presenter registered but with no view; two adds of the same ID, an add and
        // then an update, must reach no view.
        destroyStillRegistered(presenter);
        addCamera("CAM001", "admin");
        addCamera("CAM001", "admin");
        assertSilent();
    }

    @Test
    public void alarm433SettingReachesTheCamera() throws Exception {
        BCamera camera = addCamera("CAM001", "admin");
        // Its view records set results; the list presenter has no callback for them.
        CameraAPConfigPresenter watcher = new CameraAPConfigPresenter();
        watcher.bindView(apConfigView(), context);
        // As the AP test shows, results for cameras the watcher hasn't queried are dropped, so it
        // reads this camera's Wi-Fi status first, and clear discards those replies.
        watcher.getWifiStatus(camera);
        heard.clear();

        presenter.setAlarm433Param(camera, "{\"alarm433\":1}");
        assertEquals(0, await("set")[1]);
    }
}
