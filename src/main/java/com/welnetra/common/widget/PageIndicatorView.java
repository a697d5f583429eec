/*
 * Shows which page of a set is current, either as a row of dots or as a "current/total" text
 * label. updatePages is the only method that changes what is shown: it stores the index and total,
 * removes every child view and builds new ones. The constructors call it with index 0 and total 4,
 * so a new view shows four dots with the first one active. The setters change only the stored
 * fields and leave the views as they are.
 */
package com.welnetra.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbenia.projectframe.util.ScreenUtils;
import com.welnetra.common.R;

public class PageIndicatorView extends LinearLayout {
    /**
     * Written by updatePages and by setPageTotal, but only updatePages rebuilds the child views to
     * match it.
     */
    int pageTotal = 1;//总页数
    int currentPage = 0;//当前页
    public PageIndicatorView(Context context) {
        super(context);
        init();
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        updatePages(0,4);
    }
    /**
     * Each call starts from an empty layout, so repeated calls replace the indicator instead of
     * stacking new views. With more than four pages a single text view is used; otherwise one dot
     * per page is used. Index is not checked against total, so an index outside 0..total-1 leaves
     * every dot inactive.
     */
    public void updatePages(int index,int total){
        pageTotal = total;
        currentPage = index;
        removeAllViews();
        if(pageTotal > 4){
            TextView tv = new TextView(getContext());
            tv.setTextSize(15);
            // The zero-based index is shown one-based: index 2 with total 7 gives "3/7".
            tv.setText((index + 1) + "/" + total);
            tv.setTextColor(getResources().getColor(R.color.default_colorPrimary));
            addView(tv);
        }else{
            for(int i = 0;i < pageTotal;i++){
                ImageView img = new ImageView(getContext());
                // Each dot is an 8dp square with 8dp margins on all four sides, so adjacent dots
                // sit 16dp apart.
                LayoutParams params = new LayoutParams(ScreenUtils.dp2px(8f),ScreenUtils.dp2px(8f));
                params.leftMargin = ScreenUtils.dp2px(8f);
                params.rightMargin = ScreenUtils.dp2px(8f);
                params.topMargin = ScreenUtils.dp2px(8f);
                params.bottomMargin = ScreenUtils.dp2px(8f);
                img.setLayoutParams(params);
                // With index 1 and total 3 this gives inactive, active, inactive.
                if(index == i){
                    img.setImageResource(R.drawable.point_active);
                }else {
                    img.setImageResource(R.drawable.point_inactive);
                }
                addView(img);
            }
        }
    }

    public int getPageTotal() {
        return pageTotal;
    }

    /**
     * Changes only the stored value; call updatePages to redraw.
     */
    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
