/*
 * Wraps a UniversalRecycleView in a classic pull-to-refresh frame. A pull calls the registered
 * RefreshListener if one is set, and otherwise reloads page one of the list. When the list reports
 * its first page handled, the frame's refresh indicator is closed. The load overloads pass
 * straight through to the inner list.
 */
package com.welnetra.common.widget.universallist.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.norbenia.projectframe.adapter.CommonAdapter;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.welnetra.common.widget.universallist.request.RequestParams;

import java.util.Map;

public class UniversalRVWithPullToRefresh extends PtrClassicFrameLayout {

    public UniversalRecycleView recycleView;
    RefreshListener refreshListener;
    public UniversalRVWithPullToRefresh(Context context) {
        super(context);
        init(context);
    }

    public UniversalRVWithPullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UniversalRVWithPullToRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    private void init(Context context) {

        recycleView = new UniversalRecycleView(context);
        // The list calls this after each first-page response, so the pull indicator closes on
        // success and failure alike.
        recycleView.setPullToRefreshCompleteListener(result -> {
            refreshComplete();
        });
        addView(recycleView);
        setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Set on every pull and never cleared in this class, so getRefresh stays true
                // after the first refresh.
                refreshing = true;
                if (refreshListener!=null){
                    refreshListener.onRefresh();
                }else {
                    recycleView.refresh();
                }
            }
        });

    }
    boolean refreshing;
    /**
     * Reloads page one directly without calling the frame's own refresh start.
     */
    public void startRefresh(){
        refreshing = true;
        recycleView.refresh();
    }

    public boolean getRefresh(){
        return refreshing;
    }

    /**
     * Passes refresh true, so page one is requested at once.
     */
    public void load(RequestParams requestParam, CommonAdapter<Map<String, Object>> adapter, RecyclerView.LayoutManager layoutManager) {
        recycleView.load(requestParam, adapter, layoutManager, true);
    }

    public void load(RequestParams requestParam, CommonAdapter<Map<String, Object>> adapter){
        recycleView.load(requestParam,adapter);
    }

    public void load(RequestParams requestParam, CommonAdapter<Map<String, Object>> adapter,boolean refresh){
        recycleView.load(requestParam,adapter,refresh);
    }

    public RecyclerView getRecyclerView(){
        return recycleView;
    }

    public void setRefreshListener(RefreshListener refreshListener){
        this.refreshListener = refreshListener;
    }
}
