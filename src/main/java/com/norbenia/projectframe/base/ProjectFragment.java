/*
 * Fragment base that builds its root view once, from a layout id or a custom view, and keeps it
 * when the view is created again. Each onCreateView registers the fragment as a broadcast listener
 * and onDestroyView removes it. Changes to the visibility hint become onVisible and onInvisible
 * calls.
 */
package com.norbenia.projectframe.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.broadcast.BroadcastListener;
import com.norbenia.projectframe.holder.CommonViewHolder;

public abstract class ProjectFragment extends Fragment implements
        BroadcastListener {
    public CommonViewHolder adapter;
    protected boolean viewCreated = false;
    protected View rootView;
    protected boolean visible = false;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected View getCustomView() {
        return null;
    }

    protected abstract void initData();
    
    protected void onVisible(){}
    protected void onInvisible(){}
    
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
		// viewCreated is not checked here, so onVisible can run before initViews when the hint is
		// set before the view exists; subclasses can test viewCreated.
		visible = isVisibleToUser;
		if(isVisibleToUser){
            onVisible();
        }else{
            onInvisible();
        }
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (rootView == null) {
            int layout = getLayoutId();
            View customView = getCustomView();
            // A positive layout id wins over the custom view; the exception is thrown only when
            // neither is given.
            if (layout <= 0 && customView == null)
                throw new NullPointerException("layout can not be null.");
            adapter = layout > 0 ? CommonViewHolder.createFromLayout(getContext(), layout)
                    : CommonViewHolder.wrap(getContext(), customView);
            rootView = adapter.getItemView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A reused root view may still sit in the container from the last creation, and a view
        // that has a parent cannot be added again.
        if (parent != null) {
            parent.removeView(rootView);
        }
        ProjectContext.instance.addListener(this);
        // initViews and initData run on every call, even when the cached root view is reused.
        initViews();
        viewCreated = true;
        if (getUserVisibleHint()) {
            onVisible();
        }
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ProjectContext.instance.removeListener(this);
    }

	@Override
	public void onEntityReceived(LibEntity entity) {
	}
}
