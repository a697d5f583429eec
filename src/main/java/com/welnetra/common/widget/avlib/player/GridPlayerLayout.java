/*
 * Extends CustomViewPager to page camera players: setCameras creates one PureVideoPlayer per
 * camera, and rebuildPages splits them into GridLayout pages of perPage cells served by a
 * GridPagerAdapter. setVideoNumber switches between 1 and 4 cells per page and rebuilds. playPage
 * starts the players on one page and records it as current, and stopPage stops the players of that
 * recorded page. setCameras must run before any rebuild, because rebuildPages and stopAll read the
 * players array.
 */
package com.welnetra.common.widget.avlib.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.ScreenUtils;
import com.welnetra.common.R;
import com.welnetra.common.adapter.GridPagerAdapter;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.widget.CustomViewPager;

import java.util.ArrayList;

/**
 * <p/>
 * 此类用来封装（n行*n列视频通道数）所需视频播放器的构造
 * 继承自 {@link CustomViewPager}用来实现页面切换
 */
public class GridPlayerLayout extends CustomViewPager {

    /**
     * Defaults of 4 cameras and 4 per page give one page until setCameras replaces the count.
     */
    private int totalCameras = 4;
    private int perPage = 4;
    private int pageCount = 1;
    /**
     * Page last passed to playPage; stopPage acts on this page rather than on its argument.
     */
    private int currentPageIndex;

    private GridLayout[] gridLayouts;
    private PureVideoPlayer[] players;
    private Context context;
    private GridPagerAdapter adapter;

    public GridPlayerLayout(Context context) {
        super(context);
        setContext(context);
    }

    public GridPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Example: 6 cameras at 4 per page gives ceil(1.5) = 2 pages; a 9-cell layout adds one extra
     * page.
     */
    public void rebuildPages() {
        //显示页数
        pageCount = (int) Math.ceil((double) totalCameras / perPage);
        if (perPage == 9) {
            //九宫格的话另加一页
            pageCount++;
        }
        //判定gridLayout存在且不为空
        if (gridLayouts != null) {
            //移除已有页面中的播放器
            for (GridLayout layout : gridLayouts) {
                if (layout != null) {
                    // Players are detached first because a view can have only one parent;
                    // re-adding one still held by an old page would throw.
                    layout.removeAllViews();
                }
            }
            // Existing GridLayouts are kept and the array is only grown or truncated, so surviving
            // pages are reused instead of recreated.
            if (pageCount > gridLayouts.length) {
                //缓存保存旧的
                GridLayout[] oldLayouts = gridLayouts;
                //重置长度
                gridLayouts = new GridLayout[pageCount];
                //拷贝旧的值
                System.arraycopy(oldLayouts, 0, gridLayouts, 0, oldLayouts.length);
            } else if (pageCount < gridLayouts.length) {
                //缓存保存旧的
                GridLayout[] oldLayouts = gridLayouts;
                //重置最大长度
                gridLayouts = new GridLayout[pageCount];
                //拷贝旧的值
                System.arraycopy(oldLayouts, 0, gridLayouts, 0, pageCount);
            }
        } else {
            gridLayouts = new GridLayout[pageCount];
        }

        for (int i = 0; i < gridLayouts.length; i++) {
            if (gridLayouts[i] == null) {
                //防止重复创建
                gridLayouts[i] = new GridLayout(context);
            }

            configureGrid(gridLayouts[i], perPage);

            for (int j = 0; j < perPage; j++) {
                // Player index is perPage * page + cell; with 6 players and 4 per page, page 1
                // gets players 4 and 5 and its last two cells stay empty.
                if (perPage * i + j < players.length) {
                    //设置播放器控件大小
                    sizePlayer(players[perPage * i + j], perPage);
                    gridLayouts[i].addView(players[perPage * i + j], j);
                }
            }
        }
        //重置adapter
        adapter = new GridPagerAdapter(gridLayouts);
        // A new adapter is set on every rebuild so the pager picks up the changed page count.
        setAdapter(adapter);
    }

    //设置网格的行数和列数
    private void configureGrid(GridLayout grid, int cols) {
        grid.setOrientation(GridLayout.HORIZONTAL);
        // Rows and columns are the square root of the cell count: 4 gives 2x2, 1 gives 1x1.
        int sq = (int) Math.sqrt(cols);
        grid.setRowCount(sq);
        grid.setColumnCount(sq);
    }

    private void sizePlayer(PureVideoPlayer player, int cols) {
        //宽度为屏幕宽度的一半，宽高比16：9
        int width = ScreenUtils.getScreenWidth(BaseContext.appContext) / 2;
        int height = width * 9 / 16;
        LogUtil.debug("height " + width + "  " + height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        player.setLayoutParams(new GridLayout.LayoutParams(params));
    }


    /**
     * Only ONE and FOUR rebuild; any other SplitLayout leaves the layout unchanged.
     */
    public void setVideoNumber(SplitLayout splitLayout) {
        switch (splitLayout) {
            case ONE:
                perPage = 1;
                rebuildPages();
                break;
            case FOUR:
                perPage = 4;
                rebuildPages();
                break;
            default:
                break;
        }
    }

    /**
     * Any perPage other than 1 is reported as FOUR.
     */
    public SplitLayout getVideoNumber() {
        if (perPage == 1) {
            return SplitLayout.ONE;
        } else {
            return SplitLayout.FOUR;
        }
    }

    /**
     * Replaces all players with new ones, one per camera in list order, then rebuilds the pages.
     */
    public void setCameras(ArrayList<CameraInfo> cameras) {
        this.totalCameras = cameras.size();
        //播放器数量等于camera列表数量
        players = new PureVideoPlayer[totalCameras];
        for (int i = 0; i < players.length; i++) {
            players[i] = new PureVideoPlayer(context);
            //设置播放器对应的camara
            players[i].setCamera(cameras.get(i));
        }
        rebuildPages();
    }

    public int getPageNumber() {
        return pageCount;
    }

    public void playPage(int position, boolean isNeedResume) {
        currentPageIndex = position;
        for (int i = 0; i < perPage; i++) {
            // getChildAt returns null past the page's child count, so empty cells are skipped; a
            // camera state of "0" shows the offline message, and any other state is stopped and
            // then linked with isNeedResume.
            PureVideoPlayer tempCamera = (PureVideoPlayer) gridLayouts[position].getChildAt(i);
            if (tempCamera != null) {
                if ("0".equals(tempCamera.getCamera().getCameraState())) {
                    tempCamera.showErrorLayout(context.getString(R.string.camera_offline_help), false);
                } else {
                    tempCamera.stop();
                    tempCamera.setLink(isNeedResume);
                }
            }
        }
    }

    public void stopPage(int position) {
        // Skipped when both the argument and the current page are 0, and when the recorded page no
        // longer exists after the pages shrank.
        if ((position != 0 || currentPageIndex != 0) && currentPageIndex < pageCount) {
            for (int i = 0; i < perPage; i++) {
                PureVideoPlayer tempCamera = (PureVideoPlayer) gridLayouts[currentPageIndex].getChildAt(i);
                if (tempCamera != null) {
                    tempCamera.onStop();
                }
            }
        }
    }

    /**
     * Stops every player, including those not on the current page.
     */
    public void stopAll() {
        for (int i = 0; i < players.length; i++) {
            players[i].onStop();
        }
    }
}
