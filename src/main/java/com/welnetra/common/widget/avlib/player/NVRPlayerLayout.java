/*
 * Pages a set of NVRItemPlayer views through a view pager, placing them into square GridLayout
 * pages of one or four cells. setDevices builds one player per DeviceVideo, then refreshPages
 * sizes the page array, refills each grid in order and installs a fresh GridPagerAdapter.
 * setVideoNumber changes the cells per page and rebuilds the pages the same way. onClick keeps one
 * selected player, matched by view id, and moves the highlight border to it. playPage and stopPage
 * start or stop the players of one page after short Handler delays, sharing pageIndex so that
 * stopPage acts on the page last passed to playPage.
 */
package com.welnetra.common.widget.avlib.player;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import com.norbenia.projectframe.util.ScreenUtils;
import com.welnetra.common.adapter.GridPagerAdapter;
import com.welnetra.common.widget.CustomViewPager;
import com.welnetra.common.widget.avlib.bean.DeviceVideo;

import java.util.ArrayList;

public class NVRPlayerLayout extends CustomViewPager implements View.OnClickListener {
    private Context context;
    /**
     * Stays at its default until setDevices replaces it with the list size.
     */
    private int videoCount = 4;//视频总数
    private int pageCount = 1;//一个播放器有几页
    private int videosPerPage = 4;//每页有个视频
    private NVRItemPlayer[] players;//播放器数组
    private NVRItemPlayer currentPlayer;//当前播放器
    private GridPagerAdapter adapter;//GridLayout 适配器
    private GridLayout[] pageLayouts;//GridLayout 数组
    /**
     * Page last passed to playPage; stopPage reads it.
     */
    private int pageIndex;//每页 索引
    private int currentIndex;//当前播放器索引
    public NVRPlayerLayout(Context context) {
        super(context);
        setContext(context);
    }

    public NVRPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * 刷新页数
     */
    public void refreshPages() {
        // Pages needed, rounded up: 5 videos at 4 per page gives ceil(1.25) = 2, and at 1 per page
        // it gives 5. players must already be set by setDevices, since the fill loop below reads
        // players.length.
        pageCount = (int) Math.ceil((double) videoCount / videosPerPage);
        if (videosPerPage == 9) {
            pageCount ++;
        }
        // Existing grids are emptied first because a player still attached to its old page cannot
        // be added to another parent, and every player is re-added below.
        if (pageLayouts != null) {//非首次加载
            //移除所有view
            for (GridLayout gridLayout : pageLayouts) {
                if (gridLayout != null) {
                    gridLayout.removeAllViews();
                }
            }
            if (pageCount > pageLayouts.length) {//需要增加页数
                GridLayout[] temp = pageLayouts;
                pageLayouts = new GridLayout[pageCount];
                // Growing keeps the old grids; the new trailing slots stay null and get a fresh
                // GridLayout in the loop below.
                System.arraycopy(temp, 0, pageLayouts, 0, temp.length);
            }
            else if (pageCount < pageLayouts.length) {//需要减少页数
                GridLayout[] temp = pageLayouts;
                pageLayouts = new GridLayout[pageCount];
                // Shrinking keeps only the first pageCount grids.
                System.arraycopy(temp, 0, pageLayouts, 0, pageLayouts.length);
            }
        }
        else {
            pageLayouts = new GridLayout[pageCount];
        }
        for (int page = 0; page < pageLayouts.length; page++) {
            if (pageLayouts[page] == null) {
                pageLayouts[page] = new GridLayout(context);
            }
            setupPageLayout(pageLayouts[page], videosPerPage);
            // The player index is videosPerPage * page + cell, so with 4 per page, page 1 holds
            // players 4 to 7. The bound on players.length leaves the last page partly empty when
            // the count is not a multiple.
            for (int cell = 0; cell < videosPerPage && videosPerPage * page + cell < players.length; cell++) {
                setPlayerLayoutParams(players[videosPerPage * page + cell], videosPerPage);
                pageLayouts[page].addView(players[videosPerPage * page + cell], cell);
            }
        }
        // A new adapter is set each time so the pager picks up the changed page array.
        adapter = new GridPagerAdapter(pageLayouts);
        setAdapter(adapter);
    }

    /**
     * 配置页面GridLayout
     */
    private void setupPageLayout(GridLayout pageLayout,int vidoPer){
        pageLayout.setOrientation(GridLayout.HORIZONTAL);
        // Rows and columns are both the square root of the cell count: 4 gives a 2 by 2 grid, and
        // 1 gives 1 by 1.
        int rows = (int)Math.sqrt(vidoPer);
        pageLayout.setRowCount(rows);
        pageLayout.setColumnCount(rows);
    }
    /**
     * 配置每个播放器的LayoutParams
     */
    private void setPlayerLayoutParams(NVRItemPlayer player,int videoPer) {
        int width = ScreenUtils.getScreenWidth(context);
        // Each page is treated as a 16:9 area as wide as the screen, with sqrt(videoPer) times 10
        // px of side margins removed before dividing. With width 1080 and 4 per page, height is
        // 607, player width is (1080 - 20) / 2 = 530 and player height is (607 - 20) / 2 = 293.
        int height =  width * 9/ 16;
        int playerWidth = (int) ((width - Math.sqrt(videoPer) * 2 * 5) / Math.sqrt(videoPer));
        int playerHeight= (int) ((height - Math.sqrt(videoPer) * 2 * 5) / Math.sqrt(videoPer));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(playerWidth,playerHeight);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(layoutParams);
        params.setMargins(5, 5, 5, 5);
        player.setLayoutParams(params);
    }

    /**
     * 配置播放器页面
     * @param windowLayout 播放器布局模式
     */
    public void setVideoNumber(WindowLayout windowLayout) {
        // Only ONE and FOUR are handled; any other value leaves the layout unchanged.
        switch (windowLayout) {
            case ONE:
                videosPerPage = 1;
                refreshPages();
                break;
            case FOUR:
                videosPerPage = 4;
                refreshPages();
                break;
        }
    }

    /**
     * 得到播放器布局模式
     * @return WindowLayout单一画面  OR   四分画面
     */
    public WindowLayout getVideoNumber() {
        // Any per-page count other than 1 reports FOUR.
        return videosPerPage == 1 ? WindowLayout.ONE : WindowLayout.FOUR;
    }

    public void setDevices(ArrayList<DeviceVideo> datas) {
        videoCount = datas.size();
        // Ids start at 100 so onClick can match a clicked view back to its player. The list must
        // not be empty, because players[0] is selected after the pages are built.
        players = new NVRItemPlayer[videoCount];
        for (int i=0;i<players.length;i++){
            players[i] = new NVRItemPlayer(context);
            players[i].setId(i+100);
            players[i].setDeviceVideo(datas.get(i));
            players[i].setOnClickListener(this);
        }
        refreshPages();
        currentPlayer = players[0];
        currentPlayer.showBorder();
    }
    public int getPageNumber(){
        return pageCount;
    }
    @Override
    public void onClick(View view) {
        // Every border is cleared, then only the player whose id matches the clicked view is
        // highlighted and recorded as current.
        for (int i = 0; i < players.length; i++) {
            NVRItemPlayer itemPlayer = players[i];
            itemPlayer.hideBorder();

            if (itemPlayer.getId() == view.getId()) {
                currentPlayer = itemPlayer;
                currentIndex = i;
                itemPlayer.showBorder();
            }
        }
    }
    public int getCurrentPage(){
        // Gives the zero-based page of the current player. With 4 per page, index 3 gives 4 % 4 ==
        // 0, so 4 / 4 - 1 = 0; index 4 gives 5 / 4 = 1. With one per page, the index itself is the
        // page.
        return videosPerPage>1 ? ((currentIndex+1) % videosPerPage == 0) ? ((currentIndex+1) / videosPerPage -1) : ((currentIndex+1) / videosPerPage) : currentIndex;
    }

    public void playPage(int mIndex){
        pageIndex = mIndex;
        for (int i=0;i<videosPerPage;i++){
            // Children are read in cell order; empty cells on a partial last page return null and
            // are skipped.
            NVRItemPlayer itemPlayer=(NVRItemPlayer)pageLayouts[mIndex].getChildAt(i);
            if(itemPlayer!=null) {
                // Players already loading are not restarted, and starts are posted 200 ms later.
                if (itemPlayer.getDeviceVideo().IsPlay() && !itemPlayer.isLoading) {
                    new Handler().postDelayed(() -> {
                        itemPlayer.startPlay();
                    }, 200);
                }
            }
        }
    }
    public void stopPage(int mIndex){
        // mIndex is used only here; the players stopped are those of pageIndex. Nothing is stopped
        // when both are page 0, and a pageIndex at or beyond the page count is ignored.
        if(mIndex==0 && pageIndex ==0)return;
        if(pageIndex >= pageCount) return;

        for (int i=0;i<videosPerPage;i++){
            NVRItemPlayer itemPlayer=(NVRItemPlayer)pageLayouts[pageIndex].getChildAt(i);
            if(itemPlayer!=null) {
                if (itemPlayer.getDeviceVideo().IsPlay()) {
                    new Handler().postDelayed(() -> {
                        itemPlayer.stopPlay();
                    }, 50);
                }
            }
        }

    }

    /**
     * Clears all borders. Only players that are playing and still loading are stopped and show
     * their default image.
     */
    public void pauseAll(){
        for (int i = 0; i < players.length; i++) {
            NVRItemPlayer itemPlayer = players[i];
            itemPlayer.hideBorder();
            if (itemPlayer.getDeviceVideo().IsPlay()&& itemPlayer.isLoading) {
                itemPlayer.stopPlay();
            }
        }
    }
    public NVRItemPlayer getCurrentPlayer() {
        return currentPlayer;
    }
}
