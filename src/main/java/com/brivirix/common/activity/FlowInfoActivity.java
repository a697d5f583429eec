/*
 * Hosts two pages for one camera's cellular data: a usage page at index 0 and a limit-settings
 * page at index 1. The user switches pages with a two-button radio group or by swiping a
 * ViewPager. The camera info and a starting tab come from the launching intent. The same bundle
 * carrying that camera is handed to both fragments, and FlowPageListener keeps the radio buttons
 * in step with the pager.
 */
package com.brivirix.common.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norbenia.projectframe.util.AppUtils;
import com.brivirix.common.fragment.FlowSetFragment;
import com.brivirix.common.fragment.FlowUseFragment;
import com.welnetra.common.R;
import com.welnetra.common.adapter.FragmentListAdapter;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.ui.activity.BaseActivity;
import com.welnetra.common.ui.fragment.BaseFragment;

import java.util.ArrayList;

public class FlowInfoActivity extends BaseActivity {
    private int intentType;
    private CameraInfo info;
    public static final String TAG = FlowInfoActivity.class.getName();

    RadioButton leftRadio, rightRadio;
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    public ArrayList<BaseFragment> fragments = new ArrayList<>();
    private int currentIndex = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_4g_flow;
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) viewHelper.getView(R.id.cotentView);
        tabGroup = (RadioGroup) viewHelper.getView(R.id.fragment_rg);
        leftRadio = (RadioButton) viewHelper.getView(R.id.fragment_rb_left);
        rightRadio = (RadioButton) viewHelper.getView(R.id.fragment_rb_right);
        // Reads intentType, so initIntent must already have run. Its default of 1 opens the usage
        // tab, and any other value, including the field's unset 0, opens the settings tab.
        if (intentType == 1) {
            leftRadio.setChecked(true);
            currentIndex = 0;
        } else {
            rightRadio.setChecked(true);
            currentIndex = 1;
        }

        // Attached after the initial setChecked so that first choice does not call setCurrentItem
        // before the pager has an adapter; the pager is positioned explicitly at the end instead.
        tabGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == R.id.fragment_rb_left) {
                currentIndex = 0;
            } else if (checkedId == R.id.fragment_rb_right) {
                currentIndex = 1;
            }
            viewPager.setCurrentItem(currentIndex);
        });

        FlowUseFragment flowUseFragment = new FlowUseFragment();
        FlowSetFragment flowSetFragment = new FlowSetFragment();
        // One bundle is shared by both fragments; if info is null, each fragment finishes this
        // activity.
        Bundle bundle=new Bundle();
        bundle.putSerializable("intent_string",info);
        flowUseFragment.setArguments(bundle);
        flowSetFragment.setArguments(bundle);

        fragments.add(flowUseFragment);
        fragments.add(flowSetFragment);

        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new FlowPageListener(this));
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initIntent() {
        super.initIntent();
        info= (CameraInfo) getIntent().getSerializableExtra("intent_string");
        intentType=getIntent().getIntExtra("intent_type",1);
    }

    @Override
    public void onClick(View v) {
      if(v.getId()==R.id.NavBar_LeftFirst){
          AppUtils.hideKeyboard(this);
          finish();
      }
    }

}
