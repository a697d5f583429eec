/*
 * Single no-argument callback, run when an action takes place.
 */
package com.welnetra.common.widget;

public interface ActionCallback {
    void onAction();
}
