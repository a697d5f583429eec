/*
 * Lists every DeviceType value and starts the add flow for the chosen one. A2 and R1S go to the
 * wireless setup screen, and every other type goes to the QR scanner. Before leaving, the chosen
 * type is marked as a new bind (resultWifi false) and stored in DeviceBindManager, where later
 * screens such as DeviceCheckBindActivity read it.
 */
package com.welnetra.common.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.holder.adapter.ListAdapter;
import com.welnetra.common.R;
import com.welnetra.common.api.DeviceBindManager;
import com.welnetra.common.device.DeviceType;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;

import java.util.Arrays;

/**
 * @description 摄像头类型选择页
 */
public class DeviceSelectTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView deviceListView;
    private ListAdapter<DeviceType> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_select_type;
    }

    @Override
    protected void initView() {
        initNavBar();
        deviceListView = (ListView) viewHolder.getView(R.id.DeviceType_List);
        deviceListView.setOnItemClickListener(this);
        initList();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {

    }

    private void initNavBar(){
        CommonNavBar commonNavBar = (CommonNavBar) viewHolder.getView(R.id.CommonNavBar);
        commonNavBar.setupAltStyle(R.drawable.select_btn_nav_back, 0, getString(R.string.title_chooese_camera_type));
        commonNavBar.setOnNavBarClick((whichZone) -> {
            if (whichZone == SliderZone.LEFT_FIRST) {
                finish();
            }
        });
    }

    private void initList(){
        adapter = new ListAdapter<DeviceType>(this, R.layout.layout_item_device_type) {
            @Override
            protected void bindItem(CommonViewHolder holder, DeviceType item) {
                // A resource id of zero or less is skipped, so that row keeps the layout's default
                // image or text.
                if (item.getListIcon() > 0) {
                    holder.setImageRes(R.id.DeviceType_ItemImage, item.getListIcon());
                }
                if (item.getDeviceName() > 0) {
                    holder.setTextRes(R.id.DeviceType_ItemName, item.getDeviceName());
                }
            }
        };
        deviceListView.setAdapter(adapter);
        // Rows follow the enum's declaration order, one per value.
        adapter.appendItems(Arrays.asList(DeviceType.values()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeviceType devType = adapter.getItem(position);
        Intent intent = new Intent(this,devType == DeviceType.A2 || devType == DeviceType.R1S ? DeviceWirelessAddFirstActivity.class : DeviceScanCodeActivity.class);
        // The flag is set on the enum constant itself, so every later reader of this DeviceType
        // sees false until it is set again.
        devType.setResultWifi(false);
        DeviceBindManager.getInstance().setDeviceInfo(devType);
        startActivity(intent);
        // This list is closed, so it is not on the stack behind the next screen.
        finish();
    }
}
