/*
 * Single no-argument callback for a click; no view or position is passed.
 */
package com.welnetra.common.widget;

public interface ClickCallback{

    void onClick();
}
