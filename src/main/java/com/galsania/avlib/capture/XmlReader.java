/*
 * Thin wrapper over a namespace-aware XmlPullParser created in the constructor. Callers pass XML
 * text to setInput, then step through it with next, getEventType, getName and nextText. If the
 * parser cannot be created, only an error is logged and parser stays null.
 */
package com.galsania.avlib.capture;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlReader {

    private XmlPullParser parser = null;

    public XmlReader() {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
        } catch (Exception e) {
            Log.e("XmlReader", "create xml reader failed");
        }
    }

    public void setInput(String xmlFileContent) throws XmlPullParserException {
        // Must come before the other calls. Each call restarts parsing on the new string.
        parser.setInput(new StringReader(xmlFileContent));
    }

    public int next() throws IOException, XmlPullParserException {
        return parser.next();
    }

    public String nextText() throws IOException, XmlPullParserException {
        return parser.nextText();
    }

    public int getEventType() throws XmlPullParserException {
        return parser.getEventType();
    }

    public String getName() {
        return parser.getName();
    }
}
