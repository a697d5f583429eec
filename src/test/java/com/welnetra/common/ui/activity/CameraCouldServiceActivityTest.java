/*
 * Drives buying cloud storage end to end against the fake server. The flow runs from a camera's
 * cloud page, through its purchase link into a BrowserActivity, to an order created by a real HTTP
 * form post, which is then handed to the "android" bridge with a payment method. openShop() must
 * run first, because it sets the cloud and shop fields that the tests and bridge() read. The
 * payment apps are installed under their package names with a foreign signature, so neither
 * payment goes through. The first ends in the failure toast; the WeChat one stays open until the
 * test delivers a success response itself.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.fenriza.cloudstroage.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.api.UserManager;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.listener.WebJsBridge;
import com.welnetra.common.widget.CustomWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Buying cloud service: the cloud page links to the purchase page, whose buttons create an order and hand it to the
 * app through the "android" bridge. Robolectric's WebView runs no JavaScript, so the test does what the page does.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraCouldServiceActivityTest {
    private static final String MAC = "CAMCLOUD0001";

    private CameraCouldServiceActivity cloud;
    private BrowserActivity shop;

    @After
    public void tearDown() {
        TestApp.closeActivities();
    }

    @Test
    public void anAlipayOrderReachesAlipayAndEndsUnpaid() throws Exception {
        openShop();
        installed("com.eg.android.AlipayGphone");
        bridge().getOrderId(createOrder("c7m"), "7-day cloud recording, 1 month", "alipay_app");

        // The answer comes back asynchronously, so the failure toast is awaited rather than read
        // at once.
        String fail = shop.getString(R.string.pay_fail);
        TestApp.await("Alipay's answer", () -> fail.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A failed payment must neither call the page's pay_success() nor close the cloud screen.
        assertNotEquals("javascript:pay_success()", web(shop).getLastLoadedUrl());
        assertFalse(cloud.isFinishing());
    }

    @Test
    public void aWechatOrderWithoutWechatStaysUnpaidUntilATestDeliversSuccess() throws Exception {
        openShop();
        installed("com.tencent.mm");
        bridge().getOrderId(createOrder("c30y"), "30-day cloud recording, 1 year", "wechat_app");
        // The WeChat SDK logs the failed send under its own tag, and that log line is taken as
        // proof the order reached it.
        TestApp.await("the WeChat SDK to get the order", () -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.contains("sendReq failed")));
        assertFalse(cloud.isFinishing());

        // what WeChat would report after a payment, delivered by the test to the app's entry activity
        WXPayEntryActivity entry = TestApp.show(WXPayEntryActivity.class, new Intent(TestApp.app(), WXPayEntryActivity.class));
        PayResp resp = new PayResp();
        // 0 is the WeChat SDK's success code, so onResp takes the paid path.
        resp.errCode = 0;
        entry.onResp(resp);
        // On success the app closes the entry activity and the cloud screen, toasts success,
        // reloads the shop page once and then calls the page's pay_success().
        TestApp.await("the purchase screens to close", cloud::isFinishing);
        assertTrue(entry.isFinishing());
        assertEquals(shop.getString(R.string.pay_success), String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, web(shop).getReloadInvocations());
        assertEquals("javascript:pay_success()", web(shop).getLastLoadedUrl());
    }

    /** The camera's cloud page as CameraSettings opens it, then its "buy" link as the page calls it. */
    private void openShop() {
        TestApp.freshServer();
        int uid = TestApp.login("buyer@example.com");
        TestApp.addCamera(uid, MAC, "A2");
        CameraInfo camera = new CameraInfo();
        camera.setCameraId(MAC);
        // The camera bean and intent_type "2" are what the settings screen passes. The loaded page
        // must carry the MAC and the user's id.
        cloud = TestApp.show(CameraCouldServiceActivity.class, new Intent(TestApp.app(), CameraCouldServiceActivity.class)
                .putExtra("intent_bean", camera).putExtra("intent_type", "2"));
        String page = web(cloud).getLastLoadedUrl();
        assertTrue(page, page.startsWith("http://app.cloud.example/app/cloudStorage/cloud_not_buy?mac_id=" + MAC + "&&user_id=" + uid));

        String buy = "http://app.cloud.example/app/cloudStorage/buy_pay?mac_id=" + MAC + "&user_id=" + uid;
        ((WebJsBridge) web(cloud).getJavascriptInterface("android")).goPurchase(buy);
        shop = TestApp.next(BrowserActivity.class);
        assertEquals(buy, web(shop).getLastLoadedUrl());
    }

    private WebJsBridge bridge() {
        return (WebJsBridge) web(shop).getJavascriptInterface("android");
    }

    private static ShadowWebView web(android.app.Activity activity) {
        // The browser screen keeps its web view under a different id from the cloud screen's, so
        // the id is chosen by activity type.
        return shadowOf((CustomWebView) activity.findViewById(activity instanceof BrowserActivity ? R.id.Browser_WV : R.id.custom_web));
    }

    /** An app under the payment app's package name, signed by someone else: it takes no payment. */
    private static void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        shadowOf(TestApp.app().getPackageManager()).installPackage(info);
    }

    /** The purchase page's button: it posts the plan and hands the new order's number to the bridge. */
    private String createOrder(String plan) throws Exception {
        // Posts the plan code as the page's form would and returns data.order_sn from the JSON
        // reply.
        return post("/app/cloudStorage/create_order", "mac_id=" + MAC + "&user_id="
                + UserManager.getInstance().getUserId() + "&plan=" + plan).getJSONObject("data").getString("order_sn");
    }

    private static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.cloud.example" + path).openConnection();
        // setDoOutput makes the connection send a body, which turns the request into a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // try-with-resources closes the body before the response is read; getInputStream throws on
        // an error status, which fails the test.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole reply as UTF-8 and parses it; a reply that isn't JSON throws.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
