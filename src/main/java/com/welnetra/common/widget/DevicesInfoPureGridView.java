/*
 * A GridView that measures itself tall enough for all its rows instead of scrolling, and marks the
 * span between measuring and layout in the public measuring field.
 */
package com.welnetra.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class DevicesInfoPureGridView extends GridView {
    public DevicesInfoPureGridView(Context context){
        super(context);
    }

    public DevicesInfoPureGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 标识是否是正在测量的状态
     */
    public boolean measuring = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured at its full height, so that inside a scrolling page every row shows
        this.measuring = true;
        // MeasureSpec keeps the mode in the top two bits of an int, so Integer.MAX_VALUE >> 2 is
        // the largest size that still fits; with AT_MOST the grid takes the full height of its
        // rows.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cleared when layout begins, so measuring is true only from an onMeasure until the next
        // onLayout.
        this.measuring = false;
        super.onLayout(changed, l, t, r, b);
    }
}
