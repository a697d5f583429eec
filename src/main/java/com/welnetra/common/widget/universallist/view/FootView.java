/*
 * Footer row for a paged list that shows a progress bar and text while the next page loads, and
 * hides itself when idle. init inflates the layout into this view through CommonViewHolder and
 * caches the progress bar, text and two dividers. setState then sets each child's visibility for
 * the chosen FootState and remembers the state for getState. The loading and no-more texts are
 * read from app resources when each view is built.
 */
package com.welnetra.common.widget.universallist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbenia.projectframe.holder.CommonViewHolder;
import com.welnetra.common.R;
import com.welnetra.common.app.BaseContext;

public class FootView extends LinearLayout {

    private FootState state = FootState.STATE_NONE;

    private ProgressBar progressBar;
    private TextView textView;
    private View topDivider;
    private View bottomDivider;

    private CommonViewHolder viewHolder;

    /**
     * Read through the app-wide BaseContext rather than the constructor's context; protected so
     * subclasses can replace the text before setState is called.
     */
    protected String loadingText= BaseContext.instance.getString(R.string.loading);
    protected String noMoreText = BaseContext.instance.getString(R.string.no_more);

    public FootView(Context context) {
        super(context);
        init(context);
    }

    public FootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Must run before setState, which uses the cached children; each constructor calls it.
     */
    private void init(Context context) {
        viewHolder = CommonViewHolder.createFromInflater(context,R.layout.list_view_foot_view,this);
        progressBar = (ProgressBar) viewHolder.getView(R.id.progress);
        textView = (TextView) viewHolder.getView(R.id.text);
        topDivider = viewHolder.getView(R.id.view1);
        bottomDivider = viewHolder.getView(R.id.view2);
    }

    public void setState(FootState state) {
        this.state = state;
        switch (state) {
            case STATE_NONE:
                // GONE on the footer itself removes it from layout, so an idle list has no blank
                // row at the bottom.
                this.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                topDivider.setVisibility(View.INVISIBLE);
                bottomDivider.setVisibility(View.INVISIBLE);
                break;
            case STATE_LOADDING:
                this.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(loadingText);
                topDivider.setVisibility(View.INVISIBLE);
                bottomDivider.setVisibility(View.INVISIBLE);
                break;
            case STATE_NOMORE:
                this.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // The no-more text is set but kept INVISIBLE, so the footer keeps its height while
                // showing nothing.
                textView.setVisibility(View.INVISIBLE);
                textView.setText(noMoreText);
                topDivider.setVisibility(View.INVISIBLE);
                bottomDivider.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public FootState getState() {
        return state;
    }

    public CommonViewHolder getViewHolder() {
        return viewHolder;
    }
}
