/*
 * Backs a RecyclerView list with its own copy of a list of items, plus an optional extra row after
 * the last item that shows either a set view or a spinning progress bar. Item rows get view type
 * 1, or the type a MultiItemSupport gives, and their layouts come from the fixed layout id or from
 * that support. Subclasses fill each item row in convert. The mutation methods change the copy and
 * then always call notifyDataSetChanged, so the whole list is redrawn.
 */
package com.norbenia.projectframe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends Adapter {
    /**
     * Always an ArrayList after construction, which the cast in getData relies on; the extra row
     * never has an entry here.
     */
    protected List<T> data;
    protected Context context;
    protected int layoutId;
    protected View headerView;
    /**
     * Holds the most recently created view holder and is overwritten on every newViewHolder call.
     */
    protected CommonViewHolder holder;
    protected boolean showHeader = false;
    protected MultiItemSupport<T> multiItemSupport;
    
    public CommonAdapter(Context context,int layoutId,List<T> data) {
        // Copies the given list, so later changes to the caller's list do not reach the adapter;
        // null gives an empty list.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
        this.context = context;
        this.layoutId = layoutId;
    }

    public CommonAdapter(Context context, List<T> data, MultiItemSupport<T> multiItemSupport) {
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(
                data);
        this.context = context;
        if (multiItemSupport == null)
            throw new IllegalArgumentException(
                    "the multiItemTypeSupport can not be null.");
        this.multiItemSupport = multiItemSupport;
    }

    /**
     * Passes null data, so the adapter starts empty.
     */
    public CommonAdapter(Context context,int layoutId){
        this(context,layoutId, null);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder viewHolder) {
        attachViewHolder((CommonViewHolder) viewHolder);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        bindViewHolder((CommonViewHolder) viewHolder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * Type 0 is the extra row: it wraps headerView when one is set, otherwise a new progress bar
     * view. Any other type uses the support's layout for that type, which is also written into
     * layoutId, or the fixed layoutId when there is no support.
     */
    public CommonViewHolder newViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 0) {
            if (multiItemSupport != null) {
                layoutId = multiItemSupport.getLayoutId(viewType);
                holder = CommonViewHolder.getOrCreate(context, null, parent,
                        layoutId);
            } else {
                holder = CommonViewHolder.getOrCreate(context, null, parent,
                        layoutId);
            }
        } else {// 加载圈
            holder = headerView != null ? CommonViewHolder
                    .wrap(context, headerView) : createLoadingView();
        }
        return holder;
    }

    public void bindViewHolder(CommonViewHolder viewHolder, int position) {
        viewHolder.setPosition(position);
        // The position is set on every holder, but convert runs only for item rows; the extra row
        // has no entry in data, so data.get would throw for it.
        if (getItemViewType(position) != 0)
            convert(viewHolder, data.get(position), position);
    }

    protected abstract void convert(CommonViewHolder holder, T item,int position);

    @Override
    public int getItemCount() {
        // Example: 3 items with showHeader true give 4 rows, and the last of them is the extra
        // row.
        return data.size() + (showHeader ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the end of data is the extra row, type 0, so with 3 items
        // position 3 gives 0. A MultiItemSupport whose getItemType returns 0 for a real item makes
        // that item get the extra-row view and no convert call.
        return position >= data.size() ? 0 : multiItemSupport != null ? multiItemSupport
                .getItemType(position, data.get(position)) : 1;
    }

    /**
     * Subclasses can override this to act when a holder is attached; the default only runs the
     * base adapter's behaviour.
     */
    public void attachViewHolder(CommonViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public void setShowHeader(boolean show) {
        // Notifies only on an actual change, because flipping the flag adds or removes the last
        // row.
        if (show != showHeader) {
            showHeader = show;
            notifyDataSetChanged();
        }
    }

    /**
     * Affects only extra-row holders created after this call, and no change is notified.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    private CommonViewHolder createLoadingView() {
        FrameLayout layout = new FrameLayout(context);
        layout.setForegroundGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        return CommonViewHolder.wrap(context, layout);
    }

    public void addAll(List<T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }
    
    public void replace(T old,T newT){
        try{
            // indexOf returns -1 when old is absent, so set throws and the error is only logged;
            // data and the list stay as they were.
            setItem(data.indexOf(old), newT);
        }catch(Exception e){
            LogUtil.error("set错误");
        }
    }
    
    public void setItem(int index,T newT){
        data.set(index, newT);
        notifyDataSetChanged();
    }
    
    public void remove(T t){
        // Removes only the first equal item, and notifies even when nothing matched.
        data.remove(t);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }
    
    public ArrayList<T> getData(){
        // Returns the live list, not a copy, so changes made through it reach the adapter without
        // any notify call.
        return (ArrayList<T>)data;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
