/*
 * Provides null-aware emptiness checks, email and password format checks, and map-to-JSON
 * conversion, all static.
 */
package com.norbenia.projectframe.util;

import android.util.Patterns;

import org.json.JSONObject;

import java.util.Map;
import java.util.regex.Pattern;

public class StringUtils {

    // 密码：6到16位，不含空白字符
    private static final Pattern PASSWORD = Pattern.compile("\\S{6,16}");

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * A null array, or any null or empty element, counts as empty.
     */
    public static boolean isAnyEmpty(CharSequence... strs) {
        if (strs == null) {
            return true;
        }
        for (CharSequence str : strs) {
            if (isEmpty(str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmail(CharSequence str) {
        // The empty check runs first because the matcher needs a non-null input.
        return !isEmpty(str) && Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }

    public static boolean isValidPassword(String pwd) {
        return pwd != null && PASSWORD.matcher(pwd).matches();
    }

    /**
     * toString() gives the JSON text; nested maps and lists become JSON objects and arrays. A request
     * without parameters (null) gives {}.
     */
    public static JSONObject toJson(Map<String, Object> map) {
        return map == null ? new JSONObject() : new JSONObject(map);
    }
}
