/*
 * Callback that receives each EventMessage a dispatcher delivers.
 */
package com.galsania.avlib.event;

import com.galsania.avlib.core.EventMessage;

public interface OnEventListener {
    void onEventMessage(EventMessage message);
}
