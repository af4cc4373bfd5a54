/*
 * Hosts child fragments behind a custom navigation bar, switching between them by detach and
 * attach instead of a pager. initBaseViews installs the layout and then calls initNavs. There the
 * subclass must call setCustomNav before any addNavTab, because tabs are ignored while no nav view
 * is set. addNavTab records each tab in mNavTabs, makes the first one current, commits its
 * fragment and wires a click handler to setNavTabIndex. setNavTabIndex creates other fragments
 * when first needed and swaps them into getContentId(). These two methods keep mCurrTab and each
 * tab view's selected state in step.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.fragment;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;

import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.FragmentTab;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCustomNavFragment extends BaseUIFragment {

    /**
     * Called from initBaseViews after the container is found; subclasses set the nav view and
     * register their tabs here.
     */
    protected abstract void initNavs();

    private View mCustomNavView;
    private View mLlContainer;

    /**
     * Notified with the generated title of the newly selected tab after each switch in
     * setNavTabIndex.
     */
    private TabHost.OnTabChangeListener mTabChangedListener;
    private List<FragmentTab> mNavTabs;
    /**
     * Tab whose fragment is attached; null until the first addNavTab succeeds, and non-null
     * whenever mNavTabs is non-empty.
     */
    private FragmentTab mCurrTab;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // addNavTab and getNavTabIndex use this list without a null check; 4 is only the initial
        // capacity.
        mNavTabs = new ArrayList<>(4);
    }

    @Override
    protected View initBaseViews() {
        setSuperContentView(R.layout.res_activity_base_custom_nav);
        View view = super.initBaseViews();

        mLlContainer = view.findViewById(R.id.base_id_container);
        // Runs after the layout is set and before the second super.initBaseViews call, whose
        // returned view is discarded; the first view is the one returned.
        initNavs();
        super.initBaseViews();

        return view;
    }

    public void setCustomNav(@LayoutRes int layoutRes) {
        // Zero or a negative id is skipped silently.
        if (layoutRes > 0) {
            View view = LayoutInflater.from(mActivity).inflate(layoutRes, null);
            setCustomNav(view);
        }
    }

    public void setCustomNav(@NonNull View view) {
        // A non-ViewGroup view is only logged and mCustomNavView keeps its previous value, so with
        // none set, later addNavTab calls do nothing.
        if (view instanceof ViewGroup) {
            mCustomNavView = view;
            ((FrameLayout) getSuperContentView().findViewById(R.id.base_id_navbar_custom_root)).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            UtilLog.e("Custom nav isn't a ViewGroup!");
        }
    }

    /**
     * Takes a resolved color value, not a resource id; setNavBarResource resolves the id first.
     */
    public void setNavBarColor(int color) {
        FrameLayout root = (FrameLayout) getSuperContentView().findViewById(R.id.base_id_navbar_custom_root);
        root.setBackgroundColor(color);
    }

    public void setNavBarResource(@ColorRes int colorRes) {
        setNavBarColor(ContextCompat.getColor(mActivity, colorRes));
    }

    public void addNavTab(@IdRes int tabId, @NonNull Class<? extends BaseUIFragment> cls) {
        addNavTab(tabId, cls, null);
    }

    public void addNavTab(@NonNull View viewTab, @NonNull Class<? extends BaseUIFragment> cls) {
        addNavTab(viewTab, cls, null);
    }

    public void addNavTab(@IdRes int tabId, @NonNull Class<? extends BaseUIFragment> cls, Bundle bundle) {
        // The id is looked up only inside the custom nav view, so tabs must be added after
        // setCustomNav.
        if (mCustomNavView != null) {
            View viewTab = mCustomNavView.findViewById(tabId);
            addNavTab(viewTab, cls, bundle);
        }
    }

    public void addNavTab(@NonNull View viewTab, @NonNull Class<? extends BaseUIFragment> cls, Bundle bundle) {
        if (mCustomNavView != null) {
            FragmentTab tab = new FragmentTab();
            // The title also serves as the fragment tag; appending the current count keeps it
            // unique even when one class backs several tabs, so the first tab gets the full class
            // name followed by 0.
            tab.setTitle(cls.getName() + mNavTabs.size()); // 自动生成标题
            tab.setFragmentClazz(cls);
            tab.setBundle(bundle);
            tab.setViewTab(viewTab);
            mNavTabs.add(tab);
            // When the host is recreated, the child fragment manager has given back the tab's
            // fragment under its title; it is reused, shown for the first tab and hidden for the
            // others, so no second instance is added over it.
            BaseUIFragment restored = (BaseUIFragment) getChildFragmentManager().findFragmentByTag(tab.getTitle());

            // If the fragment class has no accessible no-argument constructor, newInstance throws,
            // the trace is printed and the tab stays without a fragment.
            try {
                if (mCurrTab == null) { // 没有选中的Fragment, 选中第一个
                    mCurrTab = tab;
                    tab.getViewTab().setSelected(true);

                    if (restored != null) {
                        tab.setFragment(restored);
                        getChildFragmentManager().beginTransaction().attach(restored).commit();
                    } else {
                        // Only the first tab's fragment is created and committed here. The others
                        // are created the first time they are selected, unless one was restored.
                        BaseUIFragment fragment = tab.getFragmentClazz().newInstance();
                        fragment.setArguments(tab.getBundle());
                        tab.setFragment(fragment);

                        FragmentManager fm = getChildFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.add(getContentId(), fragment, tab.getTitle()).commit();
                    }
                } else { // 未选中
                    tab.getViewTab().setSelected(false);
                    if (restored != null) {
                        tab.setFragment(restored);
                        getChildFragmentManager().beginTransaction().detach(restored).commit();
                    }
                }

            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // Position of this tab, fixed at registration: the third tab added gets 2, and its
            // click handler always selects that slot.
            final int index = mNavTabs.size() - 1;

            viewTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNavTabIndex(index);
                }
            });
        }
    }

    /**
     * Does nothing when index is out of range or already current; otherwise it detaches the
     * current fragment, which stays in the child fragment manager for a later attach, and shows
     * the target.
     */
    public void setNavTabIndex(int index) {
        if (index >= 0 && index < mNavTabs.size()) {
            int selectIndex = getNavTabIndex();
            if (selectIndex != index) {
                FragmentTab tab = mNavTabs.get(index);

                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                // First visit to a tab that was neither created nor restored in addNavTab: build
                // its fragment now and add it under the tab's title tag.
                if (tab.getFragment() == null) {
                    try {
                        BaseUIFragment fragment = tab.getFragmentClazz().newInstance();
                        fragment.setArguments(tab.getBundle());
                        tab.setFragment(fragment);
                    } catch (java.lang.InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    ft.detach(mCurrTab.getFragment())
                            .add(getContentId(), tab.getFragment(), tab.getTitle())
                            .commit();
                } else {
                    ft.detach(mCurrTab.getFragment())
                            .attach(tab.getFragment())
                            .commit();
                }

                // selectIndex was computed before mCurrTab changed, so it still names the previous
                // tab, whose view is deselected.
                mCurrTab = tab;
                mNavTabs.get(selectIndex).getViewTab().setSelected(false);
                tab.getViewTab().setSelected(true);

                if (mTabChangedListener != null) {
                    mTabChangedListener.onTabChanged(tab.getTitle());
                }
            }
        }
    }

    /**
     * Finds the current tab by comparing generated titles; returns 0 when there are no tabs, the
     * same value as for the first tab.
     */
    public int getNavTabIndex() {
        int size = mNavTabs.size();
        for (int i = 0; i < size; i++) {
            if (mNavTabs.get(i).getTitle().equals(mCurrTab.getTitle())) {
                return i;
            }
        }
        return 0;
    }

    public void setNavTabChangedListener(TabHost.OnTabChangeListener listener) {
        mTabChangedListener = listener;
    }

    /**
     * setRetry, setLoading and setEmpty each hide the tab container while the base state is shown
     * and show it again when cleared; the null check covers calls made before initBaseViews found
     * the container.
     */
    @Override
    public void setRetry(boolean enabled) {
        super.setRetry(enabled);
        if (enabled) {
            if (mLlContainer != null) {
                mLlContainer.setVisibility(View.GONE);
            }
        } else {
            if (mLlContainer != null) {
                mLlContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setLoading(boolean enabled) {
        super.setLoading(enabled);
        if (enabled) {
            if (mLlContainer != null) {
                mLlContainer.setVisibility(View.GONE);
            }
        } else {
            if (mLlContainer != null) {
                mLlContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setEmpty(boolean enabled) {
        super.setEmpty(enabled);
        if (enabled) {
            if (mLlContainer != null) {
                mLlContainer.setVisibility(View.GONE);
            }
        } else {
            if (mLlContainer != null) {
                mLlContainer.setVisibility(View.VISIBLE);
            }
        }
    }

}
