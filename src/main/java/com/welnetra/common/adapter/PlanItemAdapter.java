/*
 * Shows a list of strings, each with a checkbox, and keeps the checked rows as a list of row
 * indices. A tap flips that index in the list and then notifies the OnSelectionChangedListener.
 * setCheckedPositions preloads indices given as strings, and getCheckedPositions hands the list
 * back.
 */
package com.welnetra.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welnetra.common.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlanItemAdapter extends BaseAdapter {

    private Context context;
    private String[] items;
    /**
     * Holds boxed row indices. setItemChecked checks contains before adding, so no index appears
     * twice.
     */
    private List<Integer> checkedPositions = new ArrayList();
    private OnSelectionChangedListener listener;

    public PlanItemAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        PlanItemHolder adapterHolder;
        // A new row is inflated only when no recycled view exists; the holder stored in the tag
        // saves repeated findViewById calls.
        if (view == null) {
            adapterHolder = new PlanItemHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.alarm_paln_list_item, null);
            adapterHolder.nameView = view.findViewById(R.id.plan_item_tv);
            adapterHolder.checkBox = view.findViewById(R.id.plan_item_checkbox);
            view.setTag(adapterHolder);
        } else {
            adapterHolder = (PlanItemHolder) view.getTag();
        }
        adapterHolder.nameView.setText(items[position]);
        // A recycled checkbox keeps its old state, so the state is restored from checkedPositions
        // on every bind.
        adapterHolder.checkBox.setChecked(isItemChecked(position));

        // The listener is replaced on each bind so the lambda toggles the position of the row now
        // shown.
        adapterHolder.checkBox.setOnClickListener(v -> {
            if (isItemChecked(position)) {
                setItemChecked(position, false);
            } else {
                setItemChecked(position, true);
            }
            if (listener != null) {
                listener.onItemCheckChanged();
            }
        });
        return view;
    }

    public void setOnCheckChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    private void setItemChecked(int position, boolean isChecked) {
        if (isChecked) {
            if (!checkedPositions.contains(position)) {
                checkedPositions.add(position);
            }
        } else {
            if (checkedPositions.contains(position)) {
                Iterator iterator = checkedPositions.iterator();
                // Removing through the iterator deletes every entry equal to the value.
                // List.remove(int) would instead remove by index.
                removeFromIterator(iterator, position);
            }
        }
    }

    private void removeFromIterator(Iterator fromIterator, int position) {
        while (fromIterator.hasNext()) {
            // The unboxing cast compares the stored value, not the Integer reference.
            if ((int) fromIterator.next() == position) {
                fromIterator.remove();
            }
        }
    }

    private boolean isItemChecked(int posiion) {
        return checkedPositions.contains(posiion);
    }

    /**
     * Returns the adapter's own list, so any change the caller makes alters the checked state.
     */
    public List<Integer> getCheckedPositions() {
        return checkedPositions;
    }

    /**
     * Each string is parsed with Integer.valueOf, and a non-numeric entry throws
     * NumberFormatException. Indices are only added, so for example ["0","2"] checks rows 0 and 2
     * and keeps rows that were already checked.
     */
    public void setCheckedPositions(List<String> stringList) {
        int position = 0;
        int length = stringList
                .size();
        while (position < length) {
            setItemChecked(Integer.valueOf( stringList.get(position)), true);
            position++;
        }
    }
}
