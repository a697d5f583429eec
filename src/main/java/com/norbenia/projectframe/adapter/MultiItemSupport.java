/*
 * Maps each item to a view type, and each type to a layout.
 */
package com.norbenia.projectframe.adapter;

public interface MultiItemSupport<T> {
    int getItemType(int position, T item);

    int getLayoutId(int viewType);
}
