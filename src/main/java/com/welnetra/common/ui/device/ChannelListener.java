/*
 * Receives the server entity when a camera's channel request succeeds.
 */
package com.welnetra.common.ui.device;

import com.norbenia.projectframe.base.Bean.LibEntity;

public interface ChannelListener {
    void onChannelLoaded(LibEntity entity);
}
