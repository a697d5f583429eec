/*
 * Pages through a fixed array of prebuilt GridLayouts in a ViewPager. It adds the stored layout
 * for a position when that page is created and removes it when the page is destroyed.
 */
package com.welnetra.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

public class GridPagerAdapter extends PagerAdapter {

    private GridLayout[] pages;

    public GridPagerAdapter(GridLayout[] views) {
        this.pages = views;
    }

    @Override
    public int getCount() {
        // A null or empty array yields zero pages.
        return pages != null && pages.length > 0 ? pages.length : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}
