/*
 * Callback PlanItemAdapter fires after a user toggles a row's checkbox.
 */
package com.welnetra.common.adapter;

public interface OnSelectionChangedListener {
    void onItemCheckChanged();
}
