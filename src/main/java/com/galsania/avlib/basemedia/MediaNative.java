/*
 * Bridges Java and the native media library in both directions. The static block loads the C++
 * runtime library before basemedia, so it is present when basemedia loads. Java-to-native calls
 * are the static native methods, most taking an XML string plus a parameter-type code and
 * returning a long result or handle. Native-to-Java calls are the plain static methods, whose
 * names MediaControl registers as strings through the Set*Callback methods, and each forwards its
 * arguments to the DeviceEventDispatcher singleton.
 */
package com.galsania.avlib.basemedia;

import android.view.Surface;

import com.galsania.avlib.event.DeviceEventDispatcher;

public class MediaNative {
    static {
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("basemedia");
    }

    /**
     * The dispatcher's boolean result is returned to the native caller. The method name must match
     * the "EventCallBack" string registered in MediaControl.initialize.
     */
    public static boolean EventCallBack(String xml, int eventType, String systemStime, int systemTimeZone, int reportMode, int protocol) {
        return DeviceEventDispatcher.getInstance().handleEvent(xml, eventType, systemStime, systemTimeZone, reportMode, protocol);
    }

    /**
     * Registered as "PlayCallback" in initialize, and forwards the device, play handle, position
     * and state to handlePlayerStatus.
     */
    public static void PlayCallback(String device, int playHandle, int position, int state) {
        DeviceEventDispatcher.getInstance().handlePlayerStatus(device, playHandle, position, state);
    }

    /**
     * Forwards its four values to handleSeekPosition in the same order.
     */
    public static void RecordCallback(String device, int channel, int position, int state) {
        DeviceEventDispatcher.getInstance().handleSeekPosition(device, channel, position, state);
    }

    public static void BitRateAndFpsCallback(String device, int channel, int bitRate, int fps) {
        DeviceEventDispatcher.getInstance().handleBitRateReport(device, channel, bitRate, fps);
    }

    /**
     * Forwards to handleDownloadProgress, passing progress and state through unchanged.
     */
    public static void AlarmCallback(String device, int channel, int progress, int state) {
        DeviceEventDispatcher.getInstance().handleDownloadProgress(device, channel, progress, state);
    }

    /**
     * Registered only when initialize runs with P2P. total and used are passed unchanged to
     * handleSdCardStatus.
     */
    public static void TFCardInfoCallback(String device, int channel, int total, int used) {
        DeviceEventDispatcher.getInstance().handleSdCardStatus(device, channel, total, used);
    }

    /**
     * Registered only in P2P mode. The file path goes to handlePlaybackReset in the device
     * position.
     */
    public static void P2PDownloadProgressCallback(String filePath, int channel, int progress, int state) {
        DeviceEventDispatcher.getInstance().handlePlaybackReset(filePath, channel, progress, state);
    }

    /**
     * Returned unchanged by MediaControl.getLibInfo.
     */
    public native static String GetVersion();

    /**
     * 初始化
     */
    public native static long Initialize(String szParameter, int dwParameterType);

    /**
     * 释放
     */
    public native static long Uninitialize();

    /**
     * 初始化并启动PaaS服务
     */
    public native static long InitPAASProtocol(String szParameter, int dwParameterType);

    /**
     * 设置播放窗口
     */
    public native static long SetSurface(String szParameter, int dwParameterType, Surface surface);

    /**
     * 登录到指定服务器
     */
    public native static long Login(String szParameter, int dwParameterType);

    /**
     * 从指定服务器注销
     */
    public native static long Logout(String szParameter, int dwParameterType);

    /**
     * 发布控制
     */
    public native static long PublishControl(String szParameter, int dwParameterType);

    /**
     * 播放
     */
    public native static long Play(String szParameter, int dwParameterType);

    /**
     * 播放控制
     */
    public native static long PlayControl(String szParameter, int dwParameterType);

    /**
     * 请求视频
     */
    public native static long RequireVideo(String szParameter, int dwParameterType);

    /**
     * 视频控制
     */
    public native static long VideoControl(String szParameter, int dwParameterType);

    /**
     * 混音
     */
    public native static long AudioMixing(String szParameter, int dwParameterType);

    /**
     * 语音对讲控制
     */
    public native static long IntercomEnable(String szParameter, int dwParameterType);

    /**
     * 设置H264编码参数
     */
    public native static long SetAVCEncoderMatchParam(String szParameter, int dwParameterType);

    /**
     * 设置H264解码参数
     */
    public native static long SetAVCDecoderMatchParam(String szParameter, int dwParameterType);

    /**
     * 输入原始视频数据
     */
    public native static long InputVideoData(String szParameter, int dwParameterType, byte[] pData, int dwSize);

    /**
     * 输入原始音频数据
     */
    public native static long InputAudioData(String szParameter, int dwParameterType, byte[] pData, int dwSize);

    public native static long SetAudioCallback(String data, int left, int bottom);

    public native static long SetLiveVideoStartCallback(String data, int left, int bottom);

    /**
     * 抓拍
     */
    public native static long Snapshot(String szParameter, int dwParameterType, byte[] data, int independentData);

    /**
     * 事件回调
     */
    public native static long SetEventCallback(String left, int bottom, int right);

    /**
     * 设备搜索
     */
    public native static long DeviceSearch(String xml, int xmlType);

    public native static long DeviceSearchClose();

    /**
     * 播放器回调
     */
    public native static long SetPlayCallback(String left, int bottom, int right);

    public native static long SetRecordCallback(String left, int bottom, int right);

    /**
     * 码率和帧率回调
     */
    public native static long SetBitRateAndFpsCallback(String left, int bottom, int right);

    /**
     * 报警回调
     */
    public native static long SetAlarmCallback(String left, int bottom, int right);

    /**
     * TF卡回调
     */
    public native static long SetTFCardInfoCallback(String s, int left, int bottom);

    /**
     *  下载进度回调
     */
    public native static long SetP2PDownloadProgressCallback(String s, int left, int bottom);

    public native static long SetSnapshotCallback(String left, int bottom, int right);

    /**
     * 设备搜索回调
     */
    public native static long SetDeviceSearchCallback(String left, int bottom, int right);

    /**
     * 用于P2P 初始化
     */
    public native static long jclink_mobile_Init(String szParameter, int dwParameterType);

    /**
     * 用于P2P 反初始化
     */
    public native static long jclink_mobile_UnInit(String szParameter, int dwParameterType);

    /**
     * P2p Link
     */
    public native static long jclink_mobile_link(String szParameter, int dwParameterType);

    /**
     * P2p Unlink
     */
    public native static long jclink_mobile_Unlink(String szParameter, int dwParameterType);

    /**
     * jclink_mobile_add_stream
     */
    public native static long jclink_mobile_add_stream(String szParameter, int dwParameterType);

    /**
     * jclink_mobile_del_stream
     */
    public native static long jclink_mobile_del_stream(String szParameter, int dwParameterType);

    /**
     * jclink_mobile_send_req
     */
    public native static long jclink_mobile_send_req(String szParameter, int dwParameterType, byte[] pData, int dwSize);

    /**
     * jclink_mobile_playCapture
     */
    public native static long jclink_mobile_playCapture(String szParameter, int dwParameterType);

    /**
     * jclink_mobile_changeResolution
     */
    public native static long jclink_mobile_changeResolution(String szParameter, int dwParameterType);

    /**
     * jclink_mobile_close_voice
     */
    public native static long jclink_mobile_close_voice(String szParameter, int dwParameterType);

    /**
     * jclink_mobile_get_tfcard_info
     */
    public native static long jclink_mobile_get_tfcard_info(String szParameter, int dwParameterType);

    /**
     * jclink_mobile_searchRemoteFile
     */
    public native static long jclink_mobile_searchRemoteFile(String szParameter, int dwParameterType);

    /**
     * JC_remoteFileRequest
     */
    public native static long jclink_mobile_remoteFileRequest(String szParameter, int dwParameterType);

    /**
     * JC_remoteFileCtrlRequest
     */
    public native static long jclink_mobile_remoteFileCtrlRequest(String szParameter, int dwParameterType);

    /**
     * 设备端P2P直播缓存录像控制
     * @param szParameter 参数
     * @param dwParameterType 类型
     */
    public native static long P2PLiveRecordCtr(String szParameter,int dwParameterType);

}
