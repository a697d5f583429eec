/*
 * Callbacks a WebView host passes on: page errors, titles, load start and finish, progress and
 * reload requests.
 */
package com.welnetra.common.widget;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * WebView回调接口
 */
public interface WebViewCallback {
    void onPageError(WebView view, String url);

    void onTitleReceived(WebView view, String title);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReload();

    void onProgressChanged(WebView view, int newProgress);
}
