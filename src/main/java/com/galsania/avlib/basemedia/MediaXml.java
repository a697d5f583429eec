/*
 * Builds the XML request strings that the native media calls take, with one static factory per
 * call name. Each factory passes the call name as the root element and its arguments as
 * alternating name/value pairs to build. build writes one child element per pair, in the order
 * given. Booleans become 1 or 0 before building, and every other value is written through
 * toString, so numbers appear as decimal text. The class keeps no state, so the factories do not
 * depend on each other or on call order.
 */
package com.galsania.avlib.basemedia;

/**
 * MediaNative 各接口的参数文档（RequestType.XML_STREAM）：根节点为接口名，每个参数一个子节点，例如
 * {@code <jclink_mobile_link><ieme>..</ieme><did>..</did><isRelay>1</isRelay></jclink_mobile_link>}。
 * 时间位置均为毫秒。
 */
class MediaXml {

    /**
     * serverType is written as its decimal value, giving an element such as
     * <serverType>1</serverType>.
     */
    static String initialize(String appId, String appKey, int serverType) {
        return build("initialize", "appId", appId, "appKey", appKey, "serverType", serverType);
    }

    static String jclink_Init(String ieme, int serverType) {
        return build("jclink_Init", "ieme", ieme, "serverType", serverType);
    }

    static String jclink_UnInit(String ieme) {
        return build("jclink_UnInit", "ieme", ieme);
    }

    static String PAASInit(String userId, long timeout, String ip, int port) {
        return build("PAASInit", "userId", userId, "timeout", timeout, "ip", ip, "port", port);
    }

    /**
     * @param agreement MediaControl.AgreementType：4 P2P，2 RTMP
     */
    static String setSurface(String userId, int channel, int agreement) {
        // agreement is written as whatever int the caller passes; nothing here limits it to the
        // documented values.
        return build("setSurface", "userId", userId, "channel", channel, "agreement", agreement);
    }

    static String login(String userId, String url) {
        return build("login", "userId", userId, "url", url);
    }

    static String logout(String userId) {
        return build("logout", "userId", userId);
    }

    static String pushOnOff(String userId, boolean start, String streamName) {
        // start is sent as 1 when true and 0 when false, so pushOnOff(u, true, s) produces
        // <start>1</start>.
        return build("pushOnOff", "userId", userId, "start", start ? 1 : 0, "streamName", streamName);
    }

    /**
     * @param kind 0 录像，1 录音
     */
    static String recordOnOff(String userId, boolean start, String destNms, int kind, String filePath) {
        return build("recordOnOff", "userId", userId, "start", start ? 1 : 0, "destNms", destNms, "kind", kind, "filePath", filePath);
    }

    static String recordPause(String userId, boolean pause) {
        return build("recordPause", "userId", userId, "pause", pause ? 1 : 0);
    }

    static String videoData(String userId, int width, int height) {
        return build("videoData", "userId", userId, "width", width, "height", height);
    }

    static String audioData(String userId, int agreement) {
        return build("audioData", "userId", userId, "agreement", agreement);
    }

    static String pushCaptureJpeg(String userId, String filePath) {
        return build("pushCaptureJpeg", "userId", userId, "filePath", filePath);
    }

    /**
     * @param url          设备ID或播放地址
     * @param playType     MediaControl.PlayType：1 直播，0 回放
     * @param snapshotPath 非空时播放开始后把首帧截图存到这里（4117）
     */
    static String play(String userId, String url, int channel, int playType, int subStream, String snapshotPath) {
        // A null snapshotPath, or any other null argument, is still written, as an empty element
        // such as <snapshotPath></snapshotPath>, rather than being left out.
        return build("play", "userId", userId, "url", url, "channel", channel, "playType", playType, "subStream", subStream, "snapshotPath", snapshotPath);
    }

    static String playRecordOnOff(String userId, int channel, int isRecord, String url) {
        return build("playRecordOnOff", "userId", userId, "channel", channel, "isRecord", isRecord, "url", url);
    }

    static String changePlayPosition(String userId, int channel, int playTime) {
        return build("changePlayPosition", "userId", userId, "channel", channel, "playTime", playTime);
    }

    static String playVideoCapture(String url, int channel) {
        return build("playVideoCapture", "url", url, "channel", channel);
    }

    static String playPause(String userId, int channel) {
        return build("playPause", "userId", userId, "channel", channel);
    }

    static String continuePlay(String userId, int channel) {
        return build("continuePlay", "userId", userId, "channel", channel);
    }

    static String playStop(String userId, int channel, int playType, int mode) {
        return build("playStop", "userId", userId, "channel", channel, "playType", playType, "mode", mode);
    }

    /**
     * @param dest 对讲的发布地址（RTMP）或设备ID（P2P）
     */
    static String intercomOnOff(String userId, boolean start, String dest, int agreement) {
        return build("intercomOnOff", "userId", userId, "start", start ? 1 : 0, "dest", dest, "agreement", agreement);
    }

    static String jclink_mobile_link(String ieme, String did, int isRelay) {
        return build("jclink_mobile_link", "ieme", ieme, "did", did, "isRelay", isRelay);
    }

    /**
     * @param playerId   播放窗口（SetSurface 的通道）
     * @param linkHandle jclink_mobile_link 返回的连接句柄
     * @param mediaType  0/2 直播视频/音频，3/4 TF卡文件视频/音频
     */
    static String jclink_mobile_add_stream(String ieme, String did, long playerId, long linkHandle, int channel, int mediaType) {
        // playerId and linkHandle are longs and are written as full decimal text, so large native
        // handles keep all their digits.
        return build("jclink_mobile_add_stream", "ieme", ieme, "did", did, "playerId", playerId, "linkHandle", linkHandle, "channel", channel, "mediaType", mediaType);
    }

    static String jclink_mobile_del_stream(String ieme, long handle) {
        return build("jclink_mobile_del_stream", "ieme", ieme, "handle", handle);
    }

    static String jclink_mobile_Unlink(String ieme, long handle) {
        return build("jclink_mobile_Unlink", "ieme", ieme, "handle", handle);
    }

    static String jclink_mobile_PlayCapture(String ieme, int channel, String captureUrl) {
        return build("jclink_mobile_PlayCapture", "ieme", ieme, "channel", channel, "captureUrl", captureUrl);
    }

    static String jclink_mobile_changeResolution(String ieme, String did, int bitRate) {
        return build("jclink_mobile_changeResolution", "ieme", ieme, "did", did, "bitRate", bitRate);
    }

    static String jclink_mobile_close_voice(String ieme, String did, int channel) {
        return build("jclink_mobile_close_voice", "ieme", ieme, "did", did, "channel", channel);
    }

    static String jclink_mobile_getTFInfo(String ieme, String did) {
        return build("jclink_mobile_getTFInfo", "ieme", ieme, "did", did);
    }

    /**
     * 按小时查询录像，月份从1开始，起止小时都包含在内。
     */
    static String jclink_mobile_searchRemoteFile(String ieme, String did, int channel,
                                                 int startYear, int startMonth, int startDay, int startHour,
                                                 int endYear, int endMonth, int endDay, int endHour) {
        // The start fields are written before the end fields, each as its own element. The values
        // are not checked, so the caller must pass a start that is no later than the end.
        return build("jclink_mobile_searchRemoteFile", "ieme", ieme, "did", did, "channel", channel,
                "startYear", startYear, "startMonth", startMonth, "startDay", startDay, "startHour", startHour,
                "endYear", endYear, "endMonth", endMonth, "endDay", endDay, "endHour", endHour);
    }

    /**
     * @param mode 0 播放，1 下载到mp4Url
     */
    static String jclink_mobile_remoteFileRequest(String ieme, String did, String fileName, int mode, int reserved, String mp4Url) {
        return build("jclink_mobile_remoteFileRequest", "ieme", ieme, "did", did, "fileName", fileName, "mode", mode, "reserved", reserved, "mp4Url", mp4Url);
    }

    /**
     * 参数取自 RemoteFileCommand
     */
    static String jclink_mobile_remoteFileCtrlRequest(String ieme, String did, int type, int value, int param, int flag, int flush) {
        // type and value mirror a RemoteFileCommand: seekTo(30000) gives type 5 and value 30000,
        // with param and flag 0. flush comes from the caller.
        return build("jclink_mobile_remoteFileCtrlRequest", "ieme", ieme, "did", did, "type", type, "value", value, "param", param, "flag", flag, "flush", flush);
    }

    /**
     * @param flush 1 开始，2 暂停，3 停止
     */
    static String liveRecordCtr(String ieme, int recordType, int flush, boolean stopDownLoadFromDevice, String fileUrl) {
        // stopDownLoadFromDevice is sent as 1 or 0, next to the numeric flush code.
        return build("liveRecordCtr", "ieme", ieme, "recordType", recordType, "flush", flush, "stopDownLoadFromDevice", stopDownLoadFromDevice ? 1 : 0, "fileUrl", fileUrl);
    }

    /**
     * names 与 values 交替给出
     */
    private static String build(String root, Object... params) {
        // The XML declaration and the opening root tag come first. root is written without
        // escaping, so it must already be a valid element name.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><").append(root).append('>');
        // Steps by two: params[i] is the element name and params[i + 1] is its value. An
        // odd-length params therefore throws ArrayIndexOutOfBoundsException at the last name.
        for (int i = 0; i < params.length; i += 2) {
            // A null value becomes an empty element. Any other value uses toString, so a long 1500
            // is written as 1500.
            String value = params[i + 1] == null ? "" : params[i + 1].toString();
            // & is escaped first, so that the &lt; and &gt; added next are not turned into
            // &amp;lt;. For example, a<b&c is written as a&lt;b&amp;c. Element names are written
            // as given.
            xml.append('<').append(params[i]).append('>')
                    .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</").append(params[i]).append('>');
        }
        // Closing the root finishes the document. For example, jclink_UnInit("x") yields the
        // declaration followed by <jclink_UnInit><ieme>x</ieme></jclink_UnInit>.
        return xml.append("</").append(root).append('>').toString();
    }
}
