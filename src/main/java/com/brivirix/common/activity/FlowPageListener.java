/*
 * Mirrors ViewPager page changes back onto FlowInfoActivity's radio buttons by reading its
 * package-private leftRadio and rightRadio fields, so this class must stay in that package.
 */
package com.brivirix.common.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.norbenia.projectframe.util.AppUtils;

class FlowPageListener implements OnPageChangeListener {
    final FlowInfoActivity activity;

    FlowPageListener(FlowInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                // Moving to page 0 hides the keyboard that the settings page's number field may
                // have opened; positions other than 0 and 1 are ignored.
                activity.leftRadio.setChecked(true);
                AppUtils.hideKeyboard(activity);
                break;
            case 1:
                activity.rightRadio.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
