/*
 * Pager adapter over a list of FragmentTab: each position returns that tab's stored fragment and
 * title, and a null list gives a count of zero.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torbeno.android.agm.lib.base.utils.UtilList;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    private List<FragmentTab> mTabs;

    public FragmentTabAdapter(FragmentManager fm, List<FragmentTab> tabs) {
        super(fm);
        mTabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Hands back the prebuilt fragment instead of creating one, so a tab without setFragment
        // yields null here.
        return mTabs.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return UtilList.getCount(mTabs);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).getTitle();
    }
}
