/*
 * This single callback is how the add presenter reports each search result.
 */
package com.camera.view;

import com.camera.bean.SearchBean;

/**
 * The add screen: hears each camera that the LAN search finds.
 */
public interface ICameraAddView {
    void onSearchCallback(SearchBean bean);
}
