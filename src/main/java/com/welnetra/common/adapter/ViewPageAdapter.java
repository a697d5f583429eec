package com.welnetra.common.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.welnetra.common.widget.ViewpageLayout;

import java.util.List;

public class ViewPageAdapter extends PagerAdapter {

    private List<ViewpageLayout> pages;
    private Activity activity;

    public ViewPageAdapter(Activity activity, List<ViewpageLayout> list) {
        super();
        this.activity = activity;
        this.pages = list;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    /**
     * The page view itself is returned as the page object, which is why isViewFromObject can match
     * by identity. The matching call removes that same view.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }
}
