/*
 * Base for event sources, with two delivery paths. A single listener set through setListener is
 * called at once on the thread that calls dispatchEvent. The same message is then posted to a
 * main-looper handler, which passes it to every listener in the list added with addListener.
 * extractValue is the shared XML lookup that subclasses use to read tag values.
 */
package com.galsania.avlib.event;

import android.os.Looper;
import android.os.Message;

import com.galsania.avlib.capture.Logger;
import com.galsania.avlib.capture.XmlReader;
import com.galsania.avlib.core.EventMessage;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public abstract class EventDispatcher {

    private EventHandler handler=null;
    private OnEventListener listener;
    private List<OnEventListener> listeners=new ArrayList<OnEventListener>();
    public EventDispatcher() {
        // Because the handler is bound to the main looper, list listeners always run on the main
        // thread, whichever thread dispatched.
        handler = new EventHandler(Looper.getMainLooper(), this);
    }


    /**
     * Returns the text of the first element with the given name anywhere in the document, or an
     * empty string if none exists or parsing fails. Example: "<r><event>12</event></r>" with node
     * "event" gives "12". An element with child tags makes nextText throw, and the result is then
     * an empty string.
     */
    String extractValue(String xml, String node) {
        String ret = "";
        try {

            XmlReader xmlReader = new XmlReader();
            xmlReader.setInput(xml);
            int event = xmlReader.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String tagName = xmlReader.getName();
                        if (node.equals(tagName)) {
                            ret = xmlReader.nextText();
                            return ret;
                        }
                        break;
                }
                event = xmlReader.next();
            }
        } catch (Exception e) {
            Logger.printException(e);
        }
        return ret;
    }

    /**
     * Holds one listener only; a second call replaces the first, and passing null turns direct
     * delivery off.
     */
    public void setListener(OnEventListener listener) {
        this.listener=listener;
    }

    void dispatchEvent(EventMessage message) {
        // This call happens before posting, so the single listener always sees the event before
        // any list listener.
        if (listener != null)
            listener.onEventMessage(message);

        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    /**
     * Null listeners and listeners already in the list are ignored, so each listener is called at
     * most once per event.
     */
    public void addListener(OnEventListener listener) {

        if (listeners != null && listener != null) {

            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }

        }
    }

    /**
     * Removing a listener that is absent or null does nothing.
     */
    public void removeListener(OnEventListener listener) {
        if (listeners != null && !listeners.isEmpty()) {
            if (listener != null) {

                if (listeners.contains(listener)) {
                    listeners.remove(listener);
                }

            }
        }
    }


    void notifyListeners(EventMessage msg) {
        // A copy is walked, so a listener that removes itself in its callback skips no other.
        List<OnEventListener> copy = new ArrayList<OnEventListener>(listeners);
        for (int i = 0; i < copy.size(); i++) {
            OnEventListener eventListener = copy.get(i);
            if (eventListener != null) {
                eventListener.onEventMessage(msg);
            }
        }
    }
}
