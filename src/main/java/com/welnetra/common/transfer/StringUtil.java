/*
 * Returns true for null, for an empty string, or for the exact text "null"; any other text,
 * including spaces, returns false.
 */
package com.welnetra.common.transfer;

import android.text.TextUtils;

public class StringUtil {

    /**
     * 判断字符串空
     */
    public static boolean isEmptyOrNull(String string){
        if (TextUtils.isEmpty(string)){
            return true;
        }else if ("null".equals(string)){
            return true;
        }else {
            return false;
        }
    }
}
