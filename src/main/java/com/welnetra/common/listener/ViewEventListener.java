/*
 * Receives click and long-click events for the item at a list position.
 */
package com.welnetra.common.listener;

import android.view.View;

public interface ViewEventListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
