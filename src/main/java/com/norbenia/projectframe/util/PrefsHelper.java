/*
 * Holds one process-wide SharedPreferences file, named by NetConfig.appDataName and opened in
 * private mode. One Editor is created up front and reused by every put and clear, each of which
 * commits synchronously and returns whether the write succeeded. The Context from the first
 * getInstance call builds the instance, and later contexts are ignored until release clears it.
 */
package com.norbenia.projectframe.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norbenia.projectframe.NetConfig;

import java.util.Map;

public class PrefsHelper {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile PrefsHelper instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private PrefsHelper(Context context) {
        prefs = context.getSharedPreferences(NetConfig.appDataName, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.apply();
    }

    public static PrefsHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null)
                    instance = new PrefsHelper(context);
            }
        }
        return instance;
    }

    public boolean putString(String k, String v) {
        editor.putString(k, v);
        return editor.commit();
    }

    public String getString(String k) {
        return getStringWithDefault(k, null);
    }

    public String getStringWithDefault(String k, String d) {
        return prefs.getString(k, d);
    }

    public boolean putBoolean(String k, boolean v) {
        editor.putBoolean(k, v);
        return editor.commit();
    }

    public boolean getBoolean(String k) {
        return prefs.getBoolean(k, false);
    }

    /**
     * Only null, Integer, String, Boolean, Long and Float values are written, and others are
     * skipped silently. A null value goes through putString, which SharedPreferences treats as
     * removing the key. All entries are committed together.
     */
    public boolean putAll(Map<?, ?> kv) {
        for (Map.Entry<?, ?> entry : kv.entrySet()) {
            Object v = entry.getValue();
            if (v == null)
                editor.putString(entry.getKey().toString(), null);
            else if (v instanceof Integer)
                editor.putInt(entry.getKey().toString(), (Integer) v);
            else if (v instanceof String)
                editor.putString(entry.getKey().toString(), (String) v);
            else if (v instanceof Boolean)
                editor.putBoolean(entry.getKey().toString(), (Boolean) v);
            else if (v instanceof Long)
                editor.putLong(entry.getKey().toString(), (Long) v);
            else if (v instanceof Float)
                editor.putFloat(entry.getKey().toString(), (Float) v);
        }
        return editor.commit();
    }

    public boolean clear() {
        editor.clear();
        return editor.commit();
    }

    /**
     * After this every method of this instance throws NullPointerException; the next getInstance
     * creates a new one.
     */
    public void release() {
        editor = null;
        prefs = null;
        instance = null;
    }
}
