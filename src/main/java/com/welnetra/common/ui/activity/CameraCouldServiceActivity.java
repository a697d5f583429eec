/*
 * Shows a cloud-service web page for one camera. initData reads the camera and the service type
 * from the intent. Every onResume rebuilds the URL, re-initializes the web view and loads the page
 * again. The page callbacks drive a progress bar with a range of 0 to 100. A framework entity
 * result with task id "pay_succ" closes the screen.
 */
package com.welnetra.common.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.util.AppUtils;
import com.norbenia.projectframe.util.LogUtil;
import com.welnetra.common.R;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.api.UserManager;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.CustomWebView;
import com.welnetra.common.widget.SliderZone;
import com.welnetra.common.widget.WebViewCallback;

/**
 * Des: 云服务
 */
public class CameraCouldServiceActivity extends BaseActivity implements WebViewCallback {

    private CommonNavBar navBar;
    private ProgressBar progressBar;
    private CustomWebView webView;
    /**
     * initData replaces this default with the intent_type extra. A missing extra makes it null,
     * which string concatenation writes into the URL as "null".
     */
    private String serviceType = "2";
    private CameraInfo cameraBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_cloud_service;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewHolder.getView(R.id.navBar);
        navBar.initNavBar(R.drawable.select_btn_nav_back, 0, getString(R.string.cloud_title));
        navBar.setOnNavBarClick((SliderZone zone) -> {
            if (zone == SliderZone.LEFT_FIRST) finish();
        });
        progressBar = (ProgressBar) viewHolder.getView(R.id.Browser_PB);
        webView = (CustomWebView) viewHolder.getView(R.id.custom_web);
    }

    @Override
    protected void initData() {
        cameraBean = (CameraInfo) getIntent().getSerializableExtra("intent_bean");
        serviceType = getIntent().getStringExtra("intent_type");
        progressBar.setMax(100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because loading happens in onResume rather than initData, the page reloads every time
        // the activity returns to the foreground.
        loadServiceUrl();
    }

    private void loadServiceUrl() {
        webView.init(this, this);
        // Example: cloudNotBuyUrl + "mac_id=ABC&&user_id=7&type=2". The suffix "&l=en-us" is added
        // only when the app language is exactly "en-US".
        String url = ServerApi.getInstance().cloudNotBuyUrl
                + "mac_id=" + cameraBean.getCameraId() + "&&user_id=" + UserManager.getInstance().getUserId() + "&type=" + serviceType
                + (AppUtils.getLanguage().equals("en-US") ? "&l=en-us" : "");
        LogUtil.debug("url:" + url);
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
    }

    @Override
    public void onTitleReceived(WebView view, String title) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
        // The right nav text is cleared once the web view has history to go back to. The error
        // path does the same.
        if (webView.canGoBack()) {
            navBar.setRightText("");
        }
    }

    @Override
    public void onPageError(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
        if (webView.canGoBack()) {
            navBar.setRightText("");
        }
    }

    @Override
    public void onReload() {

    }


    @Override
    public void onEntityResult(LibEntity entity) {
        super.onEntityResult(entity);
        // Entities with any other task id get only the base class handling.
        if ("pay_succ".equals(entity.getTaskId())) {
            finish();
        }

    }
}
