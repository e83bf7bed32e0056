/*
 * Drives the add and list presenters end to end through one object that implements both view
 * interfaces and prints every callback. Search results collect into found; a latch sized to that
 * count waits for each added camera to leave the connecting state; the list presenter then
 * supplies the cameras, whose snapshots are requested before their cached state is printed.
 * Robolectric holds main-looper messages until the looper is idled, so the test idles it
 * explicitly after each step.
 */
package com.camera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bluenet.camManager.BCamera;
import com.camera.bean.Contants;
import com.camera.bean.SearchBean;
import com.camera.presenter.CameraAddPresenter;
import com.camera.presenter.CameraListPresenter;
import com.camera.utils.ImageLoader;
import com.camera.view.ICameraAddView;
import com.camera.view.ICameraListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The example (mvn -B test -Dtest=CameraExample): a screen that prints what the presenters tell
 * it. It searches the stand-in LAN, adds each camera found with admin/admin, refreshes the
 * connections, asks for snapshots and prints each camera's ID, status and snapshot.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraExample implements ICameraAddView, ICameraListView {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * onSearchCallback fills this list, and idOf also uses it to turn handles into device IDs.
     */
    private final List<BCamera> found = new ArrayList<>();
    /**
     * loadCameraList replaces this list wholesale; it starts empty, so the snapshot loops do
     * nothing if no list arrives.
     */
    private List<BCamera> cameras = new ArrayList<>();
    /**
     * Created only after the search settles, because its count is the number found;
     * cameraStatusChange dereferences it, so a status event that arrives before then would hit
     * null.
     */
    private CountDownLatch connected;

    @Test
    public void run() throws Exception {
        CameraAddPresenter addPresenter = new CameraAddPresenter();
        CameraListPresenter listPresenter = new CameraListPresenter();
        addPresenter.bindView(this, context);
        listPresenter.bindView(this, context);

        addPresenter.initSerachCamera();
        addPresenter.searchCamera();
        // Runs any search callbacks posted to the main looper, so found is complete before the
        // latch is sized from it.
        shadowOf(Looper.getMainLooper()).idle();
        // One count per camera found; with none found, the latch starts at zero and the wait loop
        // below is skipped.
        connected = new CountDownLatch(found.size());
        for (BCamera camera : found) {
            // Every found camera gets the same credentials; a camera whose password differs ends
            // in status 3, which still counts down.
            camera.getCameraBean().setUsername("admin");
            camera.getCameraBean().setPassword("admin");
            addPresenter.addCamera(camera);
        }
        // Waits at most 100 rounds of about 20 ms each, roughly two seconds plus idle time,
        // pumping the looper so status callbacks arrive; it stops early once every camera has left
        // status 0.
        for (int i = 0; i < 100 && connected.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The refresh comes first and the list load after it, so cameras is set before snapshots
        // are requested; the refresh's completion arrives later, during the two-second idle.
        listPresenter.freshConnectCamera();
        listPresenter.loadCameraList();
        for (BCamera camera : cameras) {
            listPresenter.getSnapshot(camera);
        }
        // idleFor moves Robolectric's clock forward two seconds, which also runs delayed messages;
        // the list test expects the refresh to complete at that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (BCamera camera : cameras) {
            String id = camera.getCameraBean().getDevID();
            // This line reads the shared cache, so a null bitmap stored for the ID also prints
            // none.
            System.out.println(id + ": " + Contants.getOnlineStatusString(camera.getStatus(), context)
                    + ", snapshot " + (ImageLoader.getInstance().getImage(id) != null ? "cached" : "none"));
        }
        // Both presenters are unbound so that they stop delivering to this object.
        addPresenter.unBindView();
        listPresenter.unBindView();
    }

    public void onSearchCallback(SearchBean bean) {
        System.out.println("found " + bean.getCamera().getCameraBean().getDevID() + " \""
                + bean.getCamera().getCameraBean().getDevName() + "\"");
        found.add(bean.getCamera());
    }

    public void onCameraAddComplete(BCamera camera) {
        System.out.println("added " + camera.getCameraBean().getDevID());
    }

    public void cameraStatusChange(long camHandler, int status) {
        System.out.println(idOf(camHandler) + ": " + Contants.getOnlineStatusString(status, context));
        // Status 0 means still connecting; every other status, including failures, counts as
        // settled, so a camera that fails to connect still releases the wait.
        if (status != 0) {
            connected.countDown();
        }
    }

    /**
     * Maps a handle back to a device ID through found; a handle that is not in found prints as the
     * raw number.
     */
    private String idOf(long camHandler) {
        for (BCamera camera : found) {
            if (camera.getCamHandler() == camHandler) {
                return camera.getCameraBean().getDevID();
            }
        }
        return String.valueOf(camHandler);
    }

    public void loadCameraList(List<BCamera> cameraList) {
        cameras = cameraList;
    }

    public void cameraSnapShot(long camHandler, boolean snapshot) {
        // The flag is not printed here, because the final loop reports each snapshot from the
        // cache instead.
        System.out.println(idOf(camHandler) + ": snapshot");
    }

    public void freshComplete() {
        System.out.println("refreshed");
    }

    public void onCameraUpdateComplete(BCamera camera) {
        System.out.println("updated " + camera.getCameraBean().getDevID());
    }
}
