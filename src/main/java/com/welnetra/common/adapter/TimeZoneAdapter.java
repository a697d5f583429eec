/*
 * Lists city and time-zone rows and marks the row whose zone equals the selected one. Tapping a
 * row sends a setTimeZone request for the device under a loading dialog. On success it marks the
 * new zone, shows the server message and finishes the hosting activity. On failure it keeps the
 * previous selection and shows the message.
 */
package com.welnetra.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.adapter.CommonAdapter;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.ToastUtil;
import com.norbenia.projectframe.ResultStatus;
import com.welnetra.common.R;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.transfer.DialogManager;

import java.util.Map;

public class TimeZoneAdapter extends CommonAdapter<Map<String, Object>> {
    /**
     * An empty selectedZone means no zone is marked.
     */
    private String deviceId, selectedZone = "";
    private Context context;

    public TimeZoneAdapter(Activity activity, String deviceId) {
        super(activity, R.layout.adapter_time_zone);
        this.deviceId = deviceId;
        this.context = activity;
    }

    public void setSelectedZone(String zone) {
        selectedZone = zone;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(CommonViewHolder viewHolder, Map<String, Object> item, int position) {
        String city = MapParser.getString(item, "city");
        String zone = MapParser.getString(item, "zone");
        viewHolder.setText(R.id.zoneName, city);
        // The choose icons stay hidden on every row until a zone is selected; after that each row
        // shows either the selected or the unselected icon.
        viewHolder.setVisible(R.id.chooseIv, !TextUtils.isEmpty(selectedZone));
        if (selectedZone.equals(zone)) {
            viewHolder.setImageRes(R.id.chooseIv, R.drawable.list_event_icon_choose_s);
        } else {
            viewHolder.setImageRes(R.id.chooseIv, R.drawable.list_event_icon_choose_n);
        }
        viewHolder.setOnClickListener(R.id.zoneLayout, view -> {
            changeZone(zone, city);
        });
    }

    private void changeZone(String zone, String city) {
        // The cast holds because the constructor stores the Activity it was given.
        DialogManager.getInstance().showLoading((Activity) context);
        ServerApi.getInstance().setTimeZone("setZone", deviceId, zone,
                baseEntity ->
                        ServerApi.getInstance().handleResult(baseEntity, status -> {
                            // The dialog is dismissed before either outcome is handled.
                            DialogManager.getInstance().dismissDialog();
                            if (status == ResultStatus.SUCCESS) {
                                setSelectedZone(zone);
                                ToastUtil.showToast(status.getMessage());
                                ((Activity) context).finish();
                            } else {
                                // Setting the unchanged zone again just runs notifyDataSetChanged
                                // so the rows redraw with the old mark.
                                setSelectedZone(selectedZone);
                                ToastUtil.showToast(status.getMessage());
                            }
                        }));
    }
}
