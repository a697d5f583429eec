/*
 * Serializable pair of frame rates, an origin value and a current value, stored and returned with
 * no checks and no relation enforced between them.
 */
package com.galsania.avlib.core;

import java.io.Serializable;

public class FpsInfo implements Serializable {

    private int orginFps;
    private int currentFps;

    public void setOrginFps(int orginFps) {
        this.orginFps = orginFps;
    }

    public void setCurrentFps(int currentFps) {
        this.currentFps = currentFps;
    }

    public int getOrginFps() {
        return orginFps;
    }

    public int getCurrentFps() {
        return currentFps;
    }
}
