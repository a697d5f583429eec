/*
 * Main-thread handler that takes a message with what 1 and a non-null object, casts that object to
 * EventMessage and passes it to its dispatcher's notifyListeners.
 */
package com.galsania.avlib.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galsania.avlib.core.EventMessage;

import java.lang.ref.WeakReference;

 class EventHandler extends Handler {

    EventDispatcher dispatcher;
    WeakReference<EventDispatcher> dispatcherRef;

    EventHandler(Looper looper, EventDispatcher dispatcher) {
        super(looper);
        this.dispatcherRef = new WeakReference<EventDispatcher>(dispatcher);
        // The strong field also holds the dispatcher, so the weak reference does not let it be
        // collected, and handleMessage uses the strong field.
        this.dispatcher = dispatcherRef.get();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1:
                if (msg.obj != null) {
                    EventMessage message = (EventMessage) msg.obj;
                    dispatcher.notifyListeners(message);
                }
                break;
        }
    }
}
