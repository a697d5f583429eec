/*
 * Exposes methods that JavaScript in a CustomWebView calls through @JavascriptInterface. A page
 * can use them to open URLs in a new BrowserActivity, close the hosting activity, or start an
 * in-app payment. setActivity must be called before any page call, because every method uses the
 * activity field. getOrderId hands a payment to PayManager. On SUCCESS, checkPaySuccess reloads
 * the page and notifies both the page and the app, but only on the app's own purchase pages.
 */
package com.welnetra.common.listener;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.base.ProjectContext;
import com.norbenia.projectframe.util.AppUtils;
import com.norbenia.projectframe.util.LogUtil;
import com.welnetra.common.R;
import com.welnetra.common.api.PayManager;
import com.welnetra.common.api.PayType;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.ui.activity.BaseActivity;
import com.welnetra.common.ui.activity.BrowserActivity;
import com.welnetra.common.widget.CustomWebView;

public class WebJsBridge {

    private BaseActivity activity;

    private CustomWebView webView;

    private Intent intent;

    public WebJsBridge(CustomWebView webView) {
        this.webView = webView;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void openNewBrowser(String url) {
        LogUtil.log("打开浏览器URL为" + url);
        // The intent is kept in a field and replaced on every call; the URL travels in the
        // "intent_string" extra.
        intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("intent_string", url);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void goPurchase(String url) {
        LogUtil.log("打开浏览器URL为" + url);
        intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("intent_string", url);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void cloudVideoTrial(String numLimit){

    }

    @JavascriptInterface
    public void back(int mode) {
        // Mode 1 turns on the shared debug flag before finishing; any other mode just finishes the
        // activity.
        if (mode == 1) {
            ProjectContext.instance.debug = true;
        }
        activity.finish();
    }

    @JavascriptInterface
    public void getOrderId(String orderId, String orderTitle, String payType) {
        LogUtil.log("orderId：" + orderId);
        // A payType that matches no case does nothing. Each known type first checks that its
        // payment app's package is installed, and otherwise shows a toast asking the user to
        // install it.
        switch (payType) {
            case "wechat_app":
                if (AppUtils.isAppInstalled(activity, "com.tencent.mm")) {
                    payWechat(orderId, orderTitle);
                } else {
                    activity.showToast(activity.getString(R.string.install_wechat));
                }
                break;
            case "alipay_app":
                if (AppUtils.isAppInstalled(activity, "com.eg.android.AlipayGphone")) {
                    payAli(orderId, orderTitle);
                } else {
                    activity.showToast(activity.getString(R.string.Please_install_Alipay_client));
                }
                break;
        }
    }

    private void payWechat(String orderId, String ordertitle) {
        PayManager.getInstance().startPay(activity, orderId, PayType.WECHAT, status -> {
            if (status == ResultStatus.SUCCESS) {
                checkPaySuccess();
            }
        });
    }

    private void payAli(String orderId, String ordertitle) {
        PayManager.getInstance().startPay(activity, orderId, PayType.ALI, status -> {
            if (status == ResultStatus.SUCCESS) {
                checkPaySuccess();
            }
        });
    }

    private void checkPaySuccess() {
        String currentUrl = webView.getUrl();
        LogUtil.log("支付成功");
        // The URL must contain both the configured server host and "buy_pay"; any other page gets
        // no reload, no script call and no broadcast.
        if (currentUrl.contains(ServerApi.getInstance().serverHost) && currentUrl.contains("buy_pay")) {
            webView.reload();
            // Calls the page's global pay_success() function, then broadcasts an entity tagged
            // "pay_succ" so other screens can react.
            webView.loadUrl("javascript:pay_success()");
            LibEntity info = new LibEntity();
            info.setTaskId("pay_succ");
            BaseContext.instance.broadcast(info);
        }
    }

}
