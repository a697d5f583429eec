/*
 * Holds one raw payment result string and, after parseResult, the value inside its
 * resultStatus={...} field. getResultStatus stays null until then, and also when the string is
 * empty or lacks that field.
 */
package com.welnetra.common.codec;

import android.text.TextUtils;

/**
 * 支付宝同步返回结果，格式为 resultStatus={9000};memo={..};result={..}
 */
public class PayResult {

    private String rawResult;
    private String resultStatus;

    public PayResult(String rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * 取出resultStatus，9000成功，8000处理中，其它失败
     */
    public void parseResult() {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String param : rawResult.split(";")) {
            if (param.startsWith("resultStatus")) {
                resultStatus = getValue(param, "resultStatus");
            }
        }
    }

    /**
     * Takes the text between "key={" and the last "}", e.g. "resultStatus={9000}" gives "9000";
     * without the prefix or a closing brace after it, the result is "".
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        return start < 0 || end < start + prefix.length() ? "" : content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
