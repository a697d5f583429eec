/*
 * Common base type for the app's fragments, adding nothing to ProjectFragment.
 */
package com.welnetra.common.ui.fragment;

import com.norbenia.projectframe.base.ProjectFragment;

public abstract class BaseFragment extends ProjectFragment {
}
