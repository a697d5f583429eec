/*
 * Receives the framework broadcast action and passes the entity from each intent to every
 * registered listener, in the order they were added.
 */
package com.norbenia.projectframe.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norbenia.projectframe.base.Bean.LibEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Receiver extends BroadcastReceiver {
    /**
     * Set to null by release, after which add and remove do nothing.
     */
    private List<BroadcastListener> listeners = new ArrayList<BroadcastListener>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("welnetra.common.ProjectFrame.BROADCAST")) {
            LibEntity entity;
            try {
                Serializable s = intent
                        .getSerializableExtra(LibEntity.class.getName());
                // A missing extra, an extra of another type or a failed read all give a new empty
                // LibEntity, so listeners never get null.
                entity = s != null && s instanceof LibEntity ? (LibEntity) s
                        : new LibEntity();
            } catch (Exception e) {
                entity = new LibEntity();
            }
            for (BroadcastListener listener : listeners)
                listener.onEntityReceived(entity);
        }
    }

    public void addListener(BroadcastListener listener) {
        if (listeners != null) {
            // Duplicates are allowed, and a listener added twice is called twice for each
            // broadcast.
            listeners.add(listener);
        }
    }

    public void removeListener(BroadcastListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
    
    public void release(){
        listeners.clear();
        listeners = null;
    }
}
