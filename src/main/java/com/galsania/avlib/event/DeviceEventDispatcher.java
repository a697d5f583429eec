/*
 * Singleton that turns native device callbacks, each carrying an XML string, into typed
 * EventMessage payloads and sends them through the EventDispatcher base. Each handler reads its
 * values with extractValue, which gives an empty string for a missing tag, so a missing numeric
 * tag makes the parse call throw. Bit rate, frame rate and playback state are kept in single
 * shared objects that are updated and dispatched again each time. A listener that keeps one of
 * these payloads will therefore see later changes.
 */
package com.galsania.avlib.event;

import android.text.TextUtils;

import com.galsania.avlib.capture.Logger;
import com.galsania.avlib.core.BitRateInfo;
import com.galsania.avlib.core.EventMessage;
import com.galsania.avlib.core.FpsInfo;
import com.galsania.avlib.core.PlaybackState;
import com.galsania.avlib.core.RecordFile;
import com.galsania.avlib.core.SdCardStatus;

public class DeviceEventDispatcher extends EventDispatcher {
    /**
     * Created eagerly when the class loads, so its handler is bound to the main looper before any
     * callback arrives.
     */
    private static final DeviceEventDispatcher instance = new DeviceEventDispatcher();
    private BitRateInfo bitRate;
    private PlaybackState playbackState;
    private FpsInfo fpsInfo;

    private DeviceEventDispatcher() {
        this.bitRate = new BitRateInfo();
        this.playbackState = new PlaybackState();
        this.fpsInfo = new FpsInfo();
    }

    public static DeviceEventDispatcher getInstance() {
        return instance;
    }

    /**
     * The event type comes from the event tag inside the XML, not from the eventType argument. The
     * time, zone, mode and protocol arguments are not used. The method returns true on every path
     * that does not throw.
     */
    public boolean handleEvent(String xml, int eventType, String systemStime, int systemTimeZone, int reportMode, int protocol) {
        String deviceId = extractValue(xml, "device_id");
        String event = extractValue(xml, "event");
        // A missing or non-numeric event tag throws NumberFormatException here, and nothing is
        // dispatched.
        int eventValue = Integer.parseInt(event);
        EventMessage eventMessage = new EventMessage();


        // Only 0x3000, 0x3002, 0x2001 and 0x3011 attach data. Any other event value is still
        // dispatched, with null data.
        if (eventValue == 0x3000) {
            RecordFile recordFile = new RecordFile();
            // A list of RecordFile parsed from this same XML; it is empty when there is no
            // remoteFileList.
            eventMessage.setData(recordFile.getTFCardFileList(xml));
        } else if (eventValue == 0x3002) {
            String sTotalTime = extractValue(xml, "totalTime");
            // The Long payload is totalTime exactly as parsed, with no unit conversion.
            long times = Long.parseLong(sTotalTime);
            eventMessage.setData(times);
        } else if (eventValue == 0x2001) {
            String albumType = extractValue(xml, "type");
            int type = Integer.parseInt(albumType);
            eventMessage.setData(type);
        } else if (eventValue == 0x3011) {
            String orgfps = extractValue(xml, "orgin_fps");
            String currentfps = extractValue(xml, "current_fps");
            int orgin_fps = Integer.parseInt(orgfps);
            int current_fps = Integer.parseInt(currentfps);
            // The shared FpsInfo object is updated in place and sent again, not copied.
            fpsInfo.setOrginFps(orgin_fps);
            fpsInfo.setCurrentFps(current_fps);
            eventMessage.setData(fpsInfo);
        }

        eventMessage.setEventType(eventValue);
        eventMessage.setDeviceId(deviceId);
        dispatchEvent(eventMessage);
        return true;
    }

    /**
     * Status 0 reads position, and reads duration and playTime in seconds, multiplying them by
     * 1000. Example: duration 90 gives total 90000. Status 1 with XML sets only playTime, taken as
     * parsed with no multiplication. Any other status sets playTime to 0. Every call dispatches
     * type 330 with the shared playback state, whatever the status.
     */
    public void handlePlayerStatus(String xml, int playType, int status, int extra) {
        long total = 0;
        int position = 0;
        long playTime = 0;
        if (status == 0) {
            // With empty or null XML, all three values fall back to 0, and duration and position
            // are overwritten with those zeros.
            position = TextUtils.isEmpty(xml) ? 0 : Integer.parseInt(extractValue(xml, "position"));
            total = TextUtils.isEmpty(xml) ? 0 : (Long.parseLong(extractValue(xml, "duration")) * 1000);
            playTime = TextUtils.isEmpty(xml) ? 0 : (Long.parseLong(extractValue(xml, "playTime")) * 1000);
            playbackState.setDuration(total);
            playbackState.setPosition(position);
        } else if (status == 1 && !TextUtils.isEmpty(xml)) {
            playTime = Integer.parseInt(extractValue(xml, "playTime"));
        }
        // For statuses other than 0, the duration and position from an earlier status-0 call are
        // kept, and only playTime changes.
        playbackState.setPlayTime(playTime);
        EventMessage eventMessage = new EventMessage();
        eventMessage.setEventType(330);
        eventMessage.setData(playbackState);
        dispatchEvent(eventMessage);
    }

    /**
     * The time tag becomes the new position in the shared playback state, which is then dispatched
     * as type 550. The int arguments are not used.
     */
    public void handleSeekPosition(String xml, int playType, int result, int tips) {
        int position = Integer.parseInt(extractValue(xml, "time"));
        playbackState.setPosition(position);
        EventMessage eventMessage = new EventMessage();
        eventMessage.setEventType(550);
        eventMessage.setData(playbackState);
        dispatchEvent(eventMessage);
    }

    /**
     * The values come only from the XML tags. The videoBitRate and frameRate arguments are not
     * used.
     */
    public void handleBitRateReport(String xml, int channel, int videoBitRate, int frameRate) {
        String vBitrate = extractValue(xml, "realVideoBitRate");
        String aBitrate = extractValue(xml, "realAudioBitRate");
        String fps = extractValue(xml, "realFps");
        float video = Float.parseFloat(vBitrate);
        float audio = Float.parseFloat(aBitrate);
        float realFps = Float.parseFloat(fps);
        bitRate.setFrameRate(realFps);
        bitRate.setVideoBitRate(video);
        bitRate.setAudioBitRate(audio);
        EventMessage eventMessage = new EventMessage();
        eventMessage.setEventType(660);
        eventMessage.setData(bitRate);
        dispatchEvent(eventMessage);
    }

    /**
     * Progress is only logged; no event is dispatched.
     */
    public void handleDownloadProgress(String xml, int errorId, int finishedPack, int totalPack) {
        Logger.debug("downloadProgressCallback:" + xml);
    }

    /**
     * Unlike the other handlers, this one builds a new SdCardStatus object for every report and
     * dispatches it as type 770.
     */
    public void handleSdCardStatus(String xml, int timeStamp, int sdVolume, int networkError) {
        String deviceId = extractValue(xml, "device_id");
        String sdExist = extractValue(xml, "sdexist");
        String sdFreeSize = extractValue(xml, "sdfreesize");
        String sdTotalSize = extractValue(xml, "sdtotalsize");
        String earlyFileName = extractValue(xml, "earlyfilename");
        int sdExistVal = Integer.parseInt(sdExist);
        float sdFreeSizeVal = Float.parseFloat(sdFreeSize);
        float sdTotalSizeVal = Float.parseFloat(sdTotalSize);
        EventMessage eventMessage = new EventMessage();
        SdCardStatus sdCardStatus = new SdCardStatus(deviceId, sdExistVal, sdFreeSizeVal, sdTotalSizeVal, earlyFileName);
        eventMessage.setEventType(770);
        eventMessage.setData(sdCardStatus);
        dispatchEvent(eventMessage);
    }

    public void handlePlaybackReset(String xml, int result, int tips, int needReauth) {
        // Only tips equal to 1 resets the state and dispatches; any other value does nothing.
        if (1 == tips) {
            long playTime = TextUtils.isEmpty(xml) ? 0 : Long.parseLong(extractValue(xml, "playTime"));
            // The state is cleared before the new playTime is set, so the dispatched type 880
            // keeps only playTime from this call.
            playbackState.clean();
            playbackState.setPlayTime(playTime);
            EventMessage eventMessage = new EventMessage();
            eventMessage.setEventType(880);
            eventMessage.setData(playbackState);
            dispatchEvent(eventMessage);
        }
    }
}
