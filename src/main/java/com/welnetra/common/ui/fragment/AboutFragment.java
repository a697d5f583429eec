/*
 * Shows the about screen: a nav bar titled with the about string and two text links that each open
 * BrowserActivity on a URL from ServerApi, passed under the "intent_string" extra. initViews wires
 * the nav bar and both links to this fragment, onClick picks the URL, and a touch on the nav bar's
 * first left zone opens the drawer of the hosting MainActivity.
 */
package com.welnetra.common.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.norbenia.projectframe.util.AppUtils;
import com.welnetra.common.R;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.ui.activity.BrowserActivity;
import com.welnetra.common.ui.activity.MainActivity;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;
import com.welnetra.common.widget.ZoneTouchListener;

public class AboutFragment extends BaseFragment implements View.OnClickListener, ZoneTouchListener{
    public static final String TAG = AboutFragment.class.getName();

    private CommonNavBar navBar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void initViews() {
        navBar = (CommonNavBar) adapter.getView(R.id.navBar);
        navBar.setupSimple(R.drawable.home_title_left_btn,0, getString(R.string.about) );
        navBar.setOnNavBarClick(this);

        adapter.setOnClickListener(R.id.about_terms_service_tv, this);
        adapter.setOnClickListener(R.id.about_privacy_tv, this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onZoneTouch(SliderZone zone) {

        // Only LEFT_FIRST reacts, and the cast assumes the host is MainActivity; all other zones
        // are ignored.
        if(zone == SliderZone.LEFT_FIRST){
            ((MainActivity)getActivity()).openDrawer();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Terms opens instructionsUrl and privacy opens userWordUrl, both handed to
        // BrowserActivity under the same "intent_string" key.
        if( viewId == R.id.about_terms_service_tv){
            // Both links get "?l=en-us" only when AppUtils.getLanguage() returns exactly "en-US"; any other value,
            // including other English variants, opens the bare URL.
            startActivity(new Intent(this.getActivity(), BrowserActivity.class).putExtra("intent_string",
                    ServerApi.getInstance().instructionsUrl+(AppUtils.getLanguage().equals("en-US")?"?l=en-us":"")));
        }else if(viewId == R.id.about_privacy_tv){
            startActivity(new Intent(this.getActivity(), BrowserActivity.class).putExtra("intent_string",
                    ServerApi.getInstance().userWordUrl+(AppUtils.getLanguage().equals("en-US")?"?l=en-us":"") ));
        }
    }
}
