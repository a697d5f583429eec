/*
 * Callbacks reporting each download's outcome, given the item's info map.
 */
package com.welnetra.common.service;

import java.util.Map;

public interface DownloadListener {
    void onSuccess(Map<String,Object> info);
    void onFailure(Map<String,Object> info);
}
