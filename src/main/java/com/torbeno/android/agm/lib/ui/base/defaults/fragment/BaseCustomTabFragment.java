/*
 * Builds a screen with a custom top bar above a TabLayout bound to a ViewPager of child fragments.
 * initBaseViews installs the layout and calls initTop so the subclass can set the top view. It
 * then pads the content below that view and calls initTabs, where addAppTab fills mAppTabs before
 * the pager adapter is built from that list. A selection listener or tab index set before the
 * views exist is kept in a field and applied at the end of initBaseViews. refreshAppTabs rebuilds
 * the adapter and tab strip from the list after it changes.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.fragment;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.FragmentTab;
import com.torbeno.android.agm.lib.ui.base.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCustomTabFragment extends BaseUIFragment {

    protected abstract void initTop();

    protected abstract void initTabs();

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private TabLayout.OnTabSelectedListener mTabSelectedListener;
    /**
     * Requested tab position, kept even before the pager exists so initBaseViews can apply it.
     */
    private int mTabIndex;

    private List<FragmentTab> mAppTabs;

    private View mCustomTopView;
    /**
     * Set by any clipToTopBar call made while a top view exists, so a choice the subclass makes in
     * initTop wins over the default clip.
     */
    private boolean mClipTopBar;

    @Override
    protected View initBaseViews() {
        setSuperContentView(R.layout.res_activity_base_custom_tab);
        View view = super.initBaseViews();

        initTop();
        // When initTop did not call clipToTopBar itself, the content is pushed below the top bar
        // by default.
        if (!mClipTopBar) {
            clipToTopBar(true);
        }

        mTabLayout = (TabLayout) view.findViewById(R.id.base_id_appbar_tabs);
        // mTabLayout must be assigned first, because addAppTab ignores calls while it is null.
        initTabs();

        mViewPager = (ViewPager) view.findViewById(R.id.base_id_content_viewpager);
        mViewPager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), mAppTabs));
        mTabLayout.setupWithViewPager(mViewPager);
        // Applies the listener and index that may have been set before the TabLayout and ViewPager
        // existed.
        setAppTabSelectedListener(mTabSelectedListener);
        setAppTabIndex(mTabIndex);

        return view;
    }

    /**
     * 设置顶部自定义布局文件
     *
     * @param layoutRes
     */
    public void setCustomTop(@LayoutRes int layoutRes) {
        // Zero or negative ids are ignored.
        if (layoutRes > 0) {
            View view = LayoutInflater.from(mActivity).inflate(layoutRes, null);
            setCustomTop(view);
        }
    }

    /**
     * 设置顶部视图
     *
     * @param viewTop
     */
    public void setCustomTop(View viewTop) {
        View view = getSuperContentView();
        // Without the base content view, the top view is neither stored nor added.
        if (view != null) {
            mCustomTopView = viewTop;
            ((FrameLayout) view.findViewById(R.id.base_id_appbar_root)).addView(viewTop, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 设置顶部栏背景色
     *
     * @param color
     */
    public void setTopBarColor(int color) {
        View view = getSuperContentView();
        if (view != null) {
            FrameLayout root = (FrameLayout) view.findViewById(R.id.base_id_appbar_root);
            root.setBackgroundColor(color);
        }
    }

    /**
     * 设置顶部栏背景资源
     *
     * @param colorRes
     */
    public void setTopBarResource(@ColorRes int colorRes) {
        setTopBarColor(ContextCompat.getColor(mActivity, colorRes));
    }


    /**
     * 设置内容Top是否Under顶部TopBar
     */
    public void clipToTopBar(boolean clip) {
        if (mCustomTopView != null) {
            // The flag is set whether clip is true or false, so initBaseViews will not override
            // either choice.
            mClipTopBar = true;

            View root = getSuperContentView().findViewById(R.id.base_id_container);
            // Measuring with unspecified specs gives the top view's natural height, which becomes
            // the container's top padding: a view measuring 120 px pushes the content down 120 px,
            // and clip false sets it to 0.
            mCustomTopView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            root.setPadding(0, clip ? mCustomTopView.getMeasuredHeight() : 0, 0, 0);
        }
    }

    public void setAppTabIndex(int index) {
        mTabIndex = index;
        if (mViewPager != null) {
            // An out-of-range position is stored but not applied to the pager.
            if (index >= 0 && index < mViewPager.getAdapter().getCount()) {
                mViewPager.setCurrentItem(index);
            }
        }
    }

    public int getAppTabIndex() {
        // Returns 0 before initBaseViews has found the TabLayout; afterwards it returns the
        // TabLayout's selected position.
        return mTabLayout == null ? 0 : mTabLayout.getSelectedTabPosition();
    }

    public void setAppTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        mTabSelectedListener = listener;
        if (mTabLayout != null) {
            // The wrapper moves the pager to the selected tab's position before forwarding each
            // event to the caller's listener, which may be null.
            mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mViewPager.setCurrentItem(getAppTabIndex());
                    if (listener != null) {
                        listener.onTabSelected(tab);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    if (listener != null) {
                        listener.onTabUnselected(tab);
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    if (listener != null) {
                        listener.onTabReselected(tab);
                    }
                }
            });
        }
    }


    public void setAppTabMode(@TabLayout.Mode int mode) {
        if (mTabLayout != null) {
            mTabLayout.setTabMode(mode);
        }
    }

    public void setAppTabGrivity(@TabLayout.TabGravity int gravity) {
        if (mTabLayout != null) {
            mTabLayout.setTabGravity(gravity);
        }
    }

    public void setAppTabTitle(int index, String title) {
        if (mTabLayout != null) {
            // The stored tab and the visible tab are checked separately, so the title reaches
            // whichever of them exists at that index.
            if (UtilList.getCount(mAppTabs) > index) {
                FragmentTab tab = mAppTabs.get(index);
                tab.setTitle(title);
            }

            if (mTabLayout.getTabCount() > index) {
                mTabLayout.getTabAt(index).setText(title);
            }
        }
    }

    public void setAppTabTitle(int index, @StringRes int txtRes) {
        setAppTabTitle(index, getString(txtRes));
    }

    public void clearAppTabs() {
        if (mTabLayout != null) {
            mTabLayout.removeAllTabs();
            // Only the tabs and the list are cleared; the pager keeps its adapter until
            // refreshAppTabs runs with new tabs.
            if (UtilList.isNotEmpty(mAppTabs)) {
                mAppTabs.clear();
            }
        }
    }

    public void refreshAppTabs() {
        if (mTabLayout != null) {
            if (UtilList.isNotEmpty(mAppTabs)) {
                mViewPager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), mAppTabs));
                mTabLayout.setupWithViewPager(mViewPager);
                // Rebuilding the adapter resets the selection to the first tab, overwriting any
                // stored index.
                mTabIndex = 0;
                mViewPager.setCurrentItem(mTabIndex);
            }
        }
    }

    public void addAppTab(@StringRes int txtRes, Class<? extends BaseUIFragment> cls) {
        addAppTab(getString(txtRes), cls, null);
    }

    public void addAppTab(String title, Class<? extends BaseUIFragment> cls) {
        addAppTab(title, cls, null);
    }

    public void addAppTab(@StringRes int txtRes, Class<? extends BaseUIFragment> cls, Bundle args) {
        addAppTab(getString(txtRes), cls, args);
    }

    public void addAppTab(String title, Class<? extends BaseUIFragment> cls, Bundle args) {
        // Ignored before initBaseViews has found the TabLayout, and for blank titles; the fragment
        // is created at once with args through Fragment.instantiate, not on first display.
        if (mTabLayout != null && UtilString.isNotBlank(title)) {

            BaseUIFragment fragment = (BaseUIFragment) Fragment.instantiate(mActivity, cls.getName(), args);

            if (mAppTabs == null) {
                mAppTabs = new ArrayList<>(4);
            }

            FragmentTab tab = new FragmentTab();
            tab.setTitle(title);
            tab.setFragment(fragment);
            mAppTabs.add(tab);
        }
    }

}
