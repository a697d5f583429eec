/*
 * Shows a full-screen pager over the screenshot list passed in by the grid, with a counter of
 * current page and total and a delete for the shown shot. position follows the pager through
 * onPageSelected, and deleteCurrent uses it to pick which shot_id to delete. Once any delete
 * succeeds, the deleted flag makes finishWithResult return RESULT_OK so the grid reloads. The nav
 * back button, the system back key and deleting the last shot all close the screen through
 * finishWithResult.
 */
package com.welnetra.common.ui.activity;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.util.MapParser;
import com.welnetra.common.R;
import com.welnetra.common.adapter.ScreenShotPagerAdapter;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScreenShotPreviewActivity extends BaseActivity implements OnPageChangeListener {


    public static final String TAG = ScreenShotPreviewActivity.class.getName();


    private CommonNavBar navBar;
    private ViewPager pager;
    private ScreenShotPagerAdapter adapter;
    private List<Map<String, Object>> shots = new ArrayList<Map<String, Object>>();
    /**
     * Index of the shown page in shots; deleteCurrent deletes the shot at this index.
     */
    private int position;
    /**
     * Set after any successful delete and never cleared, so the grid reloads even if only one of
     * several deletes worked.
     */
    private boolean deleted;
    private String listKey;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_screen_shot_preview;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtil.findView(R.id.navBar);
        navBar.setupWithRightText(R.drawable.select_btn_nav_back, getString(R.string.preview_del), getString(R.string.screen_title));
        navBar.setOnNavBarClick(zone -> {
            if (zone == SliderZone.LEFT_FIRST) {//点击返回
                finishWithResult();
            } else if (zone == SliderZone.RIGHT_TEXT) {//点击删除
                deleteCurrent();
            }
        });
        pager = (ViewPager) viewUtil.findView(R.id.preview_flipper);
        pager.addOnPageChangeListener(this);

    }

    @Override
    protected void initData() {

        listKey = getIntent().getStringExtra("intent_string");
        // The "intent_bean" extra must be present, because shots.size() is read on the next line.
        shots = (List<Map<String, Object>>) getIntent().getSerializableExtra("intent_bean");
        position = getIntent().getIntExtra("intent_int", 0);
        // The counter gets position + 1 and the list size; for example, opening at index 0 of 5
        // shots passes 1 and 5.
        viewUtil.setText(R.id.preview_num, getString(R.string.preview_num, position + 1, shots.size()));
        pager.addOnPageChangeListener(this);
        adapter = new ScreenShotPagerAdapter(this, shots);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);

    }


    private void deleteCurrent() {
        showLoading();
        // Deletes by the "shot_id" value of the shot at the current position.
        ServerApi.getInstance().deleteScreenshot(TAG, listKey,MapParser.getString(shots.get(position),"shot_id"),
                entity -> ServerApi.getInstance().handleResult(entity, status -> {
                    hideLoading();
                    showToast(status.getMessage());
                    if (status == ResultStatus.SUCCESS){
                        deleted = true ;
                        // After the shot is removed, the pager stays on the same index, so the
                        // next shot takes its place.
                        shots.remove(position);
                        pager.setCurrentItem(position);
                        adapter.notifyDataSetChanged();
                        // Calls onPageSelected directly so position and the counter match the
                        // shorter list, whether or not the pager fires a page change.
                        onPageSelected(pager.getCurrentItem());
                        // When the last shot is gone the screen closes, and deleted is already
                        // true, so the grid reloads.
                        if (shots.size() == 0){
                            finishWithResult();
                        }
                    }
                }));

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        // Keeps position and the counter in step with the page index.
        position = index;
        viewUtil.setText(R.id.preview_num, getString(R.string.preview_num, position + 1, shots.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    public void finishWithResult() {
        // RESULT_OK is set only after a successful delete; otherwise the grid gets no result code
        // that asks for a reload.
        if (deleted) {
            setResult(RESULT_OK);
            finish();
        } else {
            finish();
        }
    }
}
