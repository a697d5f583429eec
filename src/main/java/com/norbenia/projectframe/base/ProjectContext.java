/*
 * Application subclass that publishes itself, its resources and its preferences helper through
 * static fields once onCreate runs, so other code can reach them without a Context. It also owns
 * one Receiver registered for the framework broadcast action. broadcast packs an entity into an
 * intent with that action, and the receiver hands it to every listener added through addListener.
 */
package com.norbenia.projectframe.base;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.broadcast.BroadcastListener;
import com.norbenia.projectframe.broadcast.Receiver;
import com.norbenia.projectframe.util.AppUtils;
import com.norbenia.projectframe.util.PrefsHelper;

public class ProjectContext extends Application {
    /**
     * Null until onCreate runs; ProjectFragment reads it to register listeners.
     */
    public static ProjectContext instance;
    public static Resources resources;
    private Receiver receiver;
    public static PrefsHelper prefsHelper;
    public boolean debug = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        resources = instance.getResources();
        prefsHelper = PrefsHelper.getInstance(this);
        registerFrameReceiver();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        resources = null;
        // Clearing the listeners first leaves the receiver with a null list, after which
        // addListener and removeListener do nothing.
        receiver.release();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        prefsHelper.release();
    }

    private void registerFrameReceiver() {
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("welnetra.common.ProjectFrame.BROADCAST");
        // 框架广播只在本应用内收发，其他应用既收不到也发不进来
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }
    
    public void broadcast(LibEntity entity){
        Intent intent = new Intent("welnetra.common.ProjectFrame.BROADCAST");
        // The key is the class name, the same key Receiver reads back.
        intent.putExtra(LibEntity.class.getName(), entity);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void addListener(BroadcastListener listener) {
        receiver.addListener(listener);
    }

    public void removeListener(BroadcastListener listener) {
        receiver.removeListener(listener);
    }

    public int getVersionCode() {
        return AppUtils.getPackageInfo(this).versionCode;
    }
}
