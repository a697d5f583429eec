/*
 * Delivers one int value to whatever class implements it.
 */
package com.welnetra.common.dialog;

/**
 * 数值回调
 */
public interface IntCallback {
    public void onValue(int value);
}
