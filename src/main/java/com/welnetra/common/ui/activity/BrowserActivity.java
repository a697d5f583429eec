/*
 * Hosts a CustomWebView with a nav bar and a progress bar. initData reads a URL extra, puts the
 * server base URL in front of relative ones, and loads it. The WebViewCallback methods drive the
 * progress bar, the title and the right-side nav text. The back key and the left nav zone both go
 * through goBackOrFinish, which steps back in web history or tears down the web view and cache.
 * onReload starts an activity for result, and onActivityResult hands a matching result back to the
 * web view.
 */
package com.welnetra.common.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.norbenia.projectframe.util.AppUtils;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.StringUtils;
import com.welnetra.common.R;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.CustomWebView;
import com.welnetra.common.widget.SliderZone;
import com.welnetra.common.widget.ZoneTouchListener;
import com.welnetra.common.widget.WebViewCallback;

/**
 * Des: 浏览器
 */
public class BrowserActivity extends BaseActivity implements ZoneTouchListener, WebViewCallback {
    protected CommonNavBar navBar;
    protected CustomWebView webView;
    private String url;
    /**
     * Passed to AppUtils.startForResult in onReload and checked in onActivityResult, so only
     * results carrying this code reach the web view.
     */
    private int requestCode = 10001;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewHolder.getView(R.id.Browser_NavBar);
        webView = (CustomWebView) viewHolder.getView(R.id.Browser_WV);
        navBar.initNavBar(R.drawable.select_btn_nav_back, 0, "");
        navBar.setOnNavBarClick(this);
        // Registers this activity with the web view so that the WebViewCallback methods below
        // receive its page events.
        webView.init(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the web view so its page resumes along with the activity.
        webView.onResume();
    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("intent_string");
        if (!StringUtils.isEmpty(url)) {
            // Any URL that does not start with "http" (a test that also covers "https") is treated
            // as relative. For example, "pay/index" becomes baseUrl + "pay/index". No slash is
            // inserted, so the base URL or the path has to supply it.
            if (!url.startsWith("http")) {
                url = ServerApi.getInstance().baseUrl + url;
            }
            webView.loadUrl(url);
            LogUtil.debug("url：" + url);
        }

        // The boolean extra decides whether the right nav text shows the play label. Otherwise it
        // is set to an empty string.
        if (getIntent().getBooleanExtra("intent_boolean", false)) {
            navBar.setRightText(getString(R.string.play));
        } else {
            navBar.setRightText("");
        }
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // WebView progress runs from 0 to 100, so the bar's max is fixed at 100.
        viewHolder.setProgressAndMax(R.id.Browser_PB, newProgress, 100);
    }

    @Override
    public void onTitleReceived(WebView view, String title) {
        navBar.setTitle(title);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        viewHolder.setVisible(R.id.Browser_PB, true);
        viewHolder.setProgress(R.id.Browser_PB, 0);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        viewHolder.setVisible(R.id.Browser_PB, false);
        // The right text is hidden once there is history to go back to, so it stays visible only
        // on the first page.
        if (webView.canGoBack()) {
            navBar.getViewHolder().setVisible(R.id.NavBar_RightText, false);
        }
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageError(WebView view, String url) {
        viewHolder.setVisible(R.id.Browser_PB, false);
        if (webView.canGoBack()) {
            navBar.getViewHolder().setVisible(R.id.NavBar_RightText, false);
        }
        // A failed load hides the web view, and the next onPageFinished makes it visible again.
        webView.setVisibility(View.GONE);
    }

    @Override
    public void onReload() {
        AppUtils.startForResult(this, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            webView.handleActivityResult(resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    result = true;
                    goBackOrFinish();
                }
                break;
        }
        // Only the first back press (repeat count 0) is consumed. Held-down repeats and all other
        // keys fall through to the default handling.
        return result ? true : super.onKeyDown(keyCode, event);
    }

    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
            // After stepping back, the right text is reset to the play label.
            navBar.setRightText(getString(R.string.play));
        } else {  // 清除webview
            webView.destroy();
            AppUtils.clearWebCache(this);
            finish();
        }
    }


    @Override
    public void onZoneTouch(SliderZone zone) {
        // LEFT_FIRST acts like the back key. LEFT_SECOND closes the page whatever the history
        // holds. RIGHT_TEXT runs the page's pay_success() function and clears the right text.
        if (zone == SliderZone.LEFT_FIRST) {
            goBackOrFinish();
        } else if (zone == SliderZone.LEFT_SECOND) {
            webView.destroy();
            AppUtils.clearWebCache(this);
            finish();
        } else if (zone == SliderZone.RIGHT_TEXT) {  // 支付完成
            webView.loadUrl("javascript:pay_success()");
            navBar.setRightText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
