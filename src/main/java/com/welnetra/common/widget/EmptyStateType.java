/*
 * Lists the empty or failed states a screen can show, each pairing a message, an image resource
 * and a flag for showing a button.
 */
package com.welnetra.common.widget;

import com.welnetra.common.R;
import com.welnetra.common.app.BaseContext;

/**
 * Messages are read from BaseContext.context when the enum class first loads. That context must
 * therefore be set before any constant is used, and the text keeps the language in effect at that
 * moment.
 */
public enum EmptyStateType {
    //消息列表没有
    NO_LIST_DATA(BaseContext.context.getString(R.string.event_empty_text), R.drawable.event_default_pic, false),
    //没有网络
    NO_NETWORK(BaseContext.context.getString(R.string.network_connection_is_failed), R.drawable.index_pic_empty, false),
    //加载列表数据失败
    LIST_DATA_FAIL(BaseContext.context.getString(R.string.Load_data_failure), R.drawable.index_pic_empty, false),
    //没有设备
    DEVICE_ENPTY(BaseContext.context.getString(R.string.camera_empty_text), R.drawable.index_pic_empty, false),
    //没有家庭用户
    FAMILY_ENPTY(BaseContext.context.getString(R.string.family_empty), R.drawable.share_pic_empty, false),
    STATION_CAMERA_ENPTY(BaseContext.context.getString(R.string.station_camera_hint3), R.drawable.equipment_pic_empty, false),
    //没有搜索结果
    SEARCE_DEVICE_ENPTY(BaseContext.context.getString(R.string.No_Search), R.drawable.search_pic_empty, false),
    ;


    String message;
    int resId;
    /**
     * False for every constant declared here.
     */
    boolean isShowButton;

    EmptyStateType(String message, int resId, boolean isShowButton) {
        this.message = message;
        this.resId = resId;
        this.isShowButton = isShowButton;
    }
}
