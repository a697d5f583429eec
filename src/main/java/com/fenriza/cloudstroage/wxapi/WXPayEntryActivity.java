/*
 * Pay result screen for the WeChat SDK: it passes each incoming intent to the SDK, which calls
 * back into onResp. Pay responses are forwarded to the shared PayManager as success, failure or
 * cancel, and the screen then closes. The API object is created once in onCreate and reused for
 * later intents.
 */
package com.fenriza.cloudstroage.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norbenia.projectframe.util.LogUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welnetra.common.api.PayManager;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same API object handles the launch intent and any intent that arrives later through
        // onNewIntent.
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        wxApi.handleIntent(getIntent(), this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes getIntent return the latest one rather than the launch
        // intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests from the SDK are ignored.
     */
    @Override
    public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {

    }

    @Override
    public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        // Only responses where resp.getType() is 5 are handled; other responses just close the screen.
        if (resp.getType() == 5) {
            // Only codes 0, -1 and -2 reach PayManager. Any other code makes no PayManager call
            // but still closes the screen.
            switch (resp.errCode) {
                case 0:
                    PayManager.getInstance().onPaySuccess();
                    break;
                case -1:
                    LogUtil.log(resp.errStr);
                    PayManager.getInstance().onPayFail();
                    break;
                case -2:
                    PayManager.getInstance().onPayCancel();
                    break;
            }
        }
        // The screen closes after every response, whatever its type or code.
        finish();
    }
}
