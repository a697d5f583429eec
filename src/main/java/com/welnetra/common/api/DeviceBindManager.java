/*
 * Keeps one shared DeviceType and asks the server two things about it: whether the device is
 * online and whether it is bound. setDeviceInfo must run before either check. checkOnline reads
 * the device UUID from that object, and checkBindStatus writes the returned mac_id back into it.
 */
package com.welnetra.common.api;

import android.text.TextUtils;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.StringUtils;
import com.welnetra.common.listener.ResultCallback;
import com.welnetra.common.device.DeviceType;

/**
 * 设备绑定管理器：检测设备在线状态与绑定状态。
 */
public class DeviceBindManager {
    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static DeviceBindManager instance;

    /**
     * The device both checks work on; it is null until setDeviceInfo is called.
     */
    private DeviceType deviceInfo;

    private DeviceBindManager() {
    }

    public static DeviceBindManager getInstance() {
        if (instance == null) {
            instance = new DeviceBindManager();
        }
        return instance;
    }

    public DeviceType getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * True only for a non-empty value of exactly 16 characters; a 15- or 17-character string
     * returns false.
     */
    public boolean isValidUuid(CharSequence uuid) {
        return !TextUtils.isEmpty(uuid) && uuid.length() == 16;
    }

    public void setDeviceInfo(DeviceType deviceType) {
        this.deviceInfo = deviceType;
    }

    /**
     * 检测设备是否在线，在线时回调设备 UUID。
     */
    public void checkOnline(final ResultCallback<String> callback) {
        LogUtil.debug("devicie:" + deviceInfo.getDeviceUUID());
        // The UUID is read from deviceInfo twice, once for the request and once in the reply
        // handler, so replacing deviceInfo in between changes what onSuccess reports.
        ServerApi.getInstance().getMacSwitchState("checkDeviceIsOnLine",
                deviceInfo.getDeviceUUID(),
                result -> ServerApi.getInstance().handleResult(result, status -> {
                    if (status == ResultStatus.SUCCESS) {
                        String stateStr = MapParser.getString(
                                MapParser.getMap(result.getResultMap(), "data"), "status");
                        // The device counts as online only when the reply is SUCCESS and its data
                        // map has a status of exactly 1. Any other status, an empty status or a
                        // failed request ends in onError with code 0 and an empty message.
                        if (!StringUtils.isEmpty(stateStr)
                                && "1".equals(stateStr)) {
                            callback.onSuccess(deviceInfo.getDeviceUUID());
                        } else {
                            callback.onError(0, "");
                        }
                    } else {
                        callback.onError(0, "");
                    }
                }));
    }

    /**
     * 检测绑定状态：已绑定时保存并回调 mac_id，未绑定时回调服务端消息，其余情况回调 -1。
     */
    public void checkBindStatus(final ResultCallback<String> callback) {
        // No device identifier is sent here; the id stored into deviceInfo comes from the reply.
        ServerApi.getInstance().getUserDevices("checkBindStatus",
                result -> ServerApi.getInstance().handleResult(result, status -> {
                    if (status == ResultStatus.SUCCESS) {
                        String stateStr = MapParser.getString(
                                MapParser.getMap(result.getResultMap(), "data"), "status");
                        // The error codes separate two cases. Code 0 with the data message means
                        // the status was 0. Code -1 with an empty message covers any other status,
                        // an empty status or a failed request.
                        if (!StringUtils.isEmpty(stateStr)) {
                            if ("1".equals(stateStr)) {
                                // mac_id is read from the top level of the result map, not from
                                // the data map that holds status.
                                String mac = MapParser.getString(
                                        result.getResultMap(), "mac_id");
                                // Stored before the callback runs, so onSuccess can already read
                                // the new UUID through getDeviceInfo.
                                deviceInfo.setDeviceUUID(mac);
                                callback.onSuccess(mac);
                            } else if ("0".equals(stateStr)) {
                                callback.onError(0,
                                        MapParser.getString(
                                                MapParser.getMap(result.getResultMap(), "data"),
                                                "message"));
                            } else {
                                callback.onError(-1, "");
                            }
                        } else {
                            callback.onError(-1, "");
                        }
                    } else {
                        callback.onError(-1, "");
                    }
                }));
    }

}
