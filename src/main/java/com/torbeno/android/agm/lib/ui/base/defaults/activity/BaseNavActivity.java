/*
 * Builds an activity whose content sits above a bottom tab bar of fragments, with tinted system
 * bars. init turns on the translucent status and navigation flags and creates the tint manager and
 * tab list. initBaseViews then sets the default tint, inflates the nav layout and pads the root
 * for the bars. It next calls the subclass hooks initSystemBar and initNavs, and builds the
 * FragmentTabHost from the tabs that initNavs queued through addNavTab. A tab listener or index
 * set before the host exists is kept in a field and applied once the host is built.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.FragmentTab;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNavActivity extends BaseUIActivity {

    /**
     * Last requested clip choices, so clipToStatusBar and clipToNavigationBar can change one side
     * while keeping the other side's earlier value.
     */
    private boolean mClipStatusBar;
    private boolean mClipNavigationBar;
    /**
     * Tabs queued by addNavTab; initBaseViews and refreshNavTabs turn each entry into a host tab
     * in list order, so list position equals tab index.
     */
    private List<FragmentTab> mNavTabs;
    private View mLlContainer;
    private SystemBarTintManager mSbtManager;
    private FragmentTabHost mTabHost;
    /**
     * Held so a listener set before initBaseViews builds mTabHost is attached there later.
     */
    private TabHost.OnTabChangeListener mTabChangedListener;
    /**
     * Requested tab index, kept for the same reason and applied after the tabs are added in
     * initBaseViews.
     */
    private int mTabIndex;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setWindowTranslucentStatus(true);
        setWindowTranslucentNavigation(true);
        // Created only after the translucent flags are set; every setter that checks mSbtManager
        // for null does nothing if called before init.
        mSbtManager = new SystemBarTintManager(this);
        mNavTabs = new ArrayList<FragmentTab>(4);
    }

    @Override
    protected void initBaseViews() {
        // Tint state must be set before clipToSystemBar, because clipBar pads only for bars whose
        // tint is enabled; with navigation tint off, the bottom padding starts at 0.
        setStatusBarTintEnabled(true);
        setStatusBarResource(R.color.res_color_statusbar);
        setNavigationBarTintEnabled(false);
        setSuperContentView(R.layout.res_activity_base_nav);
        mLlContainer = findViewById(R.id.base_id_container);
        // Runs before initSystemBar, so a subclass can change tint or clipping there and override
        // these defaults.
        clipToSystemBar(true);
        initSystemBar();
        // Subclasses call addNavTab here; tabs queued after this point reach the host only through
        // refreshNavTabs.
        initNavs();
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup has to come before any addTab; tab fragments are placed into base_id_content_root.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.base_id_content_root);
        mTabHost.getTabWidget().setDividerDrawable(null);
        if(UtilList.isNotEmpty(mNavTabs)) {
            for(int i = 0; i < mNavTabs.size(); i++) {
                FragmentTab ft = mNavTabs.get(i);
                // The tag is the class name plus the index, so two tabs showing the same fragment
                // class still get distinct tags, e.g. "...HomeFragment0" and "...HomeFragment1".
                mTabHost.addTab(mTabHost.newTabSpec(ft.getFragmentClazz().getName() + i).setIndicator(newTabIndicator(ft.getTitle(), ft.getIcon())), ft.getFragmentClazz(), ft.getBundle());
            }
        } else {
            // With no queued tabs, a single untitled EmptyFragment tab is added so the host is not
            // left without tabs.
            mTabHost.addTab(mTabHost.newTabSpec(EmptyFragment.class.getName()).setIndicator(newTabIndicator(null, R.drawable.res_color_white_rect_btn_normal)), EmptyFragment.class, null);
        }
        setNavTabChangedListener(mTabChangedListener);
        // An out-of-range stored index is kept in mTabIndex but not applied to the host.
        setNavTabIndex(mTabIndex);
        super.initBaseViews();
    }

    /**
     * 设置顶级View是否全屏<br>
     * 可结合{@link #setStatusBarTintEnabled(boolean)}和{@link #setStatusBarColor(int)}和{@link #setStatusBarResource(int)}使用,
     * 令顶级布局内容全屏显示
     * @param fitsSystemWindows true是否占满状态栏
     */
    public void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Changes the base_id_root view only; the padding set by clipBar on that same view is not
        // recalculated here.
        View rootView = findViewById(R.id.base_id_root);
        rootView.setFitsSystemWindows(fitsSystemWindows);
    }

    /**
     * 设置是否启用状态栏着色
     * @param enabled 是否启用
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        if(mSbtManager != null) {
            // The window translucency flag and the manager's tint are switched together so they
            // stay in step.
            setWindowTranslucentStatus(enabled);
            mSbtManager.setStatusBarTintEnabled(enabled);
        }
    }


    /**
     * 设置状态栏的颜色和透明度(沉浸式状态栏推荐)
     * @param statusBarColor 0x00000000
     */
    public void setStatusBarColor(int statusBarColor) {
        if(mSbtManager != null) {
            mSbtManager.setStatusBarTintColor(statusBarColor);
            // The alpha channel of the same ARGB value is passed separately, e.g. 0x80FF0000 gives
            // 128.
            mSbtManager.setStatusBarAlpha(Color.alpha(statusBarColor));
        }
    }

    /**
     * 设置状态栏的颜色和透明度
     * @param colorRes color资源
     */
    public void setStatusBarResource(@ColorRes int colorRes) {
        // Resolves the color resource to an ARGB int and passes it on to setStatusBarColor.
        setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    /**
     * 设置是否启用虚拟按键着色
     * @param enabled 是否启用
     */
    public void setNavigationBarTintEnabled(boolean enabled) {
        if(mSbtManager != null) {
            setWindowTranslucentNavigation(enabled);
            mSbtManager.setNavigationBarTintEnabled(enabled);
        }
    }

    /**
     * 设置虚拟按键颜色和透明度(沉浸式状态栏推荐)
     * @param navigationBarColor 0x00000000
     */
    public void setNavigationBarColor(int navigationBarColor) {
        if(mSbtManager != null) {
            mSbtManager.setNavigationBarTintColor(navigationBarColor);
            mSbtManager.setNavigationBarAlpha(Color.alpha(navigationBarColor));
        }
    }

    /**
     * 设置虚拟按键颜色和透明度
     * @param colorRes color资源
     */
    public void setNavigationBarResource(@ColorRes int colorRes) {
        setNavigationBarColor(ContextCompat.getColor(this, colorRes));
    }

    /**
     * 将内容区域设置padding到状态栏和虚拟按键位置
     * @param clip 是否留出状态栏和虚拟按键区域
     */
    public void clipToSystemBar(boolean clip) {
        // Both stored flags are updated so later single-side calls keep this choice for the other
        // bar.
        mClipStatusBar = clip;
        mClipNavigationBar = clip;
        clipBar(clip, clip);
    }

    /**
     * 将内容区域设置padding到状态栏位置
     * @param clip 是否留出状态栏区域
     */
    public void clipToStatusBar(boolean clip) {
        mClipStatusBar = clip;
        clipBar(clip, mClipNavigationBar);
    }

    /**
     * 将内容区域设置padding到虚拟按键位置
     * @param clip 是否留出虚拟按键区域
     */
    public void clipToNavigationBar(boolean clip) {
        mClipNavigationBar = clip;
        clipBar(mClipStatusBar, clip);
    }

    protected abstract void initNavs();

    /**
     * 系统栏设置
     */
    protected abstract void initSystemBar();

    public void addNavTab(@StringRes int titleRes, @DrawableRes int iconRes, Class<? extends BaseUIFragment> clazz) {
        addNavTab(getString(titleRes), iconRes, clazz, null);
    }

    public void addNavTab(@StringRes int titleRes, @DrawableRes int iconRes, Class<? extends BaseUIFragment> clazz, Bundle bundle) {
        addNavTab(getString(titleRes), iconRes, clazz, bundle);
    }

    public void addNavTab(String title, @DrawableRes int iconRes, Class<? extends BaseUIFragment> clazz) {
        addNavTab(title, iconRes, clazz, null);
    }

    /**
     * Queues the tab only; it becomes visible after initBaseViews or refreshNavTabs builds host
     * tabs from the list.
     */
    public void addNavTab(String title, @DrawableRes int iconRes, Class<? extends BaseUIFragment> clazz, Bundle bundle) {
        FragmentTab model = new FragmentTab();
        model.setTitle(title);
        model.setIcon(iconRes);
        model.setFragmentClazz(clazz);
        model.setBundle(bundle);
        mNavTabs.add(model);
    }

    public void setNavTabDotVisibility(int index, int visibility) {
        if(mTabHost != null) {
            // An index with no child yields null, and then nothing changes; the indicator layout
            // is expected to contain base_id_tab_dot.
            View viewTab = mTabHost.getTabWidget().getChildTabViewAt(index);
            if(viewTab != null) {
                View viewDot = viewTab.findViewById(R.id.base_id_tab_dot);
                viewDot.setVisibility(visibility);
            }
        }
    }

    /**
     * Before the host exists this does nothing, not even clearing the queued list.
     */
    public void clearNavTabs() {
        if(mTabHost != null) {
            mTabHost.clearAllTabs();
            if(UtilList.isNotEmpty(mNavTabs)) {
                mNavTabs.clear();
            }
        }
    }

    /**
     * Appends every queued tab without removing existing host tabs; to rebuild, call clearNavTabs,
     * then addNavTab, then this method.
     */
    public void refreshNavTabs() {
        if(mTabHost != null && UtilList.isNotEmpty(mNavTabs)) {
            for(int i = 0; i < mNavTabs.size(); i++) {
                FragmentTab ft = mNavTabs.get(i);
                mTabHost.addTab(mTabHost.newTabSpec(ft.getFragmentClazz().getName() + i).setIndicator(newTabIndicator(ft.getTitle(), ft.getIcon())), ft.getFragmentClazz(), ft.getBundle());
            }

        }
    }

    public void setNavTabIndex(int index) {
        mTabIndex = index;
        // The bound is the queued list size, not the host's tab count, so with only the
        // placeholder tab (list size 0) no index is applied.
        if(mTabHost != null && index >= 0 && index < mNavTabs.size()) {
            mTabHost.setCurrentTab(index);
        }
    }

    public int getNavTabIndex() {
        // Returns 0 before the host is built, whatever index was requested.
        return (mTabHost != null ? mTabHost.getCurrentTab() : 0);
    }

    public void setNavTabChangedListener(TabHost.OnTabChangeListener l) {
        mTabChangedListener = l;
        if(mTabHost != null) {
            mTabHost.setOnTabChangedListener(l);
        }
    }

    @Override
    public void setRetry(boolean showRetry) {
        super.setRetry(showRetry);
        // The container is hidden while the retry view is shown; passing false makes it visible
        // again even if loading or empty was set separately.
        if(showRetry) {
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
    public void setLoading(boolean showLoading) {
        super.setLoading(showLoading);
        // Same pattern as setRetry, driven by the loading state.
        if(showLoading) {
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
    public void setEmpty(boolean showEmpty) {
        super.setEmpty(showEmpty);
        // Same pattern again, driven by the empty state.
        if(showEmpty) {
            if (mLlContainer != null) {
                mLlContainer.setVisibility(View.GONE);
            }
        } else {
            if (mLlContainer != null) {
                mLlContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Translucent 半透明 Transparent 透明
     */
    private void setWindowTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only this flag and AND with the complement clears only it, so the other
            // window flags are kept; setAttributes then applies the change.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Translucent 半透明 Transparent 透明
     */
    private void setWindowTranslucentNavigation(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        if (on) {
            // Same bit handling as setWindowTranslucentStatus, applied to the navigation flag.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void clipBar(boolean isStatusClip, boolean isNavigationClip) {
        if(mSbtManager != null) {
            int statusHeight = 0;
            // Padding is added only when both clipping and tint are on for that bar, e.g. status
            // clip true with tint off gives top padding 0.
            if(isStatusClip && mSbtManager.isStatusBarTintEnabled()) {
                statusHeight = mSbtManager.getConfig().getStatusBarHeight();
            }
            int navigationPixelHeight = 0;
            if(isNavigationClip && mSbtManager.isNavBarTintEnabled()) {
                navigationPixelHeight = mSbtManager.getConfig().getPixelInsetBottom();
            }
            View root = findViewById(R.id.base_id_root);
            // Left and right padding are forced to 0, replacing any padding the root had.
            root.setPadding(0, statusHeight, 0, navigationPixelHeight);
        }
    }

    private View newTabIndicator(@StringRes int titleRes, @DrawableRes int iconRes) {
        return newTabIndicator(getString(titleRes), iconRes);
    }

    private View newTabIndicator(String title, @DrawableRes int iconRes) {
        // Inflated with no parent; the tab host attaches the view when the tab is added.
        View view = LayoutInflater.from(BaseNavActivity.this).inflate(R.layout.res_layout_base_navbar_tab_indicator, null);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.base_id_tab_img);
        ivIcon.setBackgroundResource(iconRes);
        TextView tvName = (TextView) view.findViewById(R.id.base_id_tab_text);
        // A blank title hides the text view, leaving an icon-only tab, as for the placeholder tab.
        if(UtilString.isBlank(title)) {
            tvName.setVisibility(View.GONE);
        } else {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(title);
        }
        return view;
    }

    /**
     * Placeholder tab content used when no tabs were queued; it sets up no layout or views.
     */
    public static class EmptyFragment extends BaseFullFragment {

        @Override
        protected void initLayout() {

        }

        @Override
        protected void initViews() {

        }
    }
}
