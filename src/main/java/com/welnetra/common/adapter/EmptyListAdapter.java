/*
 * Renders a placeholder row: an EmptyLayout sized to nearly fill the screen, whose look comes from
 * the EmptyStateType stored under the "Type" key of each item.
 */
package com.welnetra.common.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.adapter.CommonAdapter;
import com.norbenia.projectframe.util.ScreenUtils;
import com.welnetra.common.R;
import com.welnetra.common.widget.EmptyLayout;
import com.welnetra.common.widget.EmptyStateType;

import java.util.Map;

public class EmptyListAdapter extends CommonAdapter<Map<String, Object>> {

    private LinearLayout.LayoutParams layoutParams;

    public EmptyListAdapter(Context context) {
        super(context, R.layout.list_empty_adapte);
        // The width is the full screen width, and the height is the screen height minus 75dp
        // converted to pixels.
        layoutParams = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context) - ScreenUtils.dp2px(context, 75f));
    }

    @Override
    protected void convert(CommonViewHolder viewHolder, Map<String, Object> item, int position) {
        EmptyLayout itemLayout = viewHolder.getView(R.id.emptyItemLayout);
        itemLayout.setLayoutParams(layoutParams);
        // The cast throws ClassCastException if the "Type" value is anything other than an
        // EmptyStateType.
        itemLayout.setType((EmptyStateType) item.get("Type"));
        // Setting any click listener makes the layout clickable, and this one does nothing when
        // tapped.
        itemLayout.setOnClickListener(v -> {

        });
    }
}
