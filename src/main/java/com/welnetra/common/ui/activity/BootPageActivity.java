/*
 * Shows the activity_boot layout; its view, data and click hooks do nothing.
 */
package com.welnetra.common.ui.activity;

import android.view.View;

import com.welnetra.common.R;

public class BootPageActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_boot;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {

    }


}
