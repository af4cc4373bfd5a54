/*
 * Mutable holder for one tab: its title and icon, the fragment class and Bundle for its page, the
 * tab's own view, and a fragment instance once one is set. The setters store what they are given
 * without checks. FragmentTabAdapter reads only the title and the fragment instance.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.os.Bundle;
import android.view.View;

public class FragmentTab {
    private String mTitle;
    private int mIcon;
    private Class<? extends BaseUIFragment> mFragmentClazz;
    private Bundle mBundle;
    private View mViewTab;
    /**
     * Null until setFragment is called; FragmentTabAdapter.getItem returns this field as it is, so
     * it has to be set before the pager asks for the page.
     */
    private BaseUIFragment mFragment;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int icon) {
        mIcon = icon;
    }

    public Class<? extends BaseUIFragment> getFragmentClazz() {
        return mFragmentClazz;
    }

    public void setFragmentClazz(Class<? extends BaseUIFragment> fragmentClazz) {
        mFragmentClazz = fragmentClazz;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    public View getViewTab() {
        return mViewTab;
    }

    public void setViewTab(View viewTab) {
        mViewTab = viewTab;
    }

    public BaseUIFragment getFragment() {
        return mFragment;
    }

    public void setFragment(BaseUIFragment fragment) {
        mFragment = fragment;
    }
}
