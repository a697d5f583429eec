/*
 * Plain carrier for one dispatched event: an integer type, a device id and an untyped payload
 * whose class depends on the type. Receivers must check eventType before casting data.
 */
package com.galsania.avlib.core;

public class EventMessage {
    private Integer eventType;
    private Object data;
    private String deviceId;

    public Integer getEventType() {
        return eventType;
    }

    public void setEventType(Integer eventType) {
        this.eventType = eventType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
