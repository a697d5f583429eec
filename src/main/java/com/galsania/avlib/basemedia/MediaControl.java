/*
 * Exposes the native media library as a single shared instance. Each operation builds an XML
 * parameter string with MediaXml and passes it, along with XML_TYPE, to a static MediaNative call,
 * then returns the native result code or handle unchanged. Server-side calls (login, push, play,
 * RTMP intercom) identify the client by defaultUserId, while P2P calls use ieme, which initialize
 * generates. P2P links are tracked per device ID in a static map. p2pLinkDevice and getLinkHandler
 * add entries, and onEventMessage later receives native link events, updates those entries and
 * invokes the stored callbacks. Calls are expected in this order: initialize first, then links and
 * streams, and unInitialize last.
 */
package com.galsania.avlib.basemedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import com.galsania.avlib.callback.ClockListener;
import com.galsania.avlib.callback.ResultCallback;
import com.galsania.avlib.capture.LinkReporter;
import com.galsania.avlib.capture.Logger;
import com.galsania.avlib.core.EventMessage;
import com.galsania.avlib.core.LinkState;
import com.galsania.avlib.core.PendingCommand;
import com.galsania.avlib.core.RemoteFileCommand;
import com.galsania.avlib.core.TimeRange;
import com.galsania.avlib.event.DeviceEventDispatcher;
import com.galsania.avlib.event.OnEventListener;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class MediaControl implements OnEventListener {

    /**
     * Client identity written into the XML of every non-P2P call. It starts as "0", changeUserId
     * replaces it only with a non-empty value, and initHeart overwrites it with whatever it is
     * given.
     */
    private String defaultUserId = "0"; //用于心跳的UserId，可自定义
    /**
     * Remembered from initialize so that unInitialize tears down the P2P channel only when
     * initialize set it up.
     */
    private boolean isInitP2P = true;   //是否初始化P2P通道
    /**
     * Written by initP2P from its native result, by the reconnect events in onEventMessage, and by
     * unInitP2P.
     */
    private boolean isInitP2PSuccess = false;   //标记P2P通道是否初始化成功
    /**
     * Resolves to 2 through RequestType.XML_STREAM and is passed as the parameter-type argument of
     * every native call in this class.
     */
    private static final int XML_TYPE = RequestType.XML_STREAM.getType();

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares one state.
     */
    private static MediaControl mediaControl = new MediaControl();
    /**
     * Maps a device ID to its PendingCommand, with one entry per device, so a new link for the
     * same ID replaces the old entry. Because it is a ConcurrentHashMap, unInitP2P can iterate it
     * while entries change without a ConcurrentModificationException.
     */
    private static Map<String, PendingCommand> map = new ConcurrentHashMap<>();
    /**
     * Together with heartPort and timeOut, this remembers the last initHeart arguments. An empty
     * IP or a zero port or timeout means initHeart has not run, and changeUserId then skips
     * re-initialisation.
     */
    private String heartIP = "";
    private int heartPort;
    /**
     * P2P client identity, assigned only in initialize when initP2P is true. Every jclink_* call
     * and P2P surface or audio call puts it in the XML.
     */
    private String ieme;
    private long timeOut;
    /**
     * Listeners given to initialize. reset() signals success, and setPosition carries a native
     * error code or a failure event type.
     */
    private ClockListener[] operateListeners;

    public static MediaControl getInstance() {
        return mediaControl;
    }

    /**
     * Stores a non-empty ID, and an empty or null one leaves the current ID in place. When
     * initHeart has already supplied an IP, port and timeout, it re-runs initHeart so the PaaS
     * layer picks up the ID, and the native result is discarded.
     */
    public void changeUserId(String userId){
        if(!TextUtils.isEmpty(userId)) {
            this.defaultUserId = userId;
        }
        if(!TextUtils.isEmpty(heartIP) && heartPort > 0 && timeOut > 0){
            initHeart(defaultUserId, heartIP, heartPort, timeOut);
        }
    }

    @Override
    public void onEventMessage(EventMessage message) {
        switch (message.getEventType()){
            // Link 回调
            case 8193:{
                String deviceId = message.getDeviceId();
                if(map != null && !map.isEmpty() && !TextUtils.isEmpty(deviceId)){
                    PendingCommand pendingCommand = map.get(deviceId);
                    if(pendingCommand != null){
                        // The direct flag is true unless the payload equals 4. Link reports later
                        // turn it into 0 for direct and 1 otherwise.
                        pendingCommand.setDirect((Integer) message.getData() != 4);
                        map.put(deviceId, pendingCommand);
                    }
                }
                break;
            }

            // Link 失败
            case 8194:
            case 8196:
            case 8200:
            case 12297:
            // Every listed failure type takes the same path. The event type is used as the
            // reported result code and as the onError code.
            case 12304 : {
                Logger.debug("Link发生失败");
                String deviceId = message.getDeviceId();
                if(map != null && !map.isEmpty() && !TextUtils.isEmpty(deviceId)){
                    PendingCommand pendingCommand = map.get(deviceId);
                    if(pendingCommand != null){
                        LinkReporter.getInstance().reportLinkResult(deviceId, pendingCommand.isDirect() ? 0 : 1, message.getEventType());
                        // The entry is removed before onError runs, so a getLinkHandler call made
                        // from inside the callback finds no entry and starts a fresh link. The
                        // local pendingCommand keeps the callback reachable after the removal.
                        destroyLink(deviceId);
                        if(pendingCommand.getCallback() != null){
                            pendingCommand.getCallback().onError(message.getEventType(), deviceId);
                        }
                    }
                }
                break;
            }

            // Link 成功
            case 8195 : {
                String deviceId = message.getDeviceId();
                if(map != null && !map.isEmpty() && !TextUtils.isEmpty(deviceId)){
                    PendingCommand pendingCommand = map.get(deviceId);
                    if(pendingCommand != null){
                        // Marking the entry SUCCESS lets a later getLinkHandler call without
                        // reconnect hand back this cached command immediately.
                        pendingCommand.setState(LinkState.SUCCESS);
                        map.put(deviceId, pendingCommand);
                        // A successful link is reported with result code 0, and the direct flag
                        // comes from the earlier 8193 event if one arrived.
                        LinkReporter.getInstance().reportLinkResult(deviceId, pendingCommand.isDirect() ? 0 : 1, 0);
                        if(pendingCommand.getCallback() != null)
                            pendingCommand.getCallback().onResult(pendingCommand);
                    }
                }
                break;
            }

            // P2P 重连成功
            case 12295:
                Logger.info("P2P-ReconnectSuccess");
                // A reconnect notifies listeners in the same way as a successful initialize, by
                // calling reset() on each.
                isInitP2PSuccess = true;
                if(operateListeners != null)
                for(ClockListener listener : operateListeners){
                    listener.reset();
                }
                break;

            // P2P 重连失败
            case 12296:
                Logger.info("P2P-ReconnectFail");
                isInitP2PSuccess = false;
                if(operateListeners != null)
                for(ClockListener listener : operateListeners){
                    // The failure event type itself, 12296, goes through the channel that
                    // initialize uses for native error codes, so listeners have to tell the two
                    // apart by value.
                    listener.setPosition(12296L);
                }
                break;
        }
    }

    public void setIsShowLog(boolean isShow) {
        Logger.setEnabled(isShow);
    }

    public String getLibInfo() {
        return MediaNative.GetVersion();
    }

    /**
     * 包含P2P初始化.
     *
     * @param appId  应用ID
     * @param appKey 应用ID对应的验证密钥
     * @param listeners 初始化结果的监听
     */
    public void initialize(Context context, String appId, String appKey, ClockListener... listeners) {
        // Uses serverType true, which becomes 0 in the XML, and initialises P2P.
        initialize(context, appId, appKey, true, true, listeners);
    }

    /**
     * 内部没有P2P初始化.
     *
     * @param appId  应用ID
     * @param appKey 应用ID对应的验证密钥
     * @param listeners 初始化结果的监听
     */
    public void initializeWithoutP2P(Context context, String appId, String appKey, ClockListener... listeners) {
        // Skips P2P, so ieme stays unassigned, the TF-card and download-progress callbacks are not
        // registered, and unInitialize will not call unInitP2P.
        initialize(context, appId, appKey, true, false, listeners);
    }

    /**
     * 可以根据initP2P配置是否初始化P2P的通道.
     *
     * @param appId  应用ID
     * @param appKey 应用ID对应的验证密钥
     * @param initP2P    是否初始化p2p
     * @param listeners 初始化结果的监听
     */
    @SuppressLint("HardwareIds")
    public void initialize(Context context, String appId, String appKey, boolean serverType, boolean initP2P, ClockListener... listeners) {
        this.isInitP2P = initP2P;
        // Listeners are stored before the native call so that a failure below can still be
        // reported to them.
        this.operateListeners = listeners;
        // serverType true is encoded as 0 and false as 1.
        String xml = MediaXml.initialize(appId, appKey, serverType ? 0 : 1);
        long res = MediaNative.Initialize(xml, XML_TYPE);
        // Any non-zero result is handed to each listener through setPosition. The method then
        // returns without registering callbacks or touching P2P.
        if(res != MediaNativeReturnCode.E_ERROR_CODE_SUCCEED){
            if (operateListeners != null)
            for(ClockListener clockListener : operateListeners){
                clockListener.setPosition(res);
            }
            return;
        }
        // The string argument names a static method of MediaNative (EventCallBack, PlayCallback
        // and so on), so those method names and these strings must stay identical.
        MediaNative.SetEventCallback("EventCallBack", 0, 0);
        MediaNative.SetPlayCallback("PlayCallback", 1, 0);
        MediaNative.SetBitRateAndFpsCallback("BitRateAndFpsCallback", 0, 0);
        if (initP2P) {
            // nextInt(9000)+1000 always yields four digits, from 1000 to 9999. With
            // currentTimeMillis 123456 and a suffix of 4321, for example, ieme becomes
            // "1234564321".
            String randomSuffix = "" + (new Random().nextInt(9000) + 1000);
            ieme = System.currentTimeMillis() + randomSuffix;
            // The TF-card and download-progress callbacks are registered only in P2P mode.
            MediaNative.SetTFCardInfoCallback("TFCardInfoCallback", 0, 0);
            MediaNative.SetP2PDownloadProgressCallback("P2PDownloadProgressCallback", 0, 0);
            // initP2P sets isInitP2PSuccess synchronously. Listeners get reset() only on success,
            // and on a failed P2P init they receive no call here.
            initP2P(serverType);
            if(isInitP2PSuccess && operateListeners != null)
                for(ClockListener listener : operateListeners){
                    listener.reset();
                }
        }
    }

    public boolean isInitP2PSuccess() {
        return isInitP2PSuccess;
    }

    public void initP2P() {
        // Defaults serverType to true, which is written as 0 in the XML.
        initP2P(true);
    }

    public void initP2P(boolean serverType) {
        // Registration happens before the native init so that link and reconnect events reach
        // onEventMessage. The XML uses ieme, so initialize with P2P must have run first.
        DeviceEventDispatcher.getInstance().setListener(this);
        String xml = MediaXml.jclink_Init(ieme, serverType ? 0 : 1);
        long result = MediaNative.jclink_mobile_Init(xml, XML_TYPE);
        isInitP2PSuccess = result == MediaNativeReturnCode.E_ERROR_CODE_SUCCEED;
    }

    public void unInitP2P() {
        // The listener is detached first, so events arriving during teardown no longer reach
        // onEventMessage and its callbacks. Pending callbacks are dropped without onError.
        DeviceEventDispatcher.getInstance().setListener(null);
        for (Map.Entry<String, PendingCommand> pendingCommandEntry : map.entrySet()) {
            PendingCommand value = pendingCommandEntry.getValue();
            // A zero handle is skipped, so only links that actually received a native handle are
            // unlinked before the map is cleared.
            if(value != null && value.getLinkHandle() != 0){
                p2pUnLinkDevice(value.getLinkHandle());
            }
        }
        map.clear();
        String xml = MediaXml.jclink_UnInit(ieme);
        long res = MediaNative.jclink_mobile_UnInit(xml, XML_TYPE);
        // 反初始化成功后P2P不再处于已初始化状态
        isInitP2PSuccess = res != MediaNativeReturnCode.E_ERROR_CODE_SUCCEED;
    }

    public long unInitialize() {
        // P2P teardown happens before the native Uninitialize, and the return value is that final
        // call's result.
        if (isInitP2P) {
            unInitP2P();
        }
        return MediaNative.Uninitialize();
    }

    public long initHeart(String userId,String ip,int port, long timeout){
        // The arguments are stored before the native call so that changeUserId can replay them
        // later, even if this call fails. The native result is returned unchanged.
        this.defaultUserId = userId;
        this.heartIP = ip;
        this.heartPort = port;
        this.timeOut = timeout;
        String xml = MediaXml.PAASInit(userId, timeout, ip, port);
        long result = MediaNative.InitPAASProtocol(xml, XML_TYPE);
        return result;
    }

    /**
     * 设置播放窗口
     *
     * @param channel 通道号
     * @param surface 视频显示窗口
     */
    public void setSurface(int channel, AgreementType type, Surface surface) {
        // P2P surfaces are keyed by ieme and RTMP surfaces by defaultUserId, and the AgreementType
        // code (4 or 2) is written into the XML.
        String xml = MediaXml.setSurface(type == AgreementType.P2P ? ieme : defaultUserId, channel, type.getType());
        MediaNative.SetSurface(xml, XML_TYPE, surface);
    }

    /**
     * 登录到媒体视频服务
     */
    public long loginToMediaServer(String url) {
        String xml = MediaXml.login(defaultUserId, url);
        // Like the calls that follow, this returns the native result directly, with no local state
        // change.
        long res = MediaNative.Login(xml, XML_TYPE);
        return res;
    }

    public long loginOutMediaServer() {
        String xml = MediaXml.logout(defaultUserId);
        long res = MediaNative.Logout(xml, XML_TYPE);
        return res;
    }

    /**
     * 请求推流服务器推流
     *
     * @param isStart    开启或关闭/true:开启/false:停止
     * @param streamName 指定流地址
     * @return n_Request_Handle
     */
    public long setPushOnOff(boolean isStart, String streamName) {
        String xml = MediaXml.pushOnOff(defaultUserId, isStart, streamName);
        long res = MediaNative.PublishControl(xml, XML_TYPE);
        return res;
    }

    /**
     * 录像控制
     *
     * @param isStart 开始或停止录像/true:开始/false:停止
     * @param destNms 录像URL
     * @return n_Request_Handle
     */
    public long recordVideoOnOff(boolean isStart, String destNms) {
        // Video and audio recording share MediaXml.recordOnOff. Video passes type 0 with the URL
        // as destination and an empty path, and audio passes type 1 with an empty destination and
        // the file path.
        String xml = MediaXml.recordOnOff(defaultUserId, isStart, destNms, 0, "");
        long res = MediaNative.PublishControl(xml, XML_TYPE);
        return res;
    }

    /**
     * 录音控制
     *
     * @param isStart  开始或停止录音/true:开始/false:停止
     * @param filePath 录音存放的路径
     * @return n_Request_Handle
     */
    public long recordAudioOnOff(boolean isStart, String filePath) {
        String xml = MediaXml.recordOnOff(defaultUserId, isStart, "", 1, filePath);
        long res = MediaNative.PublishControl(xml, XML_TYPE);
        return res;
    }

    /**
     * 录像/录音暂停控制
     *
     * @param isPause 是否暂停
     * @return n_Request_Handle
     */
    public long recordPause(boolean isPause) {
        String xml = MediaXml.recordPause(defaultUserId, isPause);
        long res = MediaNative.PublishControl(xml, XML_TYPE);
        return res;
    }

    /**
     * 手机摄像头视频输入
     *
     * @param videoData  视频数据
     * @param dataLength 视频数据长度
     * @param width      宽
     * @param height     高
     * @return n_Request_Handle
     */
    public long pushVideoData(byte[] videoData, int dataLength, int width, int height) {
        String xml = MediaXml.videoData(defaultUserId, width, height);
        // dataLength is passed on separately from the array, so only the first dataLength bytes
        // are meant to be described by the XML frame size.
        long res = MediaNative.InputVideoData(xml, XML_TYPE, videoData, dataLength);
        return res;
    }

    /**
     * 手机麦克风音视频输入
     *
     * @param audioData  音频数据
     * @param dataLength 长度
     * @param type       AgreementType
     * @return n_Request_Handle
     */
    public long pushAudioData(byte[] audioData, int dataLength, AgreementType type) {
        // Audio follows the same identity rule as setSurface: ieme for P2P and defaultUserId
        // otherwise.
        String xml = MediaXml.audioData(type == AgreementType.P2P ? ieme : defaultUserId, type.getType());
        long res = MediaNative.InputAudioData(xml, XML_TYPE, audioData, dataLength);
        return res;
    }

    /**
     * @param filePath 需要抓拍的文件路径
     * @param data     预留项
     * @param length   预留项
     * @return n_Error_Code
     */
    public long pushScreenshot(String filePath, byte[] data, int length) {
        String xml = MediaXml.pushCaptureJpeg(defaultUserId, filePath);
        long res = MediaNative.Snapshot(xml, XML_TYPE, data, length);
        return res;
    }

    /**
     * 控制服务器视频播放
     *
     * @param device    当前选择设备的Did
     * @param channel   当前选择显示通道号
     * @param subStream 主码流（0）和子码流（1），0为高清，1为流畅
     * @param type      PlayType
     * @param snapshotPath 非空时播放开始后把首帧截图存到这里
     * @return 成功时是0，否则失败
     */
    public long playVideo(String device, int channel, int subStream, PlayType type, String snapshotPath) {
        // PlayType becomes 1 for live and 0 for replay, and subStream is written unchanged, with 0
        // for main and 1 for sub.
        String xml = MediaXml.play(defaultUserId, device, channel, type.getType(), subStream, snapshotPath);
        long res = MediaNative.Play(xml, XML_TYPE);
        return res;
    }

    /**
     * 视频录制控制
     *
     * @param channel  当前选择显示通道号
     * @param isRecord 开始或结束录像
     * @param url      录制的文件路径
     * @return n_Error_Code
     */
    public long playRecordVideoOnOff(int channel, int isRecord, String url) {
        String xml = MediaXml.playRecordOnOff(defaultUserId, channel, isRecord, url);
        long res = MediaNative.PlayControl(xml, XML_TYPE);
        return res;
    }

    /**
     * 视频播放进度控制
     *
     * @param channel  当前选择显示通道号
     * @param playTime 需要快进时间
     * @return n_Error_Code
     */
    public long changePlayPosition(int channel, int playTime) {
        String xml = MediaXml.changePlayPosition(defaultUserId, channel, playTime);
        long res = MediaNative.PlayControl(xml, XML_TYPE);
        return res;
    }

    /**
     * 抓拍录制控制
     *
     * @param url     抓拍录制的文件路径
     * @param channel 当前选择显示通道号
     * @return n_Error_Code
     */
    public long playScreenshot(String url, int channel) {
        // Unlike the other play-control calls, this XML carries no user ID, only the URL and
        // channel.
        String xml = MediaXml.playVideoCapture(url, channel);
        long res = MediaNative.PlayControl(xml, XML_TYPE);
        return res;
    }

    /**
     * 视频播放暂停
     *
     * @param channel 当前选择显示通道号
     * @return n_Error_Code
     */
    public long playVideoPause(int channel) {
        String xml = MediaXml.playPause(defaultUserId, channel);
        long res = MediaNative.PlayControl(xml, XML_TYPE);
        return res;
    }

    /**
     * 视频播放继续
     *
     * @param channel 当前选择显示通道号
     * @return n_Error_Code
     */
    public long playVideoContinue(int channel) {
        String xml = MediaXml.continuePlay(defaultUserId, channel);
        long res = MediaNative.PlayControl(xml, XML_TYPE);
        return res;
    }

    /**
     * 视频播放停止
     *
     * @param channel 当前选择显示通道号
     * @param mode    主码流（0）和子码流（1），0为高清，1为流畅
     * @param type    PlayType
     * @return n_Error_Code
     */
    public long playVideoStop(int channel, int mode, PlayType type) {
        String xml = MediaXml.playStop(defaultUserId, channel, type.getType(), mode);
        long res = MediaNative.PlayControl(xml, XML_TYPE);
        return res;
    }

    /**
     * 对讲开关
     *
     * @param destNms 将录音打开发布采集到的音频
     * @param isStart 开始或停止对讲/true:开始/false:停止
     * @return n_Error_Code
     */
    public long setIntercom(String destNms, boolean isStart) {
        // The server variant sends defaultUserId with destNms as the destination and agreement
        // code 2. p2pSetIntercom sends ieme with the device ID and code 4.
        String xml = MediaXml.intercomOnOff(defaultUserId, isStart, destNms, AgreementType.RTMP.getType());
        long res = MediaNative.IntercomEnable(xml, XML_TYPE);
        return res;
    }

    /*****************************************P2P***********************************************/


    /**
     * 请求连接流媒体linkDevice
     *
     * @param did Device ID
     * @return n_Request_Handle
     */
    public long p2pLinkDevice(String did, ResultCallback<PendingCommand> callback) {
        // Relay is always allowed through this public overload.
        return p2pLinkDevice(did, true, callback);
    }

    /**
     * 请求连接流媒体linkDevice
     *
     * @param did     设备ID号
     * @param isRelay 是否支持中继
     * @return n_Request_Handle
     */
    private long p2pLinkDevice(String did, boolean isRelay, ResultCallback<PendingCommand> callback) {
        long handle;
        // An empty or null ID returns PARAMETER_INVALID (2) without a native call or a map change.
        if (TextUtils.isEmpty(did)) {
            return MediaNativeReturnCode.E_ERROR_CODE_PARAMETER_INVALID;
        } else {
            String linkXml = MediaXml.jclink_mobile_link(ieme, did, isRelay ? 1 : 0);
            handle = MediaNative.jclink_mobile_link(linkXml, XML_TYPE);
            // The entry replaces any earlier one for the same device, but this method does not
            // unlink the old handle, which is why getLinkHandler unlinks before relinking. The
            // outcome arrives later through onEventMessage.
            PendingCommand pendingCommand = new PendingCommand(did, handle, callback);
            map.put(did, pendingCommand);
        }
        return handle;
    }

    /**
     * 获取当前Did下的连接句柄
     * @param did 设备ID号
     * @param reconnect 是否需要重连
     */
    public void getLinkHandler(String did, boolean reconnect, ResultCallback<PendingCommand> callback){
        // An empty ID does nothing, and the callback is never invoked.
        if(!TextUtils.isEmpty(did)){
            if(map.containsKey(did)) {
                // A SUCCESS entry without reconnect answers synchronously with the cached command.
                // With reconnect, the old handle is unlinked and the callback fires only after the
                // new link's events arrive.
                if (map.get(did).getState() == LinkState.SUCCESS) {
                    if (!reconnect) {
                        if (callback != null)
                            callback.onResult(map.get(did));
                    }else{
                        p2pUnLinkDevice(map.get(did).getLinkHandle());
                        p2pLinkDevice(did, callback);
                    }
                } else if (map.get(did).getState() == LinkState.LINKING) {
                    // A LINKING entry with handle 0 never received a usable native handle, so a
                    // new link is started.
                    if (map.get(did).getLinkHandle() == 0) {
                        p2pLinkDevice(did, callback);
                    } else {
                        if (reconnect) {
                            p2pUnLinkDevice(map.get(did).getLinkHandle());
                            p2pLinkDevice(did, callback);
                        } else {
                            // A link that is still in progress keeps its handle, and only the
                            // callback is swapped. The earlier caller's callback is then never
                            // invoked, and only the most recent one hears the result.
                            PendingCommand pendingCommand = map.get(did);
                            if(callback != null && !callback.equals(pendingCommand.getCallback())){
                                pendingCommand.setCallback(callback);
                                map.put(did, pendingCommand);
                            }
                        }
                    }
                }
            }else{
                // With no entry for this device, a first link is created.
                p2pLinkDevice(did, callback);
            }
        }
    }

    public void destroyLink(String deviceId) {
        // Unknown IDs are ignored. A known entry is always removed, but it is unlinked natively
        // only when its handle is non-zero. No callback is invoked.
        if(map != null && !map.isEmpty() && map.containsKey(deviceId)){
            if(map.get(deviceId) != null && map.get(deviceId).getLinkHandle() != 0){
                p2pUnLinkDevice(map.get(deviceId).getLinkHandle());
            }
            map.remove(deviceId);
        }
    }

    /**
     * p2p对讲/直播
     *
     * @param playerId   播放窗口（SetSurface 的通道）
     * @param linkHandle linkDevice P2P之后返回的连接句柄
     * @param channel    通道号
     * @param mediaType  音视频类型
     * @return n_Request_Handle
     */
    public long p2pRequestDeviceStream(String did, long playerId, long linkHandle, int channel, int mediaType) {
        // The returned handle is the one that p2pCloseDeviceStream expects.
        String xml = MediaXml.jclink_mobile_add_stream(ieme, did, playerId, linkHandle, channel, mediaType);
        long res = MediaNative.jclink_mobile_add_stream(xml, XML_TYPE);
        return res;
    }

    /**
     * p2pCloseDeviceStream
     *
     * @param handle addStream返回的句柄
     * @return n_Request_Handle
     */
    public long p2pCloseDeviceStream(long handle) {
        String xml = MediaXml.jclink_mobile_del_stream(ieme, handle);
        long res = MediaNative.jclink_mobile_del_stream(xml, XML_TYPE);
        return res;
    }

    /**
     * Unlink 设备
     *
     * @param handle link handle
     * @return n_Error_Code
     */
    public long p2pUnLinkDevice(long handle) {
        // Unlinking only affects the native side and leaves the map alone. destroyLink combines
        // both steps.
        String xml = MediaXml.jclink_mobile_Unlink(ieme, handle);
        long res = MediaNative.jclink_mobile_Unlink(xml, XML_TYPE);
        return res;
    }

    /**
     * @param channel     当前选择显示通道号
     * @param captureUrl 当前选择保存路径
     * @return n_Request_Handle
     */
    public long p2pPlayCapture(int channel, String captureUrl) {
        String xml = MediaXml.jclink_mobile_PlayCapture(ieme, channel, captureUrl);
        long res = MediaNative.jclink_mobile_playCapture(xml, XML_TYPE);
        return res;
    }

    /**
     * 设备端的码率调整
     *
     * @param did     设备DID
     * @param bitRate 码率（kb）
     * @return n_Request_Handle
     */
    public long p2pChangeBitRate(String did, int bitRate) {
        // The bitRate value, in kb, goes into the changeResolution XML.
        String xml = MediaXml.jclink_mobile_changeResolution(ieme, did, bitRate);
        long res = MediaNative.jclink_mobile_changeResolution(xml, XML_TYPE);
        return res;
    }

    /**
     * 对讲开关
     *
     * @param did  设备ID
     * @param isStart 开始或停止对讲/true:开始/false:停止
     * @return n_Error_Code
     */
    public long p2pSetIntercom(String did, boolean isStart) {
        String xml = MediaXml.intercomOnOff(ieme, isStart, did, AgreementType.P2P.getType());
        long res = MediaNative.IntercomEnable(xml, XML_TYPE);
        return res;
    }

    /**
     * 请求设备端端关闭声音
     *
     * @param did      设备ID号
     * @param channel  当前选择显示通道号
     * @return n_Request_Handle
     */
    public long p2pToDevieCloseVoice(String did, int channel) {
        String xml = MediaXml.jclink_mobile_close_voice(ieme, did, channel);
        long res = MediaNative.jclink_mobile_close_voice(xml, XML_TYPE);
        return res;
    }

    /**
     * 获取设备TF信息
     *
     * @param did 设备ID号
     * @return n_Request_Handle
     */
    public long p2pGetTFInfo(String did) {
        String xml = MediaXml.jclink_mobile_getTFInfo(ieme, did);
        long res = MediaNative.jclink_mobile_get_tfcard_info(xml, XML_TYPE);
        return res;
    }

    /**
     * 请求设备端录像资源
     * @param range TimeRange 时间条件
     * @return n_Request_Handle
     */
    public long p2pSearchTFRemoteFile(TimeRange range){
        // Calendar.MONTH is zero-based, so 1 is added, making March (2) become 3. Only fields down
        // to the hour are sent, so minutes and seconds of the range are dropped.
        String xml = MediaXml.jclink_mobile_searchRemoteFile(ieme, range.getName(),
                range.getKind(),
                range.getStartField(Calendar.YEAR),
                range.getStartField(Calendar.MONTH) + 1,
                range.getStartField(Calendar.DAY_OF_MONTH),
                range.getStartField(Calendar.HOUR_OF_DAY),
                range.getEndField(Calendar.YEAR),
                range.getEndField(Calendar.MONTH) + 1,
                range.getEndField(Calendar.DAY_OF_MONTH),
                range.getEndField(Calendar.HOUR_OF_DAY)
        );
        long res = MediaNative.jclink_mobile_searchRemoteFile(xml, XML_TYPE);
        return res;
    }

    //region < 选择设备端上TF卡文件 >

    /**
     * 选择设备端上TF卡文件
     * @param did 设备ID号
     * @param fileName 文件名
     * @return n_Request_Handle
     */
    public long p2pChooseTFRemoteFile(String did, String fileName){
        // Choosing a file sends mode 0 with an empty local path. The download variant sends mode 1
        // with the MP4 path.
        String xml = MediaXml.jclink_mobile_remoteFileRequest(ieme, did, fileName, 0, 0, "");
        long res = MediaNative.jclink_mobile_remoteFileRequest(xml, XML_TYPE);
        return res;
    }

    //endregion

    //region < 控制设备上TF远程文件 >

    /**
     * 控制设备上TF远程文件，音视频流由 p2pRequestDeviceStream
     *
     * @param did 设备ID号
     * @param flush 是否刷新(0,1)
     * @param remoteFileCommand RemoteFileCommand
     * @return n_Request_Handle
     */
    public long p2pCtrlTFRemoteFile(
            String did,
            int flush,
            RemoteFileCommand remoteFileCommand
    ) {
        // The command's type, value, param and flag fields are copied in that order, followed by
        // flush.
        String xml = MediaXml.jclink_mobile_remoteFileCtrlRequest(ieme, did,
                remoteFileCommand.getCommandType(),
                remoteFileCommand.getCommandValue(),
                remoteFileCommand.getCommandParam(),
                remoteFileCommand.getCommandFlag(),
                flush);
        return MediaNative.jclink_mobile_remoteFileCtrlRequest(xml, XML_TYPE);
    }

    /**
     * 控制设备上TF远程文件，控制下载进度
     * @param did 设备ID号
     * @param downloadOffset 当前文件下载的偏移量
     * @param fileUrl    需要缓存在服务器上文件的路径
     * @param mp4Url     下载到本地的MP4文件路径
     * @param lStreamCacheHandle 音视频流缓存句柄
     * @return n_Request_Handle
     */
    @Deprecated
    public long p2pDownloadTFRemoteFile(String did, long downloadOffset, String fileUrl, String mp4Url, List<Long> lStreamCacheHandle){
        // Sends a download request in mode 1, starts playback with flush 1, then opens media types
        // 4 and 3 on player 1, channel 0. The two stream handles go into the caller's list for
        // p2pDownloadCancel. Native results are ignored, and the method always returns 0.
        String xmlDown = MediaXml.jclink_mobile_remoteFileRequest(ieme, did, fileUrl, 1, 0, mp4Url);
        MediaNative.jclink_mobile_remoteFileRequest(xmlDown, XML_TYPE);
        p2pCtrlTFRemoteFile(did, 1, RemoteFileCommand.start());
        Long handle2 = p2pRequestDeviceStream(did, 1, downloadOffset, 0, 4);
        lStreamCacheHandle.add(handle2);
        Long handle1 = p2pRequestDeviceStream(did, 1, downloadOffset, 0, 3);
        lStreamCacheHandle.add(handle1);
        return 0;
    }

    @Deprecated
    public long p2pDownloadCancel(List<Long> lStreamCacheHandle){
        // Closes every handle in the list but does not clear it, so the caller has to discard or
        // clear the list before reusing it.
        for (Long handle : lStreamCacheHandle) {
            p2pCloseDeviceStream(handle);
        }
        return 0;
    }

    //endregion

    //region < 直播缓存 >

    @Deprecated
    public long p2pLiveRecordStart(String did, long linkHandle, String fileUrl, List<Long> lStreamCacheHandle){
        // Opens media types 3 and 4 on player 1, channel 0, records both handles for
        // p2pLiveRecordStop, and then starts caching with action 1.
        Long handle1 = p2pRequestDeviceStream(did, 1, linkHandle, 0, 3);
        lStreamCacheHandle.add(handle1);
        Long handle2 = p2pRequestDeviceStream(did, 1, linkHandle, 0, 4);
        lStreamCacheHandle.add(handle2);
        return p2pLiveRecordCtr(1, fileUrl, 1, false);
    }

    @Deprecated
    public long p2pLiveRecordPause(String fileUrl){
        // Action codes passed as flush in these wrappers are 1 for start or continue, 2 for pause
        // and 3 for stop, always with recordType 1.
        return p2pLiveRecordCtr(2, fileUrl, 1, false);
    }

    @Deprecated
    public long p2pLiveRecordContinue(String fileUrl){
        return p2pLiveRecordCtr(1, fileUrl, 1, false);
    }

    @Deprecated
    public long p2pLiveRecordStop(String fileUrl, List<Long> lStreamCacheHandle){
        // Streams are closed before the stop action is sent, and the stop result is what gets
        // returned.
        for (Long handle : lStreamCacheHandle) {
            p2pCloseDeviceStream(handle);
        }
        return p2pLiveRecordCtr(3, fileUrl, 1, false);
    }

    public long p2pLiveRecordCtr(int flush, String fileUrl, int recordType, boolean stopDownLoadFromDevice){
        // The flush argument carries the action code, and stopDownLoadFromDevice is passed through
        // to the XML.
        String xml = MediaXml.liveRecordCtr(ieme, recordType, flush, stopDownLoadFromDevice, fileUrl);
        return MediaNative.P2PLiveRecordCtr(xml, XML_TYPE);
    }

    //endregion

    enum RequestType {
        /**
         * Only XML_STREAM is used in this class, through XML_TYPE.
         */
        STRUCT(0),
        XML_FILE(1),
        XML_STREAM(2),
        NULL(255);

        private int type;

        RequestType(int code) {
            type = code;
        }

        public int getType() {
            return type;
        }
    }

    public static enum PlayType {
        /**
         * getType() yields the code written into play and stop XML: 1 for live and 0 for replay.
         */
        LIVE_TYPE(1),
        REPLAY_TYPE(0);

        private int type;

        private PlayType(int code) {
            type = code;
        }

        public int getType() {
            return type;
        }
    }

    public static enum AgreementType {
        /**
         * Besides supplying the XML code (4 or 2), the P2P value makes setSurface and
         * pushAudioData use ieme instead of defaultUserId.
         */
        P2P(4),
        RTMP(2);

        private int type;

        private AgreementType(int code) {
            type = code;
        }

        public int getType() {
            return type;
        }
    }
}
