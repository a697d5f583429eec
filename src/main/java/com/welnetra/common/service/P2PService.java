/*
 * IntentService that queues peer-to-peer connection work on its worker thread. Each static start
 * method builds an intent with one action, plus a serialized CameraInfo list for link actions, and
 * onHandleIntent dispatches on that action. Reset and restart tear down and re-initialise the P2P
 * layer through MediaControl, and restart also broadcasts an entity. The link actions walk the
 * camera list and ask P2PLinkManager to connect or disconnect each camera according to its state.
 * Intents are handled one at a time, so a link request waits until any earlier reset has finished.
 */
package com.welnetra.common.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.util.LogUtil;
import com.galsania.avlib.basemedia.MediaControl;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.api.P2PLinkManager;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.device.DeviceType;

import java.util.ArrayList;

public class P2PService extends IntentService {
    private static final String ACTION_RESET_P2P_SERVICE = "WELNETRA.service.resetP2PService";
    private static final String ACTION_RESTART_P2P_SERVICE = "WELNETRA.service.restartP2PService";
    private static final String ACTION_LINK_MAIN = "WELNETRA.service.link.MAIN";
    private static final String ACTION_LINK_APP = "WELNETRA.service.link.APP";
    private static final String ACTION_LINK_STATION = "WELNETRA.service.link.STATION";
    private static final String ACTION_UNINIT = "WELNETRA.service.unInit";

    public static void startReset(Context context){
        Intent intent = new Intent(context, P2PService.class);
        intent.setAction(ACTION_RESET_P2P_SERVICE);
        context.startService(intent);
    }

    public static void startRestart(Context context){
        Intent intent = new Intent(context, P2PService.class);
        intent.setAction(ACTION_RESTART_P2P_SERVICE);
        context.startService(intent);
    }

    public static void startUnInit(Context context){
        Intent intent = new Intent(context, P2PService.class);
        intent.setAction(ACTION_UNINIT);
        context.startService(intent);
    }

    /**
     * The list travels as a Serializable extra under "list" and is read back in onHandleIntent.
     */
    public static void startLinkApp(Context context, ArrayList<CameraInfo> list){
        Intent intent = new Intent(context, P2PService.class);
        intent.setAction(ACTION_LINK_APP);
        intent.putExtra("list", list);
        context.startService(intent);
    }

    /**
     * is_refresh selects local linking in linkMain; a missing extra reads as false.
     */
    public static void startLinkMain(Context context, ArrayList<CameraInfo> list, boolean isRefresh){
        Intent intent = new Intent(context, P2PService.class);
        intent.putExtra("is_refresh", isRefresh);
        intent.putExtra("list", list);
        intent.setAction(ACTION_LINK_MAIN);
        context.startService(intent);
    }

    public static void startLinkStation(Context context, ArrayList<CameraInfo> list){
        Intent intent = new Intent(context, P2PService.class);
        intent.setAction(ACTION_LINK_STATION);
        intent.putExtra("list", list);
        context.startService(intent);
    }

    public P2PService() {
        super("P2PService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // An intent whose action matches none of the constants is ignored.
            if (ACTION_RESTART_P2P_SERVICE.equals(intent.getAction())) {
                restartP2P();
            }else if(ACTION_LINK_APP.equals(intent.getAction())){
                linkApp((ArrayList<CameraInfo>) intent.getSerializableExtra("list"));
            }else if(ACTION_LINK_MAIN.equals(intent.getAction())){
                linkMain((ArrayList<CameraInfo>) intent.getSerializableExtra("list"), intent.getBooleanExtra("is_refresh", false));
            }else if(ACTION_LINK_STATION.equals(intent.getAction())){
                linkStation((ArrayList<CameraInfo>) intent.getSerializableExtra("list"));
            }else if(ACTION_UNINIT.equals(intent.getAction())){
                unInitP2P();
            }else if(ACTION_RESET_P2P_SERVICE.equals(intent.getAction())){
                resetP2P();
            }
        }
    }

    /**
     * Re-initialises P2P without broadcasting anything, unlike restartP2P.
     */
    private void resetP2P(){
        LogUtil.log("");
        MediaControl.getInstance().unInitP2P();
        MediaControl.getInstance().initP2P(true);
    }

    /**
     * Tears the layer down before initialising it again, then broadcasts an entity with task id
     * NetWorkStateSucc through BaseContext for other components to react to.
     */
    private void restartP2P(){
        MediaControl.getInstance().unInitP2P();
        MediaControl.getInstance().initP2P(true);

        LibEntity entity = new LibEntity();
        entity.setTaskId("NetWorkStateSucc");
        BaseContext.instance.broadcast(entity);
    }

    /**
     * Only tears down; nothing is re-initialised until a reset or restart intent arrives.
     */
    private void unInitP2P(){
        MediaControl.getInstance().unInitP2P();
    }

    /**
     * Handles at most the first ten cameras, so a list of 15 processes indices 0 to 9. S1 devices
     * are skipped, state "0" disconnects, and any other state connects the normal way.
     */
    private void linkApp(ArrayList<CameraInfo> list){
        for(int i = 0; i < (list.size() < 10 ? list.size():10); i++){
            CameraInfo cameraInfo = list.get(i);
            if(DeviceType.S1.equals(cameraInfo.getDeviceType())){
                continue;
            }
            if("0".equals(cameraInfo.getCameraState())){
                P2PLinkManager.getInstance().disconnect(cameraInfo.getCameraId());
            }else {
                P2PLinkManager.getInstance().connect(cameraInfo.getCameraId());
            }
        }
    }

    /**
     * Unlike linkApp, walks the whole list. State "0" disconnects and moves on; other cameras
     * connect locally when isNeedLocalLink is true and by the normal connect path otherwise.
     */
    private void linkMain(ArrayList<CameraInfo> list, boolean isNeedLocalLink){
        for(int i = 0; i <list.size(); i++){
            CameraInfo cameraInfo = list.get(i);
            if(DeviceType.S1.equals(cameraInfo.getDeviceType())){
                continue;
            }
            if("0".equals(cameraInfo.getCameraState())){
                P2PLinkManager.getInstance().disconnect(cameraInfo.getCameraId());
                continue;
            }
            if(isNeedLocalLink){
                P2PLinkManager.getInstance().connectLocal(cameraInfo.getCameraId());
            }else {
                P2PLinkManager.getInstance().connect(cameraInfo.getCameraId());
            }
        }
    }

    /**
     * There is no device-type filter here: states "0" and "3" disconnect, and every other camera
     * connects locally.
     */
    private void linkStation(ArrayList<CameraInfo> list) {
        for(int i = 0; i <list.size(); i++){
            CameraInfo cameraInfo = list.get(i);
            if("0".equals(cameraInfo.getCameraState())||"3".equals(cameraInfo.getCameraState())){
                P2PLinkManager.getInstance().disconnect(cameraInfo.getCameraId());
            }else {
                P2PLinkManager.getInstance().connectLocal(cameraInfo.getCameraId());
            }
        }
    }


}
