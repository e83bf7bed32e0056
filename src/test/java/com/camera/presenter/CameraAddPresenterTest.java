/*
 * Checks the add presenter's search, which should report each LAN camera with its already-added
 * flag and stop once destroyed, and its add, which reports a new ID as added and a repeated ID as
 * updated.
 */
package com.camera.presenter;

import static org.junit.Assert.assertEquals;

import com.bluenet.camManager.BCamera;
import com.camera.bean.SearchBean;
import com.camera.view.ICameraAddView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CameraAddPresenterTest extends PresenterTestBase {
    private final CameraAddPresenter presenter = new CameraAddPresenter();

    private void bind() {
        // Each result is recorded as the name, the ID and the flag, so that await can match on a
        // prefix.
        presenter.bindView(new ICameraAddView() {
            public void onSearchCallback(SearchBean bean) {
                hear("found", bean.getCamera().getCameraBean().getDevID(), bean.isAdd());
            }
        }, context);
    }

    @Test
    public void searchFindsEachCameraAndWhetherItIsAddedUntilDestroyed() throws Exception {
        // Added before the search, so its result should carry the flag true.
        addCamera("CAM001", "admin");
        bind();
        presenter.initSerachCamera();
        presenter.searchCamera();
        Map<Object, Object> found = new HashMap<>();
        // Two results are expected in either order, so both are gathered into a map; awaiting each
        // by ID would discard the other.
        for (int i = 0; i < 2; i++) {
            Object[] event = await("found");
            found.put(event[1], event[2]);
        }
        assertEquals(true, found.get("CAM001"));
        assertEquals(false, found.get("CAM002"));

        // After onDestory, a new search must produce nothing within assertSilent's 200 ms.
        presenter.onDestory();
        presenter.searchCamera();
        assertSilent();
    }

    @Test
    public void addedCameraIsReportedThenUpdatedAndStaysListed() throws Exception {
        bind();
        CameraListPresenter listPresenter = new CameraListPresenter();
        // The added and updated events go to a list view, so a list presenter is bound as well.
        listPresenter.bindView(listView(), context);

        presenter.addCamera(camera("CAM001", "admin"));
        assertEquals("CAM001", ((BCamera) await("added")[1]).getCameraBean().getDevID());
        // A new object with the same ID: the update event must carry this instance, and the
        // reloaded list must hold it alone.
        BCamera again = camera("CAM001", "admin");
        presenter.addCamera(again);
        assertEquals(again, await("updated")[1]);

        listPresenter.reloadCameraList();
        assertEquals(List.of(again), await("list")[1]);
    }
}
