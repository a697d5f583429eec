/*
 * Sends the held direction's PTZ command with state 1 when the 1 s long-press delay from
 * IntercomController.onTouch elapses.
 */
package com.welnetra.common.ui.device;

class LongPressRunnable implements Runnable {
    int position;
    final IntercomController owner;
    LongPressRunnable(IntercomController owner,int position) {
        this.owner = owner;
        this.position = position;
    }
    @Override
    public void run() {
        owner.sendPtzCommand(position, 1);
    }
}
