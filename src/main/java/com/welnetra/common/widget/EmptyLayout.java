/*
 * Shows an empty-state message inflated from layout_empty, with an optional button whose taps go
 * to a ClickCallback. setType sets the message, the button's visibility and a drawable beside the
 * message from one EmptyStateType, while setText changes only the message.
 */
package com.welnetra.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norbenia.projectframe.holder.CommonViewHolder;
import com.welnetra.common.R;

public class EmptyLayout extends LinearLayout {

    public EmptyLayout(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        initView();
    }

    private CommonViewHolder viewHolder;
    private Context context;

    private void initView() {
        viewHolder = CommonViewHolder.createFromInflater(context, R.layout.layout_empty, this);
        // The callback field is read at tap time, so setOnClickLinsener may be called after
        // construction; a tap with no callback set does nothing.
        viewHolder.setOnClickListener(R.id.login_in_tv, view -> {
            if (clickListener != null) {
                clickListener.onClick();
            }
        });
    }

    public void setText(String text) {
        viewHolder.setText(R.id.empty_info_tv, text);
    }

    public void setType(EmptyStateType emptyType) {
        // Overwrites any message set earlier through setText.
        viewHolder.setText(R.id.empty_info_tv, emptyType.message);
        viewHolder.setVisible(R.id.login_in_tv, emptyType.isShowButton);
        viewHolder.setCompoundDrawables(R.id.empty_info_tv, 0, emptyType.resId, 0, 0);
    }

    private ClickCallback clickListener;

    public void setOnClickLinsener(ClickCallback clickLinsener) {
        this.clickListener = clickLinsener;
    }
}
