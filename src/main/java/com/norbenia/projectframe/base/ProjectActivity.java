/*
 * Base for the app's screens that ties each activity into the app-wide entity broadcasts and into
 * ActivityStack. Subclasses supply getLayoutId and initData and override the empty hooks they
 * need. Each hook runs once per onCreate. The registrations made in onCreate are undone in
 * onDestroy, so overrides of either method must call super. Incoming entities arrive through
 * onEntityReceived, which passes each one to three overridable hooks.
 */
package com.norbenia.projectframe.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.broadcast.BroadcastListener;
import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.util.ActivityStack;
import com.norbenia.projectframe.util.AppUtils;
import com.norbenia.projectframe.util.ToastUtil;

/**
 * Activity基类：onCreate依次调用setupWindow、读取Intent的钩子、由getLayoutId()加载布局、
 * 状态栏钩子、initView/initViews、initData；接收框架广播并加入ActivityStack
 */
public abstract class ProjectActivity extends FragmentActivity implements View.OnClickListener,
        BroadcastListener {
    /**
     * One holder of the content view under the four names the screens use.
     */
    public CommonViewHolder viewHelper;
    /**
     * The same object as viewHelper, assigned in onCreate and null before then.
     */
    public CommonViewHolder viewUtils;
    public CommonViewHolder viewUtil;
    public CommonViewHolder viewHolder;
    public Resources resources;

    protected abstract int getLayoutId();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        // Paired with removeListener in onDestroy.
        ProjectContext.instance.addListener(this);
        ActivityStack.getInstance().add(this);
        // setupWindow runs before setContentView because requestWindowFeature is accepted only
        // before content is added. An earlier hook that sets content would make it throw.
        setupWindow();
        initIntent();
        initIntentData();
        getIntentData();
        initExtra();
        // CommonViewHolder inflates the layout from getLayoutId, and that one holder is stored
        // under all four names. Views looked up through any of the names are therefore the same
        // views.
        viewHelper = CommonViewHolder.createFromLayout(this, getLayoutId());
        viewUtils = viewHelper;
        viewUtil = viewHelper;
        viewHolder = viewHelper;
        setContentView(viewHelper.getItemView());
        // initStatusBar runs once the content view is set. The view hooks follow, and initData
        // runs last, so it can use views that are already set up.
        initStatusBar();
        initView();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        ProjectContext.instance.removeListener(this);
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    protected void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected void initIntent() {
    }

    protected void initIntentData() {
    }

    protected void getIntentData() {
    }

    protected void initExtra() {
    }

    protected void initStatusBar() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    @Override
    public void onEntityReceived(LibEntity entity) {
        // Every entity goes to all three hooks, always in this order, and a subclass overrides the
        // one it uses.
        onEntityLoaded(entity);
        onEntityResult(entity);
        onTaskResult(entity);
    }

    public void onEntityLoaded(LibEntity entity) {
    }

    public void onEntityResult(LibEntity entity) {
    }

    public void onTaskResult(LibEntity entity) {
    }

    public boolean checkPermissions(int requestCode, String... permissions) {
        // Passes this activity to AppUtils, so the permission answer comes back to this activity.
        return AppUtils.checkPermissions(this, requestCode, permissions);
    }

    public void showToastRes(int resId) {
        ToastUtil.showToast(resId);
    }

    public void applyFullScreen() {
        // Like setupWindow, this must run before the content view is set, for example from an
        // overridden setupWindow; otherwise requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
