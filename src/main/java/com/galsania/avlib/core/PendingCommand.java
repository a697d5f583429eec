package com.galsania.avlib.core;

import com.galsania.avlib.callback.ResultCallback;

/**
 * A P2P link to one device with its link handle and callback; it starts in LINKING with direct false.
 */
public class PendingCommand {
    private long linkHandle = 0L;
    private LinkState state;
    private String deviceId;
    private boolean direct;
    private ResultCallback<PendingCommand> callback;

    public PendingCommand(String deviceId, long linkHandle, ResultCallback<PendingCommand> callback) {
        this.deviceId = deviceId;
        this.linkHandle = linkHandle;
        this.state = LinkState.LINKING;
        this.callback = callback;
    }

    public long getLinkHandle() {
        return linkHandle;
    }

    public LinkState getState() {
        return state;
    }

    /**
     * State and direct are changed independently; nothing here keeps them consistent.
     */
    public void setState(LinkState state) {
        this.state = state;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isDirect() {
        return direct;
    }

    public void setDirect(boolean direct) {
        this.direct = direct;
    }

    public ResultCallback<PendingCommand> getCallback() {
        return callback;
    }

    public void setCallback(ResultCallback<PendingCommand> callback) {
        this.callback = callback;
    }
}
