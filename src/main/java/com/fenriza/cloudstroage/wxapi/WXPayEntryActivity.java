package com.fenriza.cloudstroage.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norbenia.projectframe.util.LogUtil;
import com.tencent.a.a.f.a_2;
import com.tencent.a.a.f.b_2;
import com.tencent.a.a.f.e;
import com.welnetra.common.api.PayManager;

/**
 * Receives the result of a payment request and passes the outcome to PayManager.
 */
public class WXPayEntryActivity extends Activity implements b_2 {

    private a_2 wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = e.a(this, "WX_APP_ID_PLACEHOLDER");
        wxApi.a(getIntent(), this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent after a relaunch.
        setIntent(intent);
        wxApi.a(intent, this);
    }

    @Override
    public void a(com.tencent.a.a.b.a_2 req) {

    }

    @Override
    public void a(com.tencent.a.a.b.b_2 resp) {
        // Only responses where resp.a() is 5 are handled; other responses just close the screen.
        if (resp.a() == 5) {
            switch (resp.a) {
                case 0:
                    PayManager.getInstance().onPaySuccess();
                    break;
                case -1:
                    LogUtil.log(resp.b);
                    PayManager.getInstance().onPayFail();
                    break;
                case -2:
                    PayManager.getInstance().onPayCancel();
                    break;
            }
        }
        // Always finishes, whatever the outcome or response.
        finish();
    }
}
