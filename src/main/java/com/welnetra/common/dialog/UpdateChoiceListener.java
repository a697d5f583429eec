/*
 * Receives the choice from DeviceUpdateDialog: 2 for confirm, 1 for decline.
 */
package com.welnetra.common.dialog;

public interface UpdateChoiceListener {
    void onChoice(int choice);
}
