/*
 * Keeps RecordActivity's two pager pages in step with its radio buttons, its fragments and one
 * nav-bar button. Selecting a page checks the matching radio and sets tfPageShown. It also resumes
 * the work of the shown page's fragment and halts the other's. Null checks let a page be selected
 * before either fragment exists.
 */
package com.welnetra.common.ui.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.welnetra.common.R;

class RecordPageChangeListener implements OnPageChangeListener {
    final RecordActivity activity;

    RecordPageChangeListener(RecordActivity activity) {
        this.activity = activity;
    }

    /**
     * Scroll callbacks stay empty, since only the final selection changes state.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        // Index 0 shows cameraFragment, so it resumes, and tfFragment.startPlayback pauses the
        // card's file (it sends the pause command). Index 1 does the reverse. Any other index
        // changes nothing.
        switch (index) {
            case 0:
                activity.leftRadio.setChecked(true);
                activity.tfPageShown = false;
                if (activity.tfFragment != null) {
                    activity.tfFragment.startPlayback();
                }
                if (activity.cameraFragment != null) {
                    activity.cameraFragment.onResume();
                }
                activity.viewHelper.setVisible(R.id.NavBar_RightText11, false);
                break;

            case 1:
                activity.tfPageShown = true;
                activity.rightRadio.setChecked(true);
                if (activity.cameraFragment != null) {
                    activity.cameraFragment.onPause();
                }
                if (activity.tfFragment != null) {
                    activity.tfFragment.stopPlayback();
                }

                // The right nav text is shown only on the card page and only when sdCardInfo
                // reports a card, while page 0 always hides it.
                if (activity.sdCardInfo != null && activity.sdCardInfo.getSdExist() != 0) {
                    activity.viewHelper.setVisible(R.id.NavBar_RightText11, true);
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
