/*
 * Callback run when the user pulls to refresh, in place of the list's own reload.
 */
package com.welnetra.common.widget.universallist.view;

public interface RefreshListener {
    void onRefresh();
}
