/*
 * Checks that the AP-config presenter connects a camera by ID, passes its Wi-Fi reads and writes
 * to the view and ignores replies that come through another camera, and that an unbound presenter
 * reports nothing.
 */
package com.camera.presenter;

import static org.junit.Assert.assertEquals;

import com.bluenet.camManager.BCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraAPConfigPresenterTest extends PresenterTestBase {
    private final CameraAPConfigPresenter presenter = new CameraAPConfigPresenter();

    @Before
    public void bind() {
        presenter.bindView(apConfigView(), context);
    }

    @Test
    public void connectedCameraAnswersWifiStatusAndSettingButOthersAreDropped() throws Exception {
        // A second camera whose setting, made later, must not reach this presenter's view.
        BCamera garage = addCamera("CAM002", "1234");
        CameraListPresenter listPresenter = new CameraListPresenter();
        listPresenter.bindView(listView(), context);

        // The presenter adds and connects the camera by ID; the list presenter bound above is what
        // hears the added and status events, since those go to a list view.
        presenter.connectCam("CAM001");
        BCamera camera = (BCamera) await("added")[1];
        await("status", camera.getCamHandler(), 1);

        presenter.getWifiStatus(camera);
        // One request is expected to give two replies, and await discards events that don't match,
        // so they must arrive in this order or the second wait times out.
        assertEquals("{\"ssid\":\"home\",\"signal\":80}", await("got", 0x2013L)[2]);
        assertEquals("{\"mode\":\"station\",\"channel\":6}", await("got", 0x2014L)[2]);
        presenter.setWifiParam("{\"ssid\":\"office\"}");
        assertEquals(0, await("set")[1]);

        // A setting on the other camera; assertSilent fails if its result reaches this presenter's
        // view.
        listPresenter.setAlarm433Param(garage, "{\"alarm433\":1}");
        assertSilent();
    }

    @Test
    public void unboundViewHearsNothing() throws Exception {
        BCamera camera = addCamera("CAM001", "admin");
        // Unbound before any request, so neither the read nor the write may produce an event.
        presenter.unBindView();
        presenter.getWifiStatus(camera);
        presenter.setWifiParam("{\"ssid\":\"office\"}");
        assertSilent();
    }
}
