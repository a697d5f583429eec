/*
 * Shows a paged two-column grid of screenshots for one list key, with a select mode for deleting
 * several shots and a tap-through preview. initData sets up the pull-to-refresh list request, and
 * each page's callback rebuilds shots and shows or clears the nav right text. That right text
 * toggles edit mode, which shows the delete bar and puts the adapter into select mode. Delete asks
 * for confirmation, sends the selected ids in one request and on success leaves edit mode and
 * reloads. Tapping a shot opens ScreenShotPreviewActivity with the whole shots list; a RESULT_OK
 * answer under request code 200 reloads the grid.
 */
package com.welnetra.common.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.ToastUtil;
import com.welnetra.common.R;
import com.welnetra.common.adapter.ScreenShotAdapter;
import com.welnetra.common.adapter.ScreenShotListener;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.transfer.DialogButton;
import com.welnetra.common.transfer.DialogManager;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.EmptyStateType;
import com.welnetra.common.widget.SliderZone;
import com.welnetra.common.widget.universallist.request.RequestParams;
import com.welnetra.common.widget.universallist.view.UniversalRVWithPullToRefresh;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScreenShotImageActivity extends BaseActivity implements ScreenShotListener {


    public static final String TAG = ScreenShotImageActivity.class.getName();

    private CommonNavBar navBar;
    private UniversalRVWithPullToRefresh recycleView;
    private ScreenShotAdapter adapter;
    /**
     * True while the grid is in select mode; the nav right text toggles it and exitEditMode clears
     * it.
     */
    private boolean editMode;
    /**
     * Tracks the select-all button: true while its label offers to cancel the full selection.
     */
    private boolean allSelected;
    /**
     * List key from the "intent_string" extra; it is sent with the list request, with deletes, and
     * to the preview.
     */
    private String listKey = "";

    /**
     * Every shot loaded so far, rebuilt on each page callback; this is the list handed to the
     * preview.
     */
    private List<Map<String, Object>> shots = new ArrayList<Map<String, Object>>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_screen_shot_image;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtil.findView(R.id.navBar);
        navBar.setupWithRightText(R.drawable.select_btn_nav_back, "", getString(R.string.screen_title));
        navBar.setOnNavBarClick(zone -> {
            if (zone == SliderZone.LEFT_FIRST) {//点击返回
                finish();
            } else if (zone == SliderZone.RIGHT_TEXT) {//点击管理
                // Entering edit mode always starts from an empty selection with select-all off;
                // leaving it goes through exitEditMode.
                editMode = !editMode;
                if (editMode) {
                    navBar.setRightText(getString(R.string.choose_cancel));
                    viewUtil.setVisible(R.id.del_lay,true);
                    adapter.setSelectMode(true);
                    adapter.clearSelection();
                    adapter.setSelectAll(false);
                    adapter.notifyDataSetChanged();
                } else {
                    exitEditMode();
                }
            }
        });
        recycleView = (UniversalRVWithPullToRefresh) viewUtil.findView(R.id.recycleView);

    }

    @Override
    protected void initData() {
        listKey = getIntent().getStringExtra("intent_string");
        RequestParams requestParams = new RequestParams();
        requestParams.setEmptyTip(EmptyStateType.NO_LIST_DATA);
        // The request sends createVideoParams(listKey, ""), reads items from the "lists" key of
        // the result and pages through the "page" parameter, with load-more on.
        requestParams.setApiMethod(ServerApi.getInstance().cameraShotUrl);
        requestParams.setParams(ServerApi.getInstance().createVideoParams(listKey, ""));
        requestParams.setResultKeys("lists");
        adapter = new ScreenShotAdapter(this, this);
        requestParams.setUrl(TAG);
        requestParams.setLoadMoreEnabled(true);  //加载更多
        requestParams.setPageParam("page");
        requestParams.setCallbacks(entity -> {
            hideLoading();
            // On page 1, shots holds only the new items. On later pages it is rebuilt as the
            // adapter's current data followed by the new page's "lists" items.
            shots.clear();
            if (recycleView.recycleView.getPage() == 1) {
                shots.addAll(MapParser.getList(entity.getResultMap(), "lists"));
            } else {
                shots.addAll(adapter.getData());
                shots.addAll(MapParser.getList(entity.getResultMap(), "lists"));
            }
            // Set 100 ms later on a Handler: an empty list clears the right text, so there is
            // nothing to manage, and otherwise it reads "choose".
            new Handler().postDelayed(() ->{
                if (shots.size() <= 0){
                    navBar.setRightText("");
                }else{
                    navBar.setRightText(getString(R.string.choose));
                }
            },100);
        });
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // Loading is shown before the first load and hidden in the page callback.
        showLoading();
        recycleView.load(requestParams, adapter, layoutManager);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.all_tv) { // 全选
            // Turning select-all off also clears any single selections, so no items stay selected.
            allSelected = !allSelected;
            if (allSelected) {
                adapter.setSelectAll(true);
                adapter.notifyDataSetChanged();
                viewUtil.setTextRes(R.id.all_tv, R.string.choose_all_cancel);
            } else {
                viewUtil.setTextRes(R.id.all_tv, R.string.choose_all);
                adapter.setSelectAll(false);
                adapter.clearSelection();
                adapter.notifyDataSetChanged();
            }
        } else if (id == R.id.del_tv) { // 删除
            // Nothing selected: the user gets a toast and no dialog opens.
            if (adapter.getSelectedIds().length() == 0) {
                ToastUtil.showToast(getString(R.string.del_image));
                return;
            }
            confirmDelete();
        }
    }


    private void confirmDelete() {
        // The message is formatted with the number of selected items, and only the right button
        // goes on to delete.
        DialogManager.getInstance().showMessage(this,
                getString(R.string.del_screen_shot, adapter.getSelectedItems().size()),
                getString(R.string.setting_sign_out_cancel),
                getString(R.string.setting_sign_out_sure),
                which -> {
                    if (which == DialogButton.RIGHT) {
                        deleteSelected();
                    }
                });
    }

    private void deleteSelected() {
        showLoading();
        // All selected ids go to the server in one request under this list key.
        ServerApi.getInstance().deleteScreenshot(TAG, listKey, adapter.getSelectedIds(),
                entity -> ServerApi.getInstance().handleResult(entity, status -> {
                    hideLoading();
                    if (status == ResultStatus.SUCCESS) {
                        // After a successful delete the grid leaves edit mode, drops the cached
                        // shots and reloads from the server.
                        exitEditMode();
                        showLoading();
                        shots.clear();
                        recycleView.startRefresh();
                    } else {
                        showToast(status.getMessage());
                    }
                }));
    }

    private void exitEditMode() {
        allSelected = false ;
        editMode = false;
        navBar.setRightText(getString(R.string.choose));
        viewUtil.setTextRes(R.id.all_tv, R.string.choose_all);
        viewUtil.setVisible(R.id.del_lay, false);
        adapter.setSelectMode(false);
        adapter.setSelectAll(false);
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectionChanged() {

        int selectedSize = adapter.getSelectedItems().size();
        viewUtil.setText(R.id.del_tv, getString(R.string.choose_del, selectedSize));
        if (!adapter.isSelectAll() && adapter.getData().size() > selectedSize) {
            viewUtil.setTextRes(R.id.all_tv, R.string.choose_all);
            allSelected = false;
        }
    }

    @Override
    public void onItemClick(Map<String, Object> item, int position) {
        LogUtil.debug(TAG,"posotion="+position);

        Intent intent = new Intent(this,ScreenShotPreviewActivity.class);
        intent.putExtra("intent_int",position);
        intent.putExtra("intent_bean",(Serializable) shots);
        intent.putExtra("intent_string",listKey);
        startActivityForResult(intent,200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the preview answers RESULT_OK to request 200.
        if (resultCode == RESULT_OK && requestCode == 200){
            showLoading();
            recycleView.startRefresh();
        }
    }
}
