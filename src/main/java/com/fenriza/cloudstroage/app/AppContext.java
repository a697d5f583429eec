/*
 * Application setup that runs the base context setup first, then turns the network layer's debug
 * mode on and makes media logging follow that same flag.
 */
package com.fenriza.cloudstroage.app;

import com.norbenia.projectframe.NetConfig;
import com.galsania.avlib.basemedia.MediaControl;
import com.welnetra.common.app.BaseContext;

public class AppContext extends BaseContext {

    @Override
    public void onCreate() {
        super.onCreate();

        NetConfig.setDebugMode(true);
        MediaControl.getInstance().setIsShowLog(NetConfig.debugMode);
    }
}
