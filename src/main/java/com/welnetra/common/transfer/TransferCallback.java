/*
 * Completion and error hooks, called from FileTransfer's worker threads.
 */
package com.welnetra.common.transfer;

public interface TransferCallback {
    void onComplete();

    void onError();
}
