/*
 * All page events pass through one WebViewCallback field, and one pending file input is kept in
 * another field. init must run before a page loads, since it turns on JavaScript, installs the
 * bridge and sets both clients. The clients read webViewCallback each time an event fires, so
 * every forward checks it for null. onShowFileChooser stores the page's callback in fileCallback,
 * and handleActivityResult is the only place that answers and clears it.
 */
package com.welnetra.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnetra.common.listener.WebJsBridge;
import com.welnetra.common.ui.activity.BaseActivity;

/**
 * 网页控件
 * JavaScript is on and the page reaches WebJsBridge as "android". Page events go to the
 * WebViewCallback given to init, which may be null. A page's file input asks the callback's
 * onReload to pick a file; the pick comes back through handleActivityResult.
 */
public class CustomWebView extends WebView {

    private WebViewCallback webViewCallback;
    // the page's file input waiting for handleActivityResult
    private ValueCallback<Uri[]> fileCallback;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the view up for a screen; activity must be a BaseActivity, which the bridge works on.
     */
    public void init(Activity activity, WebViewCallback callback) {
        webViewCallback = callback;
        // Needed for the bridge below; without it the page's script cannot call into it.
        getSettings().setJavaScriptEnabled(true);
        WebJsBridge bridge = new WebJsBridge(this);
        // The cast throws ClassCastException when activity is any other kind of Activity.
        bridge.setActivity((BaseActivity) activity);
        addJavascriptInterface(bridge, "android");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (webViewCallback != null) {
                    webViewCallback.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (webViewCallback != null) {
                    webViewCallback.onPageFinished(view, url);
                }
            }

            // called for the main page only
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (webViewCallback != null) {
                    // Only failingUrl is passed on; errorCode and description are dropped.
                    webViewCallback.onPageError(view, failingUrl);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (webViewCallback != null) {
                    webViewCallback.onTitleReceived(view, title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (webViewCallback != null) {
                    webViewCallback.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                // Without a callback nobody can pick a file, so the page gets the default answer.
                if (webViewCallback == null) {
                    return false;
                }
                // Held until handleActivityResult answers it; returning true below promises the
                // page that answer.
                fileCallback = filePathCallback;
                webViewCallback.onReload();
                return true;
            }
        });
    }

    /**
     * Hands the picked file (none when cancelled) to the page's waiting file input.
     */
    public void handleActivityResult(int resultCode, Intent data) {
        if (fileCallback != null) {
            // parseResult gives null for a cancelled or failed pick and the chosen Uri array
            // otherwise, so the input gets an answer either way.
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // Cleared so that a later activity result does not reach an input that has already
            // been answered; WebView expects each callback to be answered once.
            fileCallback = null;
        }
    }
}
