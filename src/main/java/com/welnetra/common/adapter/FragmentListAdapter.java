package com.welnetra.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.ae;
import android.support.v4.app.r;

import com.welnetra.common.ui.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * The given list is kept by reference. b() returns its size and a(int) returns the fragment at
 * that index.
 */
public class FragmentListAdapter extends ae {

    private ArrayList<BaseFragment> fragments;

    public FragmentListAdapter(r fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public int a(Object object) {
        return super.a(object);
    }

}
