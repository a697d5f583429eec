/*
 * Caches a plan row's name text and checkbox for view reuse, and keeps a reference to its owning
 * adapter.
 */
package com.welnetra.common.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

public class PlanItemHolder {
    final PlanItemAdapter adapter;
    public TextView nameView;
    public CheckBox checkBox;

    public PlanItemHolder(PlanItemAdapter adapter) {
        this.adapter = adapter;
    }
}
