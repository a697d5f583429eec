package com.norbenia.projectframe.holder.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Factory for views.
 */
public interface ViewFactory {
	/**
	 * Create view given original view in a list/GridView
	 *
	 * @return view
	 */
	public View createView(View view, ViewGroup parent);
}
