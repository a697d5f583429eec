/*
 * Callback that receives each entity sent through the framework broadcast.
 */
package com.norbenia.projectframe.broadcast;

import com.norbenia.projectframe.base.Bean.LibEntity;

public interface BroadcastListener {
    void onEntityReceived(LibEntity entity);
}
