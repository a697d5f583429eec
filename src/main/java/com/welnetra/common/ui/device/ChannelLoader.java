/*
 * Requests a camera's channel data from the server through ServerApi. On success it passes the
 * returned entity to the ChannelListener given at construction. On failure it only dismisses the
 * current dialog.
 */
package com.welnetra.common.ui.device;

import com.norbenia.projectframe.ResultStatus;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.transfer.DialogManager;

public class ChannelLoader {

    private ChannelListener listener;

    /**
     * With the no-argument constructor private, callers must use the listener constructor,
     * although the listener itself may still be null.
     */
    private ChannelLoader() {

    }

    public ChannelLoader(ChannelListener listener) {
        this.listener = listener;
    }

    public void requestChannel(String cameraId) {
        ServerApi.getInstance().getChannelSurvey("getChannel", cameraId, entity -> {
            ServerApi.getInstance().handleResult(entity, resultStatus -> {
                if (resultStatus == ResultStatus.SUCCESS) {
                    if (listener != null) {
                        listener.onChannelLoaded(entity);
                    }
                } else {
                    // The failure path never calls the listener, so callers get no signal beyond
                    // the dialog closing.
                    DialogManager.getInstance().dismissDialog();
                }
            });
        });
    }

}
