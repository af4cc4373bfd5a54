/*
 * Template base for fragments that splits creation into steps. init runs in onCreate with the
 * saved state and does nothing by default. onCreateView runs initBaseViews, initLayout and
 * initViews in that order and returns the view initBaseViews built. The host is kept as mActivity
 * from onAttach, before any of these steps.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected FragmentActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not a FragmentActivity.
        mActivity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initBaseViews();
        initLayout();
        initViews();
        return view;
    }

    protected void init(Bundle savedInstanceState) {

    }

    protected abstract View initBaseViews();

    protected abstract void initLayout();

    protected abstract void initViews();
}
