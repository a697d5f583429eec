/*
 * Callbacks for screenshot selection changes and for taps on a screenshot item.
 */
package com.welnetra.common.adapter;

import java.util.Map;

public interface ScreenShotListener {
    void onSelectionChanged();

    void onItemClick(Map<String, Object> item, int position);
}
