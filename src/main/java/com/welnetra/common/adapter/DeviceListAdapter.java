/*
 * Binds each device, a map with keys such as name, mactype, image, beat_status and share, into one
 * of two row layouts. The full card shows a cover chosen by device type and a set of action views
 * whose visibility depends on the type and on sharing. The compact row shows a sized thumbnail,
 * the name, the raw type and a coloured online state. Every tap goes to the ViewEventListener with
 * the tapped view and the row position, and nothing happens until setListener is called.
 */
package com.welnetra.common.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.adapter.CommonAdapter;
import com.norbenia.projectframe.adapter.MultiItemSupport;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.ScreenUtils;
import com.welnetra.common.R;
import com.welnetra.common.device.DeviceType;
import com.welnetra.common.listener.ViewEventListener;
import com.welnetra.common.transfer.ImageLoader;
import com.welnetra.common.transfer.StringUtil;

import java.util.Map;

/**
 * Rows come in two layouts picked by the MultiItemSupport's item type. Type 2 is the full card and
 * type 1 is the compact row. The layout id is null, so the MultiItemSupport supplies the layouts.
 */
public class DeviceListAdapter extends CommonAdapter<Map<String, Object>> {
    /**
     * Used for image loading, and for the screen width and resources in the compact row.
     */
    private Activity activity;
    /**
     * Read inside each handler at tap time rather than at bind time, so a listener set after rows
     * are bound still receives their taps.
     */
    private ViewEventListener listener;

    public DeviceListAdapter(Activity activity, MultiItemSupport itemSupport) {
        // The item support goes to the superclass, and convert reads the row type from
        // multiItemSupport.
        super(activity, null, itemSupport);
        this.activity = activity;
    }

    @Override
    protected void convert(final CommonViewHolder holder, Map<String, Object> o, int position) {
        // The view type is worked out again per branch from the current holder position. Any type
        // other than 1 or 2 leaves the row unbound.
        if (multiItemSupport.getItemType(holder.getPosition(), o) == 2) {//正常item条目样式
            holder.setText(R.id.item_camera_name_tv, MapParser.getString(o, "name"));//名称
            // The mactype "RES" is shown as "R1S", and other types are shown unchanged. The
            // compact row further down shows mactype raw, with no mapping.
            holder.setText(R.id.item_camera_type_tv, "RES".equals(MapParser.getString(o, "mactype")) ? "R1S" : MapParser.getString(o, "mactype"));//类型
            // The url is used only for devices that are neither S1 nor NVR, because those two
            // always show a bundled cover.
            String url = MapParser.getString(o, "image");
            // Only a beat_status of "0" counts as offline. Any other value shows as online.
            holder.setTextRes(R.id.item_camera_state_tv, "0".equals(MapParser.getString(o, "beat_status")) ? R.string.offline : R.string.online);
            // The divider is hidden on the last row.
            holder.setVisible(R.id.item_driver, holder.getPosition() != getData().size() - 1);

            // The tag is the receiver of equals, so a missing mactype falls through to the generic
            // branch instead of throwing.
            String type = MapParser.getString(o, "mactype");
            //设置item封面
            if (DeviceType.S1.getDeviceTAG().equals(type)) {//使用S1默认封面
                holder.setImageRes(R.id.item_camera_image_iv, R.drawable.big_list_pic_s_one_default);
                // For S1, share "1" shows the share tag and the view element and hides settings.
                // Otherwise settings is shown. Delete, add and record stay hidden either way.
                if ("1".equals(MapParser.getString(o, "share"))) {
                    holder.setVisible(R.id.item_camera_share_tv, true);
                    holder.setVisible(R.id.view, true);
                    holder.setVisible(R.id.item_camera_delete_tv, false);
                    holder.setVisible(R.id.item_camera_settings_tv, false);
                } else {
                    holder.setVisible(R.id.item_camera_share_tv, false);
                    holder.setVisible(R.id.view, false);
                    holder.setVisible(R.id.item_camera_delete_tv, false);
                    holder.setVisible(R.id.item_camera_settings_tv, true);
                }
                // Every branch sets all six action views, because a recycled holder keeps whatever
                // visibility its previous row left behind.
                holder.setVisible(R.id.item_camera_add_tv, false);
                holder.setVisible(R.id.item_camera_record_tv, false);
            } else if (DeviceType.NVR.getDeviceTAG().equals(type)) {//使用nvr默认封面
                // NVR rows look the same whether shared or not: only settings is visible.
                holder.setImageRes(R.id.item_camera_image_iv, R.drawable.big_list_pic_nvr_default);
                holder.setVisible(R.id.item_camera_share_tv, false);
                holder.setVisible(R.id.view, false);
                holder.setVisible(R.id.item_camera_delete_tv, false);
                holder.setVisible(R.id.item_camera_settings_tv, true);
                holder.setVisible(R.id.item_camera_add_tv, false);
                holder.setVisible(R.id.item_camera_record_tv, false);
            } else {//使用普通封面
                // An empty or null url falls back to the default cover.
                if (StringUtil.isEmptyOrNull(url)) {
                    // The default cover is set explicitly so a recycled image view never keeps the
                    // previous row's picture.
                    holder.setImageRes(R.id.item_camera_image_iv, R.drawable.big_list_pic_default);
                } else {
                    ImageLoader.displayImage(activity, url, (ImageView) holder.getView(R.id.item_camera_image_iv));
                }
                // For other devices, share "1" shows share, view and delete and hides settings,
                // add and record. Otherwise it is the reverse.
                if ("1".equals(MapParser.getString(o, "share"))) {
                    holder.setVisible(R.id.item_camera_share_tv, true);
                    holder.setVisible(R.id.view, true);
                    holder.setVisible(R.id.item_camera_delete_tv, true);
                    holder.setVisible(R.id.item_camera_settings_tv, false);
                    holder.setVisible(R.id.item_camera_add_tv, false);
                    holder.setVisible(R.id.item_camera_record_tv, false);
                } else {
                    holder.setVisible(R.id.item_camera_share_tv, false);
                    holder.setVisible(R.id.view, false);
                    holder.setVisible(R.id.item_camera_delete_tv, false);
                    holder.setVisible(R.id.item_camera_settings_tv, true);
                    holder.setVisible(R.id.item_camera_add_tv, true);
                    holder.setVisible(R.id.item_camera_record_tv, true);
                }
            }

            // The help link replaces the status icon only for a device that is not shared and is
            // offline.
            if (!"1".equals(MapParser.getString(o, "share")) && "0".equals(MapParser.getString(o, "beat_status"))) {//没有分享离线状态显示使用帮助，否则显示在线状态
                // The help link and the status icon are never shown together.
                holder.setVisible(R.id.item_camera_help_tv, true);
                holder.setVisible(R.id.item_camera_icon_tv, false);
            } else {
                holder.setVisible(R.id.item_camera_help_tv, false);
                holder.setVisible(R.id.item_camera_icon_tv, true);
            }
            // Every handler passes the tapped view and the current position, so the listener tells
            // actions apart by the view's id. With no listener set, taps are ignored.
            holder.setOnClickListener(R.id.item_camera_image_iv, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The position is read when tapped, so it is the holder's position at that
                    // moment rather than at bind time.
                    if (listener != null)
                        listener.onItemClick(v, holder.getPosition());
                }
            });
            holder.setOnClickListener(R.id.item_camera_help_tv, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (listener != null)
                        listener.onItemClick(v, holder.getPosition());
                }
            });
            holder.setOnClickListener(R.id.item_camera_delete_tv, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (listener != null)
                        listener.onItemClick(v, holder.getPosition());
                }
            });
            holder.setOnClickListener(R.id.item_camera_settings_tv, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (listener != null)
                        listener.onItemClick(v, holder.getPosition());
                }
            });
            holder.setOnClickListener(R.id.item_camera_add_tv, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (listener != null)
                        listener.onItemClick(v, holder.getPosition());
                }
            });
            holder.setOnClickListener(R.id.item_camera_record_tv, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (listener != null)
                        listener.onItemClick(v, holder.getPosition());
                }
            });
            holder.setOnClickListener(R.id.item_camera_name_tv, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (listener != null)
                        listener.onItemClick(v, holder.getPosition());
                }
            });
            holder.setOnClickListener(R.id.item_camera_name_tv, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (listener != null)
                        listener.onItemClick(v, holder.getPosition());
                }
            });
            // Only the cover image reacts to a long press on the full card.
            holder.setOnLongClickListener(R.id.item_camera_image_iv, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null)
                        listener.onItemLongClick(v, holder.getPosition());
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        } else if (multiItemSupport.getItemType(holder.getPosition(), o) == 1) {//较小item条目样式
            // This uses the same sizing as the alert thumbnails: one ninth of the screen width for
            // the height and 16:9 for the width.
            int itemSize = ScreenUtils.getScreenWidth(activity) / 9;

            // The compact row works on its views directly because it changes layout params,
            // colours and compound drawables.
            ImageView cameraImg = holder.getView(R.id.camera_image_iv);
            TextView cameraNameTv = holder.getView(R.id.camera_name_tv);
            TextView cameraStateTv = holder.getView(R.id.camera_state_tv);
            TextView cameraTypeTv = holder.getView(R.id.camera_type_tv);
            TextView cameraShareTv = holder.getView(R.id.camera_share_tv);
            RelativeLayout min_item = holder.getView(R.id.camera_list_min_item);
            /* 摄像头图片*/
            String img = MapParser.getString(o, "image");
            ViewGroup.LayoutParams params = cameraImg.getLayoutParams();
            // This is integer arithmetic. On a screen 1080 pixels wide, itemSize is 120, so the
            // thumbnail is 120 * 16 / 9 = 213 pixels wide and 120 high.
            params.width = itemSize * 16 / 9;
            params.height = itemSize;
            cameraImg.setLayoutParams(params);
            // The separator is hidden on the last row, as item_driver is on the full card.
            holder.setVisible(R.id.hLine, holder.getPosition() != getData().size() - 1);

            // The covers are chosen as on the full card, but with the smaller list drawables, and
            // the generic branch again falls back when image is empty or null.
            if (DeviceType.S1.getDeviceTAG().equals(MapParser.getString(o, "mactype"))) {
                cameraImg.setImageResource(R.drawable.list_pic_s_one_default);
            } else if (DeviceType.NVR.getDeviceTAG().equals(MapParser.getString(o, "mactype"))) {
                cameraImg.setImageResource(R.drawable.list_pic_nvr_default);
            } else {
                if (StringUtil.isEmptyOrNull(img)) {
                    cameraImg.setImageResource(R.drawable.list_pic_default);
                } else {
                    ImageLoader.displayImage(activity, img, cameraImg);
                }
            }
            cameraNameTv.setText(MapParser.getString(o, "name"));
            // share is compared to "1" as text, so any other value, including a missing key, hides
            // the tag.
            if ("1".equals(MapParser.getString(o, "share"))) {
                cameraShareTv.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so unshared rows leave no gap where the share tag
                // would be.
                cameraShareTv.setVisibility(View.GONE);
            }
            cameraTypeTv.setText(MapParser.getString(o, "mactype"));

            //在线/离线标识
            Resources res = activity.getResources();
            // Both circles are loaded on every bind, although only one is used.
            Drawable onlineCircle = res.getDrawable(R.drawable.online_circle);
            Drawable offlineCircle = res.getDrawable(R.drawable.offline_circle);
            // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
            // intrinsic minimum size first.
            onlineCircle.setBounds(0, 0, onlineCircle.getMinimumWidth(), onlineCircle.getMinimumHeight());
            offlineCircle.setBounds(0, 0, offlineCircle.getMinimumWidth(), offlineCircle.getMinimumHeight());
            // As on the full card, only "0" is treated as offline.
            if ("0".equals(MapParser.getString(o, "beat_status"))) {//离线
                // The text, colour and circle change together: offline uses the UnClick1 colour
                // and online uses the primary colour.
                cameraStateTv.setText(R.string.camera_offline);
                cameraStateTv.setTextColor(activity.getResources().getColor(R.color.default_UnClick1));
                // The circle goes in the right-hand slot, after the text.
                cameraStateTv.setCompoundDrawables(null, null, offlineCircle, null);
            } else {//在线
                cameraStateTv.setText(R.string.camera_online);
                cameraStateTv.setTextColor(activity.getResources().getColor(R.color.default_colorPrimary));
                cameraStateTv.setCompoundDrawables(null, null, onlineCircle, null);
            }

            // Unlike the full card, the whole compact row is one click target, so the listener
            // receives the row layout as the view.
            min_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (listener != null)
                        listener.onItemClick(v, holder.getPosition());
                }
            });
            min_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null)
                        listener.onItemLongClick(v, holder.getPosition());
                    // The long press is consumed, as on the full card, so no click follows it.
                    return true;
                }
            });
        }
    }

    /**
     * Replaces any earlier listener, and passing null turns taps off again. Rows already bound
     * pick up the change because their handlers read this field.
     */
    public void setListener(ViewEventListener listener) {
        this.listener = listener;
    }
}
