/*
 * Binds a list of video alert records, each a string-keyed map, into rows showing a thumbnail,
 * name, start time, duration, an optional checkbox and a downloaded marker. Selection is kept
 * apart from the data in a position-keyed boolean array, so getSelectedIds and getSelectedItems
 * read it back by walking the current data list index by index. The listener hears checkbox
 * changes and row taps, and setDownloadedFiles swaps the map that decides the downloaded marker
 * and asks for a rebind.
 */
package com.welnetra.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.adapter.CommonAdapter;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.ScreenUtils;
import com.welnetra.common.R;
import com.welnetra.common.transfer.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertMsgAdapter extends CommonAdapter<Map<String, Object>> {

    private Context context;
    /**
     * Keyed by adapter position, not by record, so a check stays with an index if the data list
     * changes order or size; a position never stored reads as false.
     */
    private SparseBooleanArray checkedItems = new SparseBooleanArray();
    private boolean showCheckBox = false;
    /**
     * Set by setAllChecked and cleared when a row is unchecked by tap; checking the last row by
     * hand does not set it, and clearChecked leaves it unchanged.
     */
    private boolean allChecked = false;
    private AlertMsgListener listener;
    private Map<String, Object> downloadedFiles = new HashMap<>();
    /**
     * Recomputed on every bind as a ninth of the screen width and used as the thumbnail height.
     */
    private int itemSize;


    public AlertMsgAdapter(Context context) {
        super(context, R.layout.adapter_alert_msg);
        this.context = context;
    }

    public void setListener(AlertMsgListener listener) {
        this.listener = listener;
    }

    /**
     * A null map is replaced by an empty one so the containsKey check in convert never sees null;
     * a non-null map is kept by reference.
     */
    public void setDownloadedFiles(Map<String, Object> downloadedFiles) {
        if (downloadedFiles == null) {
            this.downloadedFiles = new HashMap<>();
        } else {
            this.downloadedFiles = downloadedFiles;
        }
        notifyDataSetChanged();
    }

    private void setChecked(int position, boolean checked) {
        checkedItems.put(position, checked);
    }

    private boolean isChecked(int position) {
        return checkedItems.get(position);
    }

    private boolean isCheckBoxVisible() {
        return showCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    /**
     * Writes the same value for each index of the current data, then notifies the listener without
     * a null check, so setListener is expected to have been called first.
     */
    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
        for (int i = 0; i < getData().size(); i++) {
            if (allChecked) {
                setChecked(i, true);
            } else {
                setChecked(i, false);
            }
        }
        listener.onSelectionChanged();
    }

    /**
     * Joins the video_unique value of each checked row, each followed by a comma, so rows 0 and 2
     * checked with values a and c give "a,c,"; with nothing checked the result is an empty string.
     */
    public String getSelectedIds() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < getData().size(); i++) {
            if (isChecked(i)) {
                sb.append(MapParser.getString(getData().get(i), "video_unique"));
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Returns the checked record maps in data order in a new list.
     */
    public List<Map<String, Object>> getSelectedItems() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (isChecked(i)) {
                list.add(getData().get(i));
            }
        }
        return list;
    }

    /**
     * Only the per-position checks are dropped; allChecked keeps its value.
     */
    public void clearChecked() {
        checkedItems.clear();
    }

    public boolean isAllChecked() {
        return allChecked;
    }

    /**
     * Message 0 carries a two-element list, a Bitmap then its ImageView, and sets that bitmap on
     * that view; other codes fall through to the default handling.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    List<Object> dataList = (List<Object>) msg.obj;
                    Bitmap bitmap = (Bitmap) dataList.get(0);
                    ImageView imageView = (ImageView) dataList.get(1);
                    imageView.setImageBitmap(bitmap);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @Override
    protected void convert(final CommonViewHolder holder, final Map<String, Object> o, int position) {

        // A 1080-pixel-wide screen gives itemSize 120, so the thumbnail is 120 high and 120 * 16 /
        // 9 = 213 wide after integer division, close to a 16:9 frame.
        itemSize = ScreenUtils.getScreenWidth(context) / 9;
        ImageView videoImg = holder.getView(R.id.event_image_iv);
        TextView nameTv = holder.getView(R.id.video_name_tv);
        TextView dateTv = holder.getView(R.id.video_begin_tv);
        TextView timeTv = holder.getView(R.id.video_time_tv);
        CheckBox checkbox = holder.getView(R.id.event_checkbox);
        RelativeLayout rl = holder.getView(R.id.item_lay);

        ViewGroup.LayoutParams parmas = videoImg.getLayoutParams();
        parmas.width = itemSize * 16 / 9;
        parmas.height = itemSize;
        videoImg.setLayoutParams(parmas);

        String img = MapParser.getString(o, "img");
        ImageLoader.displayImage(context, img, videoImg);

        // The name view is hidden rather than left blank when video_name comes back empty.
        if (!TextUtils.isEmpty(MapParser.getString(o, "video_name"))) {
            nameTv.setVisibility(View.VISIBLE);
            nameTv.setText(MapParser.getString(o, "video_name"));
        } else {
            nameTv.setVisibility(View.GONE);
        }
        dateTv.setText(MapParser.getString(o, "begin_time"));
        timeTv.setText(MapParser.getString(o, "video_duration"));

        // Visibility and checked state are set on every bind because a row view may be reused, and
        // a reused row would otherwise keep another row's check.
        checkbox.setVisibility(isCheckBoxVisible() ? View.VISIBLE : View.GONE);
        checkbox.setChecked(isChecked(holder.getPosition()));
        // The position is read from the holder at click time rather than captured at bind;
        // unchecking also clears allChecked, while checking leaves it as it was.
        checkbox.setOnClickListener(v -> {
            if (isChecked(holder.getPosition())) {
                setChecked(holder.getPosition(), false);
                allChecked = false;
            } else {
                setChecked(holder.getPosition(), true);
            }
            if (listener != null) listener.onSelectionChanged();
        });
        // A tap on the row body hands the whole record map to the listener, separately from the
        // checkbox toggle.
        rl.setOnClickListener(v -> {
            if (listener != null) listener.onItemSelected(o);
        });

        String videoName = MapParser.getString(o, "video_name");
        // The download marker shows only when downloadedFiles has the row's video_name plus ".mp4"
        // as a key; until the first scan hands its map over, no row is marked.
        if (downloadedFiles.containsKey(videoName + ".mp4")) {
            holder.setVisible(R.id.downTv, true);
        } else {
            holder.setVisible(R.id.downTv, false);
        }

    }

}
