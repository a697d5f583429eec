package com.galsania.avlib.core;

import com.galsania.avlib.callback.ResultCallback;

/**
 * A queued command with its timestamp and callback; it starts in LINKING with done false.
 */
public class PendingCommand {
    private long timestamp = 0L;
    private LinkState state;
    private String command;
    private boolean done;
    private ResultCallback<PendingCommand> callback;

    public PendingCommand(String command, long timestamp, ResultCallback<PendingCommand> callback) {
        this.command = command;
        this.timestamp = timestamp;
        this.state = LinkState.LINKING;
        this.callback = callback;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public LinkState getState() {
        return state;
    }

    /**
     * State and done are changed independently; nothing here keeps them consistent.
     */
    public void setState(LinkState state) {
        this.state = state;
    }

    public String getCommand() {
        return command;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public ResultCallback<PendingCommand> getCallback() {
        return callback;
    }

    public void setCallback(ResultCallback<PendingCommand> callback) {
        this.callback = callback;
    }
}
