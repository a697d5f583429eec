/*
 * Binds each camera map to a list row showing a 16:9 thumbnail, the name, a sleep, offline or
 * online state, and the charge level, and turns row taps into CameraActionListener calls. The map
 * keys drive the row: beat_status picks the state, charging and electricity_value pick the power
 * text, and mac_id is the target of wake and sleep requests. toggleCameraPower sends a wake
 * request for a sleeping camera or a sleep request for an awake one through ServerApi, with a
 * loading dialog shown meanwhile. On success it writes the new beat_status back into the same map
 * after a delay, tells the listener, and connects or drops the P2P link.
 */
package com.welnetra.common.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.adapter.CommonAdapter;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.ScreenUtils;
import com.norbenia.projectframe.util.ToastUtil;
import com.norbenia.projectframe.ResultStatus;
import com.welnetra.common.R;
import com.welnetra.common.api.P2PLinkManager;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.transfer.DialogManager;
import com.welnetra.common.transfer.ImageLoader;

import java.util.Map;

public class CameraListAdapter extends CommonAdapter<Map<String, Object>> {

    private Activity activity;
    /**
     * Supplies the id sent with every wake and sleep request and the state checked before a toggle
     * is allowed.
     */
    private CameraInfo camera;
    private CameraActionListener actionListener;
    private int itemHeight;

    public CameraListAdapter(Activity activity, CameraInfo camera, CameraActionListener actionListener) {
        super(activity, R.layout.adapter_station_camera_list_item);
        this.activity = activity;
        this.camera = camera;
        this.actionListener = actionListener;
    }


    @Override
    protected void convert(CommonViewHolder viewHolder, Map<String, Object> item, int position) {
        // The thumbnail height is one ninth of the screen height and its width is 16/9 of that. On
        // a 1920-pixel-tall screen that gives 213 by 378, because 213 * 16 = 3408 and integer
        // division by 9 yields 378.
        itemHeight = ScreenUtils.getScreenHeight(activity) / 9;
        ImageView iconView = viewHolder.getView(R.id.station_camera_image_iv);
        TextView nameView = viewHolder.getView(R.id.station_camera_name_tv);
        TextView stateView = viewHolder.getView(R.id.station_camera_state_tv);
        TextView powerView = viewHolder.getView(R.id.station_camera_electricity_tv);
        ImageView cameraImg = viewHolder.getView(R.id.camera_sleep_iv);
        RelativeLayout itemLayout = viewHolder.getView(R.id.camera_list_item);
        String imgPic = MapParser.getString(item, "image");

        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        layoutParams.width = itemHeight * 16 / 9;
        layoutParams.height = itemHeight;
        iconView.setLayoutParams(layoutParams);

        ImageLoader.displayImage(activity, imgPic, iconView);

        // setCompoundDrawables draws nothing for a drawable without bounds, so both status dots
        // get bounds from their minimum size before use.
        Drawable onLineDrawable = activity.getResources().getDrawable(R.drawable.online_circle);
        Drawable offLineDrawable = activity.getResources().getDrawable(R.drawable.offline_circle);
        onLineDrawable.setBounds(0, 0, onLineDrawable.getMinimumWidth(), onLineDrawable.getMinimumHeight());
        offLineDrawable.setBounds(0, 0, offLineDrawable.getMinimumWidth(), offLineDrawable.getMinimumHeight());
        // beat_status "3" shows the sleep text with the offline dot, and "0" shows offline with no
        // dot. Any other value is shown as online with the online dot.
        if("3".equals(MapParser.getString(item, "beat_status"))){
            stateView.setText(R.string.device_sleep);
            stateView.setTextColor(activity.getResources().getColor(R.color.default_UnClick1));
            stateView.setCompoundDrawables(null, null, offLineDrawable, null);
        }else if("0".equals(MapParser.getString(item, "beat_status"))){
            stateView.setText(R.string.camera_offline);
            stateView.setTextColor(activity.getResources().getColor(R.color.default_UnClick1));
            stateView.setCompoundDrawables(null, null, null, null);
        }else{
            stateView.setText(R.string.camera_online);
            stateView.setTextColor(activity.getResources().getColor(R.color.default_colorPrimary));
            stateView.setCompoundDrawables(null, null, onLineDrawable, null);
        }
        cameraImg.setVisibility(View.GONE);
        if("1".equals(MapParser.getString(item, "charging"))){
            powerView.setText(activity.getResources().getString(R.string.S1_charging));
            powerView.setTextColor(activity.getResources().getColor(R.color.default_colorPrimary));
        }else{
            String pow = MapParser.getString(item, "electricity_value");
            // An empty value, the literal "null" or any value above 100 shows as 100%. The
            // short-circuit order keeps parseInt from seeing the first two. For example "85" gives
            // 85% and "120" gives 100%.
            powerView.setText(activity.getResources().getString(R.string.camera_energy, (TextUtils.isEmpty(pow) || pow.equals("null") || Integer.parseInt(pow) > 100 ? "100" : pow) + "%"));
            powerView.setTextColor(activity.getResources().getColor(R.color.default_UnClick1));
        }
        nameView.setText(MapParser.getString(item, "name"));

        cameraImg.setOnClickListener(view -> {
            // The offline check reads the adapter's camera object, not this row's beat_status; a
            // state of "0" blocks the toggle with a toast.
            if ("0".equals(camera.getCameraState())) {
                ToastUtil.showToast(context.getString(R.string.The_device_is_offline_and_cannot_be_operated));
                return;
            }
            toggleCameraPower(item);
        });
        // The position is read from the holder when the tap happens, not taken from the bind-time
        // position argument.
        itemLayout.setOnClickListener(view -> {
            if (actionListener != null) {
                actionListener.onItemClick(view, viewHolder.getPosition());
            }
        });
        itemLayout.setOnLongClickListener(view -> {
            if (actionListener != null) {
                actionListener.onItemLongClick(view, viewHolder.getPosition());
            }
            // Returning true consumes the long press, so no click is delivered after it.
            return true;
        });

    }

    /**
     * Rows without a mac_id are ignored. A beat_status other than 1, 2 or 3, such as 0, matches
     * neither branch, so no request is sent.
     */
    private void toggleCameraPower(Map<String, Object> item) {
        if (TextUtils.isEmpty(MapParser.getString(item, "mac_id"))) {
            return;
        }
        // In the wake path onActionStart fires before the dialog appears, while the sleep path
        // shows the dialog first.
        if ("3".equals(MapParser.getString(item, "beat_status"))) {
            if (actionListener != null) {
                actionListener.onActionStart();
            }
            DialogManager.getInstance().showPointLoading(activity, activity.getString(R.string.station_camera_hint1));
            ServerApi.getInstance().wakeUpCamera("wakeupCamera", camera.getCameraId(),
                    MapParser.getString(item, "mac_id"),
                    baseEntity ->
                            ServerApi.getInstance().handleResult(baseEntity, status -> {
                                if (status == ResultStatus.SUCCESS) {
                                    // Success is applied after 2 seconds. The dialog closes, the
                                    // same map is set to "1" and passed to replace as both the old
                                    // and the new entry, and the listener is told about the
                                    // change.
                                    new Handler().postDelayed(() -> {
                                        DialogManager.getInstance().dismissDialog();
                                        item.put("beat_status", "1");
                                        replace(item, item);
                                        if (actionListener != null) {
                                            actionListener.onStatusChanged();
                                        }
                                        ToastUtil.showToast(status.getMessage());
                                    }, DateUtils.SECOND_IN_MILLIS * 2);
                                    // A separate 4-second timer opens the P2P link by mac_id, so
                                    // the connect starts about 2 seconds after the row already
                                    // shows the camera as awake.
                                    new Handler().postDelayed(() -> P2PLinkManager.getInstance().connect(MapParser.getString(item, "mac_id")), DateUtils.SECOND_IN_MILLIS * 4);
                                } else {
                                    // On failure the dialog closes at once and the map is left
                                    // unchanged, so the row still offers waking.
                                    DialogManager.getInstance().dismissDialog();
                                    ToastUtil.showToast(status.getMessage());
                                }
                            }));
        } else if ("1".equals(MapParser.getString(item, "beat_status"))
                || "2".equals(MapParser.getString(item, "beat_status"))) {
            DialogManager.getInstance().showPointLoading(activity, activity.getString(R.string.station_camera_hint2));
            if (actionListener != null) {
                actionListener.onActionStart();
            }
            // The sleep request is sent for both status "1" and status "2".
            ServerApi.getInstance().sleepCamera("sleepCamera", camera.getCameraId(),
                    MapParser.getString(item, "mac_id"),
                    baseEntity -> ServerApi.getInstance().handleResult(baseEntity, status -> {
                        if (status == ResultStatus.SUCCESS) {
                            // Success waits 5 seconds, then closes the dialog, sets the map to
                            // "3", refreshes the row, notifies the listener and drops the P2P link
                            // for that mac_id in the same step.
                            new Handler().postDelayed(() -> {
                                DialogManager.getInstance().dismissDialog();
                                item.put("beat_status", "3");
                                replace(item, item);
                                if (actionListener != null) {
                                    actionListener.onStatusChanged();
                                }
                                P2PLinkManager.getInstance().disconnect(MapParser.getString(item, "mac_id"));
                                ToastUtil.showToast(status.getMessage());
                            }, 5 * DateUtils.SECOND_IN_MILLIS);

                        } else {
                            // The map keeps its status, so the row still shows the camera as
                            // awake.
                            ToastUtil.showToast(status.getMessage());
                            DialogManager.getInstance().dismissDialog();
                        }
                    }));
        }
    }

}
