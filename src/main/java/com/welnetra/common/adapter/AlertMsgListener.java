/*
 * Callbacks the alert list adapter raises when checkbox selection changes or a row is tapped.
 */
package com.welnetra.common.adapter;

import java.util.Map;

public interface AlertMsgListener {
    void onSelectionChanged();
    void onItemSelected(Map<String, Object> data);
}
