package com.galsania.avlib.widget;

import android.view.MotionEvent;

/**
 * 该类描述的是 播放界面点击的监听回调
 */
public interface VideoPlayViewClickListener {

    /**
     * 点击事件
     */
    void onViewTap();

    /**
     * 全部手势滑动事件
     */
    void onViewTouch(MotionEvent event);
}
