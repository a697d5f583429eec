/*
 * Called by UpdateDialog when its confirm button is tapped.
 */
package com.welnetra.common.dialog;

public interface UpdateConfirmListener {
    void onConfirm();
}
