/*
 * Shows screenshot thumbnails in two columns with an optional select mode. Selection is kept per
 * row index in a SparseBooleanArray. getSelectedIds and getSelectedItems build their results by
 * scanning every data index against that array. Each checkbox toggle and each setSelectAll call
 * reports to the ScreenShotListener, and a row tap passes the item and its position to
 * onItemClick.
 */
package com.welnetra.common.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.adapter.CommonAdapter;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.ScreenUtils;
import com.welnetra.common.R;
import com.welnetra.common.transfer.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScreenShotAdapter extends CommonAdapter<Map<String, Object>> {

    private ScreenShotListener listener;
    private Context context;
    /**
     * Keyed by row index; an index that was never set reads as false.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    /**
     * selectAll is set only by setSelectAll and cleared when a box is unchecked. Checking every
     * box by hand leaves it false.
     */
    private boolean selectMode = false, selectAll = false;

    public ScreenShotAdapter(Context context, ScreenShotListener listener) {
        super(context, R.layout.screen_shot_image_item);
        this.context = context;
        this.listener = listener;
    }

    private void setItemSelected(int position, boolean checked) {
        checkedStates.put(position, checked);
    }

    private boolean isItemSelected(int position) {
        return checkedStates.get(position);
    }

    private boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        // Nothing is redrawn here; checkbox visibility changes only when rows are bound again.
        this.selectMode = selectMode;
    }

    /**
     * Marks every current index true or false. Indices beyond the current data size keep whatever
     * value they had.
     */
    public void setSelectAll(boolean isAll) {
        selectAll = isAll;
        for (int i = 0; i < getData().size(); i++) {
            if (isAll) {
                setItemSelected(i, true);
            } else {
                setItemSelected(i, false);
            }
        }
        listener.onSelectionChanged();
    }

    /**
     * Appends a comma after every selected shot_id, including the last. Ids 5 and 9 give "5,9,",
     * and an empty selection gives an empty string.
     */
    public String getSelectedIds() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < getData().size(); i++) {
            if (isItemSelected(i)) {
                buffer.append(MapParser.getString(getData().get(i), "shot_id"));
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    public List<Map<String, Object>> getSelectedItems() {
        List<Map<String, Object>> itemsList = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (isItemSelected(i)) {
                itemsList.add(getData().get(i));
            }
        }
        return itemsList;
    }

    /**
     * Clears only the per-row states. selectAll keeps its value and the listener is not called.
     */
    public void clearSelection() {
        checkedStates.clear();
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    @Override
    protected void convert(CommonViewHolder viewHolder, Map<String, Object> item, int position) {

        // Subtracts three 10dp gaps from the screen width and halves the rest for two columns. The
        // height divides by 16 before multiplying by 9, so w = 525 gives 32 * 9 = 288 rather than
        // 295.
        int w = (ScreenUtils.getScreenWidth(context) - (ScreenUtils.dp2px(10) * 3)) / 2;
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.height = w / 16 * 9;
        ImageView imageView = viewHolder.getView(R.id.image);
        CheckBox imageViewCheckBox = viewHolder.getView(R.id.checkbox);
        ImageView imageView2 = viewHolder.getView(R.id.view);
        imageView.setLayoutParams(params1);
        imageView2.setLayoutParams(params1);
        ImageLoader.displayImage(context, MapParser.getString(item, "screen_shot"), imageView);
        imageViewCheckBox.setVisibility(isSelectMode() ? View.VISIBLE : View.GONE);
        // The overlay image is shown only over selected rows; its visibility and the checkbox
        // state are read by the holder's position.
        imageView2.setVisibility(isItemSelected(viewHolder.getPosition()) ? View.VISIBLE : View.GONE);
        imageViewCheckBox.setChecked(isItemSelected(viewHolder.getPosition()));
        // A tap flips that row's stored state and the overlay together. Unchecking also clears
        // selectAll, and the listener is called either way.
        imageViewCheckBox.setOnClickListener(v -> {
            if (isItemSelected(viewHolder.getPosition())) {
                setItemSelected(viewHolder.getPosition(), false);
                selectAll = false;
                imageView2.setVisibility(View.GONE);
            } else {
                setItemSelected(viewHolder.getPosition(), true);
                imageView2.setVisibility(View.VISIBLE);
            }
            listener.onSelectionChanged();
        });
        viewHolder.getItemView().setOnClickListener(v -> {
            listener.onItemClick(item, position);
        });
    }
}
