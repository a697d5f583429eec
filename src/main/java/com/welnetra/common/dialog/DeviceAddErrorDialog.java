/*
 * Shows help for a failed device add, with a title taken from the AddErrorType and a WebView page
 * loaded from its URL. The constructor builds, sizes and shows the dialog itself, so callers do
 * not call show().
 */
package com.welnetra.common.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.util.AppUtils;
import com.norbenia.projectframe.util.ScreenUtils;
import com.welnetra.common.R;
import com.welnetra.common.transfer.DialogManager;

public class DeviceAddErrorDialog extends Dialog {

    @SuppressLint("SetJavaScriptEnabled")
    public DeviceAddErrorDialog(Context context, AddErrorType errorType, String query) {
        super(context,R.style.BaseDialog);
        CommonViewHolder layoutHelper = CommonViewHolder.createFromLayout(context,R.layout.dialog_device_add_error);
        setContentView(layoutHelper.getItemView());
        // The height is the screen height less 100 dp.
        DialogManager.getInstance().setDialogSize(this,0, ScreenUtils.getScreenHeight(context) - ScreenUtils.dp2px(context,100));
        layoutHelper.setText(R.id.DeviceAddError_Title,context.getApplicationContext().getString(errorType.getStrRes()));
        layoutHelper.setOnClickListener(R.id.DeviceAddError_Close,v ->{
            dismiss();
        });
        WebView webView = (WebView) layoutHelper.getView(R.id.DeviceAddError_WebView);
        WebSettings webSettings = webView.getSettings();
        // The cache is bypassed, so each opening reloads the page from the server.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // The query is appended as given. "&l=en-us" is added only when the app language is
        // exactly "en-US".
        webView.loadUrl(errorType.getUrl() + query + (AppUtils.getLanguage().equals("en-US") ? "&l=en-us" : ""));
        show();
    }
}
