/*
 * Runs an in-app payment for one order. After the user's login is confirmed, it asks the server
 * for that order's payment parameters. It then passes them either to the WeChat SDK or to an
 * Alipay flow, which builds an order string, RSA-signs it and runs the payment on a worker thread.
 * One shared instance keeps the activity and listener from the latest startPay call, and the
 * result handlers read them to hide loading, show a toast and report SUCCESS or FAIL. A second
 * startPay before the first finishes redirects the first payment's results to the newer activity
 * and listener.
 */
package com.welnetra.common.api;

import android.text.TextUtils;

import com.alipay.sdk.app.d;
import com.norbenia.projectframe.ResultListener;
import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.MapParser;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welnetra.common.R;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.codec.PayResult;
import com.welnetra.common.codec.RsaSigner;
import com.welnetra.common.ui.activity.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class PayManager {

    public static final String TAG = PayManager.class.getName();

    /**
     * Created lazily by getInstance and shared by every caller, so the activity and callback
     * fields below are shared too.
     */
    private static PayManager sInstance;

    /**
     * Stored by startPay and read by every result handler without a null check, so those handlers
     * must only run after a startPay call has stored an activity.
     */
    private BaseActivity activity;

    /**
     * May be null. onPaySuccess and onPayFail skip it then, and onPayProcessing and onPayCancel
     * never call it at all.
     */
    private ResultListener callback;

    private PayManager() {
    }

    public static PayManager getInstance() {
        if (sInstance == null) {
            sInstance = new PayManager();
        }
        return sInstance;
    }

    public void startPay(BaseActivity activity, String orderSn, PayType payType, ResultListener callback) {
        // A user who is not logged in ends the call here with no callback; the null check on
        // activity below only applies to logged-in users.
        if (!UserManager.getInstance().checkLoginOrRedirect(activity)) {
            return;
        }
        if (activity == null) {
            throw new NullPointerException("activity can not be null");
        }
        this.activity = activity;
        this.callback = callback;
        // The platform argument is "2" for WECHAT and "1" for every other type, including ALI. A
        // SUCCESS status dispatches the returned map, FAIL reports failure, and any other status
        // leaves the loading indicator and listener untouched.
        ServerApi.getInstance().queryOrderStatus(TAG, orderSn, PayType.WECHAT.equals(payType) ? "2" : "1", entity -> ServerApi.getInstance().handleResult(entity, status -> {
            switch (status) {
                case SUCCESS:
                    dispatchPayResult(payType, entity);
                    break;
                case FAIL:
                    onPayFail();
                default:
                    break;
            }
        }));
    }

    private void dispatchPayResult(PayType payType, LibEntity entity) {
        Map<String, Object> content = entity.getResultMap();
        // A missing result map ends the flow silently: no hideLoading, no toast and no callback.
        if (content == null) {
            return;
        }
        // A pay type other than WECHAT or ALI matches no case and, like a null map, produces no
        // result.
        switch (payType) {
            case WECHAT:
                payWithWechat(activity, content);
                break;
            case ALI:
                payWithAlipay(activity, content);
                break;
        }
    }

    private void payWithWechat(BaseActivity activity, Map<String, Object> content) {
        // Each payment registers the app again and then copies each PayReq field from the server
        // map key of the same lowercase name. Nothing here calls a result handler; sendReq only
        // hands the request to WeChat.
        com.tencent.mm.opensdk.openapi.IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
        request.appId = MapParser.getString(content, "appid");
        request.partnerId = MapParser.getString(content, "partnerid");
        request.prepayId = MapParser.getString(content, "prepayid");
        request.nonceStr = MapParser.getString(content, "noncestr");
        request.timeStamp = MapParser.getString(content, "timestamp");
        request.packageValue = MapParser.getString(content, "package");
        request.sign = MapParser.getString(content, "sign");
        request.extData = "app data";
        wxApi.sendReq(request);
    }

    private void payWithAlipay(BaseActivity activity, Map<String, Object> content) {
        String subject = MapParser.getString(content, "subject");
        String aLiKey = MapParser.getString(content, "key");
        String aLiNotifyUrl = MapParser.getString(content, "notify_url");
        String aLiPartner = MapParser.getString(content, "partner");
        String aLiSellerId = MapParser.getString(content, "seller_id");
        // The subject value is passed twice, once as subject and once as body, so the order's body
        // always equals its subject.
        String orderInfo = buildAlipayOrder(subject,
                MapParser.getString(content, "subject"),
                MapParser.getString(content, "total_fee"),
                aLiPartner, aLiSellerId, aLiNotifyUrl,
                MapParser.getString(content, "out_trade_no")) ;//直接从后台读取信息
        String privateKey = aLiKey;
        // The signature covers only orderInfo, using the key taken from the server response. If
        // URL encoding fails, the raw signature is kept and the exception is only logged.
        String sign = RsaSigner.sign(orderInfo, privateKey);
        try {
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(e);
        }
        // The parts are joined in order as orderInfo, &sign="...", &sign_type="RSA". Because sign
        // is computed before the sign and sign_type pairs are appended, those two pairs are not
        // covered by it.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"+getSignType();

        // The payment call blocks, so it runs on a new thread. Its result string is posted back
        // with runOnUiThread, because handleAlipayResult touches the activity's views.
        Runnable payRunnable = () -> {
            // 构造支付宝支付任务
            d mAlipay = new d(activity);
            // 调用支付接口，获取支付结果
            String result = mAlipay.a(payInfo, true);
            activity.runOnUiThread(() -> handleAlipayResult(result));
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Builds key="value" pairs joined by "&" in a fixed order, with values inserted unescaped. For
     * example, partner P1 and seller S1 start the string as partner="P1"&seller_id="S1". A null
     * argument appears as "null" through string concatenation.
     */
    private static String buildAlipayOrder(String subject, String body, String price,
                                           String aLiPartner, String aLiSellerId, String aLiNotifyUrl, String outTradeNo) {

        String orderInfo = "partner=" + "\"" + aLiPartner + "\"";
        orderInfo += "&seller_id=" + "\"" + aLiSellerId + "\"";
        orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";
        orderInfo += "&subject=" + "\"" + subject + "\"";
        orderInfo += "&body=" + "\"" + body + "\"";
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        orderInfo += "&notify_url=" + "\"" + aLiNotifyUrl + "\"";

        // 接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        return orderInfo;
    }

    private void handleAlipayResult(String response) {
        // The result string is parsed first. Any status other than the two codes checked below,
        // including null, counts as a failure.
        PayResult payResult = new PayResult(response);
        payResult.parseResult();
        String resultStatus = payResult.getResultStatus();
        LogUtil.d("返回信息："+resultStatus);
        if (TextUtils.equals(resultStatus, "9000")) {    // 判断resultStatus 为9000则代表支付成功
            onPaySuccess();//支付成功
        } else if (TextUtils.equals(resultStatus, "8000")) {// 支付结果确认中
            onPayProcessing();
        } else {// 支付失败
            onPayFail();
        }
    }

    /**
     * 支付成功
     */
    public void onPaySuccess() {
        activity.hideLoading();
        activity.showToast(BaseContext.context.getString(R.string.pay_success));
        if (callback != null) {
            callback.onResult(ResultStatus.SUCCESS);
        }
    }

    /**
     * Unlike success and failure, this path never calls the listener, so the caller gets no notice
     * of a pending result.
     */
    public void onPayProcessing() {
        activity.hideLoading();
        activity.showToast(BaseContext.context.getString(R.string.pay_result_lod));
    }


    /**
     * 支付失败
     */
    public void onPayFail() {
        activity.hideLoading();
        activity.showToast(BaseContext.context.getString(R.string.pay_fail));
        if (callback != null) {
            callback.onResult(ResultStatus.FAIL);
        }
    }

    /**
     * 取消支付
     */
    public void onPayCancel() {
        // Cancellation only hides loading and shows a toast; the listener is not called.
        activity.hideLoading();
        activity.showToast(BaseContext.context.getString(R.string.pay_cancel));
    }

}
