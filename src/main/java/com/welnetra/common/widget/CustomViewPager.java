/*
 * A ViewPager whose touch paging can be switched off: while canScroll is false it neither
 * intercepts nor consumes touch events, so swipes no longer turn pages and the touches go to child
 * views or parents instead.
 */
package com.welnetra.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    /**
     * Starts true, so the pager pages normally until setCanScroll(false).
     */
    private boolean canScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll)
    {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(canScroll) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(canScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }
}
