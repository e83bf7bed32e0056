/*
 * Checks that the card-recording player starts from the requested position for each way of
 * opening, replays on reconnect after showing the status text, and stays closed when unbound
 * during a seek.
 */
package com.camera.presenter;

import static org.junit.Assert.assertEquals;

import com.bluenet.camManager.BCamera;
import com.bluenet.camManager.CameraEvent;
import com.camera.component.QJShareRender;
import com.camera.component.ShaderRender;
import com.camera.view.ICameraPlayTfVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraPlayTfVideoPresenterTest extends PresenterTestBase {
    private final CameraPlayTfVideoPresenter presenter = new CameraPlayTfVideoPresenter();

    /** The first position played, then waits for the last (the recording is 4 KiB: 4 s). */
    private Object playsFrom() throws Exception {
        // await discards the positions in between, so waiting for 3 drains this run before the
        // next call starts another.
        Object first = await("pos")[1];
        await("pos", 3);
        return first;
    }

    @Test
    public void recordingPlaysFromEachStartAndFollowsTheConnection() throws Exception {
        BCamera camera = addCamera("CAM001", "admin");
        presenter.bindView(new ICameraPlayTfVideoView() {
            public void playPos(int pos) {
                hear("pos", pos);
            }

            public void cameraOnlinePlay(long camHandler, String filePath) {
                hear("online", camHandler, filePath);
            }

            public void cameraOnLineStatusShow(String onLineMsg) {
                hear("shown", onLineMsg);
            }
        }, context);

        // Opened without a start, play must begin at 0; seeking to 2 and reopening with 1 must
        // begin at those positions.
        presenter.initPresenter("CAM001", new ShaderRender(), REC);
        assertEquals(0, playsFrom());
        presenter.playTfPos(REC, 2);
        assertEquals(2, playsFrom());
        presenter.initPresenter("CAM001", new ShaderRender(), REC, 1);
        assertEquals(1, playsFrom());
        presenter.initQJPresenter("CAM001", new QJShareRender(), REC);
        assertEquals(0, playsFrom());

        // Adding the camera again is expected to reconnect it; this presenter's view is null, so
        // only the player's view hears the result.
        CameraAddPresenter addPresenter = new CameraAddPresenter();
        addPresenter.bindView(null, context);
        addPresenter.addCamera(camera);
        // The status text comes first, then a request to replay the same recording on this handle.
        assertEquals("Connecting", await("shown")[1]);
        assertEquals(REC, await("online", camera.getCamHandler())[2]);

        // Destroyed during a seek's pause, the screen leaves the recording closed.
        presenter.playTfPos(REC, 1);
        // Unbound right after a seek; no position may arrive within about 0.8 s plus
        // assertSilent's 200 ms.
        presenter.unBindView();
        // Registered directly on the manager, bypassing the presenter, so any playback would still
        // be heard even with the view gone.
        cameraManager.registerEventListener(new CameraEvent() {
            public void onRecordPlayPos(long lHandle, int pos) {
                hear("pos", pos);
            }
        });
        Thread.sleep(800);
        assertSilent();
    }
}
