/*
 * Hosts the camera, settings and about pages in one content frame, with a left slide-out menu that
 * switches between them. Each page is created once, added under its TAG and kept afterwards, and
 * switching pages hides the others and shows the chosen one in a single transaction. The
 * fragmentTransaction field is shared by the show methods and hideAllFragments, so each show
 * method begins a new transaction before calling it. cameraSelected records whether the camera
 * page is in front. Back presses use it to return to the camera page first and only then start the
 * two-press exit. After the views are set up, initData checks the stored version info and may
 * offer an update download.
 */
package com.welnetra.common.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.nineoldandroids.view.ViewHelper;
import com.norbenia.projectframe.util.ActivityStack;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.ScreenUtils;
import com.norbenia.projectframe.util.ToastUtil;
import com.welnetra.common.R;
import com.welnetra.common.api.UserManager;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.dialog.UpdateDialog;
import com.welnetra.common.service.ApkUpdater;
import com.welnetra.common.ui.fragment.AboutFragment;
import com.welnetra.common.ui.fragment.CameraFragment;
import com.welnetra.common.ui.fragment.SettingsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Class:  主页
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private CameraFragment cameraFragment = null;
    private SettingsFragment settingsFragment = null;
    private AboutFragment aboutFragment = null;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    // 侧滑菜单
    private ListView leftMenuList;
    private View leftMenuView;

    /**
     * True while the camera page is the one shown. The camera show method sets it and the settings
     * and about show methods clear it.
     */
    private boolean cameraSelected;

    /**
     * Time in milliseconds of the back press that showed the exit toast. Starting at 0 means the
     * first press always shows the toast.
     */
    private long lastBackPressTime=0;

    @Override
    protected void initStatusBar() {
        setStatusBarColor(R.color.default_colorPrimary);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    DrawerLayout drawerLayout;
    @Override
    protected void initViews() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every view the menu, drawer listener and page switching use is looked up here, before
        // initLeftMenu, showCameraFragment and initDrawerListener run at the end of this method.
        drawerLayout = (DrawerLayout) viewHelper.findView(R.id.id_drawerLayout);
        leftMenuList = (ListView) viewHelper.findView(R.id.left_menu_list);
        // 锁定模式0：允许用手势滑动呼出menu
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
        // 设置menu阴影颜色（半透明黑色）
        drawerLayout.setScrimColor(0x55000000);
        // 获取左侧菜单View
        leftMenuView = viewHelper.findView(R.id.id_left_menu);
        leftMenuView.getViewTreeObserver().addOnGlobalLayoutListener(() -> leftMenuView.post(() -> {
            // 获取到左侧主菜单View的LayoutParams
            ViewGroup.LayoutParams layoutParams = leftMenuView.getLayoutParams();
            // The drawer is sized to 70% of the screen width, for example 756 pixels on a
            // 1080-pixel screen. The post runs the change after the current layout pass.
            int width = (int) (0.7 * ScreenUtils.getScreenWidth(MainActivity.this));
            // only a change of width lays out again, or every layout would start the next one
            if (layoutParams.width != width) {
                layoutParams.width = width;
                leftMenuView.setLayoutParams(layoutParams);
            }
        }));
        fragmentManager=getSupportFragmentManager();
        // Pages restored with the activity's saved state are found again under their TAGs.
        cameraFragment=(CameraFragment)fragmentManager.findFragmentByTag(CameraFragment.TAG);
        settingsFragment=(SettingsFragment)fragmentManager.findFragmentByTag(SettingsFragment.TAG);
        aboutFragment=(AboutFragment)fragmentManager.findFragmentByTag(AboutFragment.TAG);
        // The camera page is shown first, which matches item 0 being checked in the menu.
        initLeftMenu();
        showCameraFragment();
       initDrawerListener();
    }

    private void initDrawerListener() {
        drawerLayout.addDrawerListener(new DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                View mContent = drawerLayout.getChildAt(0);
                // scale falls from 1 when closed to 0.2 when open. At slideOffset 0.5 scale is
                // 0.6, the menu alpha is 0.6 + 0.4 × 0.4 = 0.76, and the content moves right by
                // 0.4 of the menu width.
                float scale = 1 - 0.8f * slideOffset;
                ViewHelper.setAlpha(drawerView, 0.6f + 0.4f * (1 - scale));
                ViewHelper.setTranslationX(mContent, drawerView.getMeasuredWidth()
                    * (1 - scale));
                // The pivot is set to the left edge and the vertical middle of the content.
                ViewHelper.setPivotX(mContent, 0);
                ViewHelper.setPivotY(mContent,
                    mContent.getMeasuredHeight() / 2);
                mContent.invalidate();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }
        });
    }

    private void initLeftMenu(){
        List<Map<String, Object>> list = new ArrayList<>();
        // items and imgs are parallel arrays, so index i pairs a title with its icon. The order
        // must match the positions handled in onItemClick.
        String[] items = new String[]{
            getResources().getString(R.string.title_cameras),
            getResources().getString(R.string.title_settings),
            getResources().getString(R.string.title_about)
        };
        int[] imgs = new int[]{
            R.drawable.menu_icon_equipment_n,
            R.drawable.menu_icon_setting_n,
            R.drawable.menu_icon_about_n
        };
        for (int i = 0, len = items.length; i < len; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("titleImg", imgs[i]);
            map.put("title", items[i]);
            list.add(map);
        }
        // 创建SimpleAdapter
        SimpleAdapter adapter = new SimpleAdapter(this, list,
            R.layout.left_meun_list_item, new String[]{"titleImg", "title"},
            new int[]{R.id.left_menu_item_img, R.id.left_menu_item_content});
        leftMenuList.setAdapter(adapter);
        leftMenuList.setItemChecked(0, true);
        leftMenuList.setOnItemClickListener(this);
        // 初始化左侧滑动菜单中的账号名称
        viewHelper.setText(R.id.left_menu_user_tv, TextUtils.isEmpty(UserManager.getInstance().getPref("username")) ? getString(R.string.welcome)
            : UserManager.getInstance().getPref("username"));
    }

    @Override
    protected void initData() {
        checkUpdate();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Sign-out is handed to UserManager with this activity. The other views that use this
        // listener have no branch here.
        if(id== R.id.left_menu_sign_out_tv) {
            UserManager.getInstance().signOut(this);
        }
    }

    public void openDrawer(){
        drawerLayout.openDrawer(Gravity.START);
        // The lock mode is set to unlocked again so the menu can also be opened and closed by
        // swiping.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
    }

    // 侧滑菜单项点击
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(position==0){
            showCameraFragment();
        } else if(position==1) {
            showSettingsFragment();
        } else if(position==2) {
            showAboutFragment();
        }
        // The drawer is closed after every item click, including positions that match no page.
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Only pages already registered with the manager under their TAG are hidden. This returns at
     * once if no transaction has been started, so each show method must call beginTransaction
     * first.
     */
    protected void hideAllFragments() {
        if(fragmentTransaction==null) return;
        if(null!=fragmentManager.findFragmentByTag(CameraFragment.TAG)){
            fragmentTransaction.hide(cameraFragment);
        }
        if(null!=fragmentManager.findFragmentByTag(SettingsFragment.TAG)) {
            fragmentTransaction.hide(settingsFragment);
        }
        if(null!=fragmentManager.findFragmentByTag(AboutFragment.TAG)) {
            fragmentTransaction.hide(aboutFragment);
        }
    }

    public void showCameraFragment(){
        fragmentTransaction=fragmentManager.beginTransaction();
        // A page is made only when neither the field nor the manager has one, so later visits
        // reuse the same instance instead of adding a copy.
        if(cameraFragment==null
                &&(null==fragmentManager.findFragmentByTag(CameraFragment.TAG))) {
            cameraFragment = new CameraFragment();
            fragmentTransaction.add(R.id.content_frame, cameraFragment, CameraFragment.TAG);
        }
        hideAllFragments();
        fragmentTransaction.show(cameraFragment);
        cameraSelected=true;
        // commitAllowingStateLoss lets a switch still be committed after the activity state has
        // been saved, at the cost of that change not being kept in the saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showSettingsFragment(){
        fragmentTransaction=fragmentManager.beginTransaction();
        if(settingsFragment==null
                &&(null==fragmentManager.findFragmentByTag(SettingsFragment.TAG))) {
            settingsFragment = new SettingsFragment();
            fragmentTransaction.add(R.id.content_frame, settingsFragment, SettingsFragment.TAG);
        }
        cameraSelected=false;
        hideAllFragments();
        fragmentTransaction.show(settingsFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showAboutFragment(){
        fragmentTransaction=fragmentManager.beginTransaction();
        if(aboutFragment==null
                &&(null==fragmentManager.findFragmentByTag(AboutFragment.TAG))) {
            aboutFragment = new AboutFragment();
            fragmentTransaction.add(R.id.content_frame, aboutFragment, AboutFragment.TAG);
        }
        cameraSelected=false;
        hideAllFragments();
        fragmentTransaction.show(aboutFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 检查版本
     */
    public void checkUpdate(){
        if(BaseContext.instance.getVersionInfo() != null){
            // An update is offered only when version info has been loaded and its "version_number"
            // is newer according to ApkUpdater.isNewerVersion. The same result map feeds the
            // dialog and the download.
            if(ApkUpdater.isNewerVersion(MapParser.getString(BaseContext.instance.getVersionInfo().getResultMap(),"version_number"))){
                UpdateDialog updateDialog = new UpdateDialog(this, BaseContext.instance.getVersionInfo().getResultMap());
                updateDialog.show();
                updateDialog.setUpdateListener(() -> {
                    ApkUpdater apkUpdater = new ApkUpdater(MainActivity.this);
                    apkUpdater.download(BaseContext.instance.getVersionInfo().getResultMap(), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // A what of 101 is handled as the end of the download: a toast, the
                            // dialog closed, and the install started. Any other what is passed to
                            // the dialog as progress.
                            if(msg.what == 101){
                                ToastUtil.showToast(getString(R.string.The_download_is_complete));
                                updateDialog.dismiss();
                                apkUpdater.installApk();
                            }else {
                                updateDialog.updateProgress(msg.what);
                            }
                        }
                    });
                });
            }
        }
    }

    public boolean isCameraShown() {
        return cameraSelected;
    }
    @Override
    public void onBackPressed() {
        // Back closes an open menu first. Otherwise, from any other page it returns to the camera
        // page, and only from the camera page does it go to the exit check.
        if(drawerLayout.isDrawerOpen(leftMenuView)){
            drawerLayout.closeDrawers();
        }else{
            if(!cameraSelected) {
                showCameraFragment();
            } else {
                exitApp();
            }
        }
    }

    /**
     * 程序退出
     */
    public void exitApp(){
        if(drawerLayout.isDrawerOpen(leftMenuView)){
            drawerLayout.closeDrawers();
        }
        // Leaving takes two presses within 2000 ms. A press at 10,000 ms shows the toast and
        // stores 10,000. A second press at 11,500 ms is only 1,500 ms later, so the toast is
        // cancelled and every activity in the stack is finished 300 ms later.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            showToastRes(R.string.press_one_more_to_exit);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            ToastUtil.cancelToast();
            new Handler().postDelayed(() -> ActivityStack.getInstance().finishAll(), 300);
        }
    }

}
