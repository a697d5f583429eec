/*
 * Callbacks a camera list adapter uses to report row clicks and power-toggle progress.
 */
package com.welnetra.common.adapter;

import android.view.View;

public interface CameraActionListener {
    void onStatusChanged();

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);

    void onActionStart();
}
