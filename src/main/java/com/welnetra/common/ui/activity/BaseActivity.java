/*
 * Common base for the app's screens. It sends toasts through ToastUtil, shows and hides the
 * loading dialog through the shared DialogManager, and sets the status bar colour when
 * ProjectActivity initialises it. Subclasses supply the layout, views, data and click handling
 * through ProjectActivity's hooks.
 */
package com.welnetra.common.ui.activity;

import android.os.Build;

import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.base.ProjectActivity;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.ToastUtil;
import com.welnetra.common.R;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.transfer.DialogManager;

public abstract class BaseActivity extends ProjectActivity {

    public void showToast(String message) {
        ToastUtil.showToast(message);
    }

    public void showToast(int stringRes) {
        ToastUtil.showToast(stringRes);
    }

    @Override
    public void onEntityLoaded(LibEntity result) {

    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        setStatusBarColor(R.color.default_StateBarBg);
    }

    public void setStatusBarColor(int colorId) {
        // Window.setStatusBarColor exists only from API 21 (Lollipop), so older devices keep the
        // default status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(BaseContext.appContext.getResources().getColor(colorId));
        }
    }

    public void showLoading() {
        DialogManager.getInstance().showLoading(this);
    }

    public void hideLoading() {
        DialogManager.getInstance().dismissDialog();
    }

    /**
     * The user sees the fixed cloud_ctrl text. The detailed error goes only to the log, prefixed
     * with the concrete class name.
     */
    public void reportError(String error) {
        showToast(getString(R.string.cloud_ctrl));
        LogUtil.error(getClass().getName() + ":" + error);
    }

}
