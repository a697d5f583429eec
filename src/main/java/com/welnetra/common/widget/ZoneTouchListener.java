/*
 * Receives the SliderZone that a touch is reported for.
 */
package com.welnetra.common.widget;

public interface ZoneTouchListener {
    void onZoneTouch(SliderZone zone);
}
