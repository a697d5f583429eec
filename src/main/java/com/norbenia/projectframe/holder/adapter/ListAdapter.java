package com.norbenia.projectframe.holder.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.norbenia.projectframe.holder.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class ListAdapter<T> extends BaseAdapter {
  protected final Context context;
  protected final int layoutResId;
  protected List<T> items;

  /** Whether footer is currently shown or not. */
  protected boolean hasFooter = false;
  /** Footer view factory. */
  protected ViewFactory footerFactory;

  /**
   * Constructor.
   *
   * @param context Context
   * @param layoutResId Layout resource id of item
   * @param objList Initial items, or <code>null</code> for an empty list.
   */
  public ListAdapter(Context context, int layoutResId, List<T> objList) {
    // Copies the given list, so append and replace never modify the caller's list.
    this.items = objList == null ? new ArrayList<T>() : new ArrayList<>(objList);
    this.context = context;
    this.layoutResId = layoutResId;
  }

  public ListAdapter(Context context, int layoutResId) {
    this(context, layoutResId, null);
  }

  @Override
  public int getCount() {
    // When hasFooter is set, the footer adds one row after the last item.
    return items.size() + (hasFooter ? 1 : 0);
  }

  @Override
  public T getItem(int position) {
    // The footer position has no item and yields null.
    return position >= items.size() ? null : items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getViewTypeCount() {
    // Must cover both values getItemViewType returns, 0 and 1.
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    // 0 for the footer, 1 for an item row
    return position >= items.size() ? 0 : 1;
  }

  @Override
  public View getView(int pos, View view, ViewGroup parent) {
    // Recycled views are passed per type, so the footer branch only receives a footer view or
    // null.
    if (getItemViewType(pos) == 0) {
      return footerFactory != null ? footerFactory.createView(view, parent)
          : createFooterView(view, parent);
    } else {
      // pos is passed so that a recycled holder reports the current row.
      CommonViewHolder holder =
          CommonViewHolder.getOrCreateAt(this.context, view, parent, this.layoutResId, pos);
      T item = getItem(pos);

      bindItem(holder, item);
      holder.setData(item);
      return holder.getItemView();
    }
  }

  /**
   * Bind adapter row item.
   */
  protected abstract void bindItem(CommonViewHolder holder, T item);

  /**
   * Create a simple footer view holding a progress bar
   *
   * @return simple footer view
   */
  protected View createFooterView(View view, ViewGroup parent) {
    if (view == null) {
      // Wrap a new progress bar
      FrameLayout container = new FrameLayout(context);
      container.setForegroundGravity(Gravity.CENTER);
      ProgressBar progress = new ProgressBar(context);
      container.addView(progress);
      view = container;
    }
    return view;
  }

  @Override
  public boolean isEnabled(int position) {
    // The footer row is neither clickable nor selectable.
    return position < items.size();
  }

  /**
   * Append items.
   */
  public void appendItems(List<T> moreItems) {
    // moreItems must not be null.
    this.items.addAll(moreItems);
    notifyDataSetChanged();
  }

  /**
   * Replace items.
   */
  public void replaceItems(List<T> newItems) {
    // The list is cleared first, so a null newItems throws and leaves the adapter empty.
    this.items.clear();
    this.items.addAll(newItems);
    notifyDataSetChanged();
  }


}
