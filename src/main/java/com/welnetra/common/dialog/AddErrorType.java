/*
 * Lists the kinds of device-add failure, each pairing a title string resource with a help page
 * URL. HLNW and GLNW share one URL, and all URLs are read from ServerApi when the enum loads.
 */
package com.welnetra.common.dialog;

import com.welnetra.common.R;
import com.welnetra.common.api.ServerApi;

public enum AddErrorType {

    HLNW(R.string.Text_HLNW, ServerApi.getInstance().step4Url),
    GLNW(R.string.Text_GLNW,ServerApi.getInstance().step4Url),
    NIC(R.string.Text_NIC,ServerApi.getInstance().step5Url),
    WFNCF(R.string.Text_WFCF,ServerApi.getInstance().step6Url);

    AddErrorType(int strRes, String url){
        this.strRes = strRes;
        this.url = url;
    }
    private String url;

    private int strRes;

    public String getUrl() {
        return url;
    }

    public int getStrRes() {
        return strRes;
    }


}
