/*
 * Each view pushes arrays into one queue, with the event name first and its arguments after; await
 * scans the queue for a matching prefix while pumping the main looper, and assertSilent checks
 * that nothing arrives for a short while. Cameras get a fixed admin user and are added to the
 * manager directly, bypassing the presenters.
 */
package com.camera.presenter;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bluenet.camManager.BCamera;
import com.bluenet.camManager.Camera;
import com.bluenet.camManager.CameraBean;
import com.bluenet.camManager.CameraManager;
import com.camera.view.ICameraAPConfigView;
import com.camera.view.ICameraListView;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * What the presenter tests share: the app, its camera manager, the shipped stand-in cameras and
 * the events that the views hear.
 */
abstract class PresenterTestBase {
    /**
     * The card recording name that the download and player tests use.
     */
    static final String REC = "20261215_083000_1.mp4";
    final Application context = RuntimeEnvironment.getApplication();
    /**
     * The presenters are expected to see this same manager, since cameras added here reach them.
     */
    final CameraManager cameraManager = CameraManager.getDeviceManager(context);
    /**
     * Unbounded and thread-safe, because events may be added from the main looper or from
     * background threads.
     */
    final BlockingQueue<Object[]> heard = new LinkedBlockingQueue<>();

    void hear(Object... event) {
        heard.add(event);
    }

    /**
     * The next event that begins with these values, delivering main-looper messages meanwhile.
     */
    Object[] await(Object... start) throws InterruptedException {
        // Five-second deadline; each round idles the looper and then waits up to 10 ms, so a
        // background event is seen within about 10 ms.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object[] event = heard.poll(10, TimeUnit.MILLISECONDS);
            // Non-matching events are discarded, not put back, so callers must await in arrival
            // order; the match uses equals, so an Integer 1 never matches a Long 1L.
            if (event != null && event.length >= start.length
                    && Arrays.asList(event).subList(0, start.length).equals(Arrays.asList(start))) {
                return event;
            }
        }
        // Thrown after five seconds with the missing prefix in the message.
        throw new AssertionError("not heard: " + Arrays.toString(start));
    }

    void assertSilent() throws InterruptedException {
        // Delivers anything already posted, then gives background work 200 ms; assertNull's
        // message shows any stray event.
        shadowOf(Looper.getMainLooper()).idle();
        Object[] event = heard.poll(200, TimeUnit.MILLISECONDS);
        assertNull(event == null ? null : Arrays.toString(event), event);
    }

    /** What unBindView does before it unregisters: the presenter still hears every event. */
    static void destroyStillRegistered(BasePresenter<?> presenter) {
        // The same package can clear the view reference directly; destroying afterwards leaves the
        // presenter registered.
        presenter.iViewRef = null;
        presenter.onDestory();
    }

    /**
     * The username is always admin and only the password varies, so each test chooses per camera
     * whether the password is wrong.
     */
    static BCamera camera(String id, String password) {
        CameraBean bean = new CameraBean();
        bean.setDevID(id);
        bean.setUsername("admin");
        bean.setPassword(password);
        // A new Camera on every call, so two calls with one ID give two distinct objects.
        BCamera camera = new Camera();
        camera.setCameraBean(bean);
        return camera;
    }

    /** Adds the camera and connects it. */
    BCamera addCamera(String id, String password) {
        BCamera camera = camera(id, password);
        // Goes straight to the manager, so no presenter sees the call itself, only the events it
        // raises.
        cameraManager.addCamera(camera);
        return camera;
    }

    ICameraListView listView() {
        return new ICameraListView() {
            public void cameraStatusChange(long camHandler, int status) {
                // The handle is recorded as a boxed long and the status as an Integer, so awaits
                // must pass matching types, such as camera.getCamHandler() and 1.
                hear("status", camHandler, status);
            }

            public void cameraSnapShot(long camHandler, boolean snapshot) {
                hear("snapshot", camHandler, snapshot);
            }

            public void freshComplete() {
                hear("fresh");
            }

            public void onCameraUpdateComplete(BCamera camera) {
                hear("updated", camera);
            }

            public void loadCameraList(List<BCamera> cameraList) {
                hear("list", cameraList);
            }

            public void onCameraAddComplete(BCamera camera) {
                hear("added", camera);
            }
        };
    }

    ICameraAPConfigView apConfigView() {
        return new ICameraAPConfigView() {
            public void onSetParamResult(int result) {
                hear("set", result);
            }

            public void onGetParamResult(long paramsType, String params) {
                hear("got", paramsType, params);
            }
        };
    }
}
