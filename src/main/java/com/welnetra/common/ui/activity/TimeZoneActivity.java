/*
 * Lists time zones from the server's global zone list and marks the camera's current zone.
 * initData creates the adapter, then starts two requests at once. The list view loads the zones
 * through getGlobalZoneUrl, and loadTimeZone asks for the camera's own zone. The selection can
 * arrive before or after the rows.
 */
package com.welnetra.common.ui.activity;

import android.view.View;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.RequestCallback;
import com.welnetra.common.R;
import com.welnetra.common.adapter.TimeZoneAdapter;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.EmptyStateType;
import com.welnetra.common.widget.SliderZone;
import com.welnetra.common.widget.universallist.request.RequestParams;
import com.welnetra.common.widget.universallist.view.UniversalRecycleView;

public class TimeZoneActivity extends BaseActivity {

    private static String TAG = TimeZoneActivity.class.getName();
    private UniversalRecycleView listView;
    private TimeZoneAdapter adapter;
    private String cameraId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_time_zone;
    }

    @Override
    protected void initViews() {
        CommonNavBar navBar = (CommonNavBar) viewHelper.findView(R.id.navBar);
        navBar.setupAltStyle(R.drawable.select_btn_nav_back, 0, getString(R.string.time_zone));
        navBar.setOnNavBarClick(type -> {
            if (type == SliderZone.LEFT_FIRST) finish();
        });
        listView = (UniversalRecycleView) viewHelper.findView(R.id.time_zone_lv);
    }

    @Override
    protected void initData() {

        // The camera id from the intent, passed to both the adapter and the zone query.
        cameraId = getIntent().getStringExtra("intent_string");

        showLoading();
        RequestParams params = new RequestParams();
        params.setEmptyTip(EmptyStateType.NO_LIST_DATA);
        params.setApiMethod(ServerApi.getInstance().getGlobalZoneUrl);
        // Rows are read from the answer's "data" entry, and loading more is turned off, so the
        // whole list comes in one request.
        params.setResultKeys(new CharSequence[]{"data"});
        adapter = new TimeZoneAdapter(this, cameraId);

        params.setUrl(TAG);
        params.setLoadMoreEnabled(false);
        // The callback hides the spinner shown above once the list request answers.
        params.setCallbacks(new RequestCallback[]{entity -> hideLoading()});

        listView.load(params, adapter);

        loadTimeZone();
    }


    public void loadTimeZone() {
        ServerApi.getInstance().getTimeZone("TimeZoneActivity", cameraId, entity ->
                ServerApi.getInstance().handleResult(entity, resultStatus -> {
                    if (resultStatus == ResultStatus.SUCCESS) {
                        // Only a successful answer sets the selection, from its "TimeZone" value,
                        // and a failure leaves the adapter's selection as it was.
                        adapter.setSelectedZone(MapParser.getString(entity.getResultMap(), "TimeZone"));
                    }
                }));
    }

    @Override
    public void onClick(View v) {

    }

}
