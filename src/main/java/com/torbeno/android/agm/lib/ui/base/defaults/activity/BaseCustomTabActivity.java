/*
 * Makes the status and navigation bars translucent and tints them through SystemBarTintManager,
 * places a custom top bar above the content, and shows fragment tabs through a TabLayout bound to
 * a ViewPager by FragmentTabAdapter. After init creates the manager, initBaseViews sets the layout
 * and pads the root for the system bars. It then calls initSystemBar and initTop, where subclasses
 * set the top view and its clipping. Next it finds the TabLayout, calls initTabs where addAppTab
 * fills mAppTabs, and binds the pager. The stored tab listener and default index are applied last.
 * Every fragment is created as soon as its tab is added, and the adapter serves them from the
 * list.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import android.graphics.Color;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.FragmentTab;
import com.torbeno.android.agm.lib.ui.base.FragmentTabAdapter;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>BaseActivity，封装了沉浸式状态栏/虚拟导航栏、自定义顶部栏、页签的切换等<p>
 */
public abstract class BaseCustomTabActivity extends BaseUIActivity
{
	/**
	 * 状态栏/虚拟导航栏管理器
	 */
	private SystemBarTintManager mSbtManager;
	/**
	 * 是否剪切状态栏高度
	 */
	private boolean mClipStatusBar;
	/**
	 * 是否剪切虚拟导航栏高度
	 */
	private boolean mClipNavigationBar;
	/**
	 * 是否将TopBar的剪切到状态栏上
	 */
	private boolean mClipTopBarToStatusBar;
	/**
	 * 是否将TopBar的剪切
	 */
	private boolean mClipTopBar;
	/**
	 * 自定义顶部视图
	 */
	private View mCustomTopView;
	/**
	 * 页签列表
	 */
	private List<FragmentTab> mAppTabs;
	/**
	 * 默认页签索引
	 */
	private int mTabIndex;
	
	/**
	 * 主体内容的ViewPager
	 */
	private ViewPager mViewPager;
	/**
	 * 主体内容的TabLayout
	 */
	private TabLayout mTabLayout;
	/**
	 * 当前的Tab选择监听器
	 */
	private TabLayout.OnTabSelectedListener mTabSelectedListener;
	/* (non-Javadoc)
	 * <p>Title: init</p>
	 * <p>Description: </p>
	 * @param savedInstanceState
	 * @see com.torbeno.android.agm.lib.ui.base.BaseUIActivity#init(android.os.Bundle)
	 */
	@Override
	protected void init(Bundle savedInstanceState)
	{
		super.init(savedInstanceState);
		// 设置状态栏和虚拟导航栏透明
		setWindowTranslucentStatus(true);
		setWindowTranslucentNavigation(true);
		// Created only after both translucent flags are set, so the manager is built on a window
		// that is already translucent.
		mSbtManager = new SystemBarTintManager(this);
	}

	/* (non-Javadoc)
	 * <p>Title: initBaseViews</p>
	 * <p>Description: </p>
	 * @see com.torbeno.android.agm.lib.ui.base.BaseUIActivity#initBaseViews()
	 */
	@Override
	protected void initBaseViews()
	{
		// set a custom status bar tint，设置状态栏颜色
        setStatusBarTintEnabled(true);//启用状态栏颜色
		setStatusBarResource(R.color.res_color_statusbar);

        // Turning the navigation tint off also clears the translucent navigation flag set in init,
        // so clipBar leaves the bottom padding at 0.
        setNavigationBarTintEnabled(false);//禁用虚拟导航栏颜色
		setSuperContentView(R.layout.res_activity_base_custom_tab);

		//view添加到容器view时，不充满状态栏和虚拟导航栏，避免碰触
		clipToSystemBar(true);
		
		initSystemBar();
		// initTop runs after clipToSystemBar(true). clipTopBarToStatusBar is ignored while
		// mClipStatusBar is true, so initTop has to call clipToStatusBar(false) before it.
		initTop();
		// mClipTopBar becomes true only when clipToTopBar ran with a custom top view present, so
		// with no top view this default call also does nothing.
		if(!mClipTopBar)
		{//如果initTop中没有调用过，就走默认的
			clipToTopBar(true);
		}
		// Found before initTabs, because addAppTab ignores tabs while mTabLayout is null.
		mTabLayout = (TabLayout)findViewById(R.id.base_id_appbar_tabs);
		initTabs();
		
		mViewPager = (ViewPager)findViewById(R.id.base_id_content_viewpager);
		FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), mAppTabs);
		mViewPager.setAdapter(adapter);
		// setupWithViewPager creates one tab per adapter page and keeps selection and paging in
		// step.
		mTabLayout.setupWithViewPager(mViewPager);
		
		// Installs the wrapper for a listener that was stored before the TabLayout existed, for
		// example one set in initTop.
		setAppTabSelectedListener(mTabSelectedListener);
		// Applies an index stored earlier by setAppTabIndex, or 0 if none was set.
		setAppTabIndex(mTabIndex);
		
		super.initBaseViews();
	}
	
	/**
	 * 设置是否启用状态栏
	 * @param enabled
	 */
	public void setStatusBarTintEnabled(final boolean enabled)
	{
		if(mSbtManager != null)
		{
			setWindowTranslucentStatus(enabled);
			mSbtManager.setStatusBarTintEnabled(enabled);
		}
	}
	
	/**
	 * 设置状态栏颜色
	 * @param color 颜色
	 */
	public void setStatusBarColor(final int color)
	{
		if(mSbtManager != null)
		{
			mSbtManager.setStatusBarTintColor(color);//设置状态栏背景色
			mSbtManager.setStatusBarAlpha(Color.alpha(color));//设置状态栏透明度
		}
	}
	
	/**
	 * 设置状态栏颜色
	 * @param colorRes 颜色资源ID
	 */
	public void setStatusBarResource(@ColorRes final int colorRes)
	{
		setStatusBarColor(ContextCompat.getColor(this, colorRes));
	}
	
	/**
	 * 设置是否启用虚拟导航栏颜色
	 * @param enabled
	 */
	public void setNavigationBarTintEnabled(final boolean enabled)
	{
		if(mSbtManager != null)
		{
			setWindowTranslucentNavigation(enabled);
			mSbtManager.setNavigationBarTintEnabled(enabled);
		}
	}
	
	/**
	 * 设置虚拟导航栏颜色
	 * @param color 颜色
	 */
	public void setNavigationBarColor(final int color)
	{
		if(mSbtManager != null)
		{
			mSbtManager.setNavigationBarTintColor(color);//设置虚拟导航栏背景色
			mSbtManager.setNavigationBarAlpha(Color.alpha(color));//设置虚拟导航栏透明度
		}
	}
	
	/**
	 * 设置虚拟导航栏颜色
	 * @param colorRes 颜色资源ID
	 */
	public void setNavigationBarResource(@ColorRes final int colorRes)
	{
		setNavigationBarColor(ContextCompat.getColor(this, colorRes));
	}
	
	/**
	 * 设置视图是否能填充状态栏和虚拟导航栏的空间
	 * @param clip TRUE->不充满，否则充满
	 */
	public void clipToSystemBar(boolean clip)
	{
		mClipStatusBar = clip;
		mClipNavigationBar = clip;
		clipBar(clip, clip);
	}
	
	/**
	 * 设置视图是否能填充状态栏空间
	 * @param clip TRUE->不充满，否则充满
	 */
	public void clipToStatusBar(boolean clip)
	{
		mClipStatusBar = clip;
		clipBar(clip, mClipNavigationBar);
	}
	
	/**
	 * 设置视图是否能填充虚拟导航栏空间
	 * @param clip TRUE->不充满，否则充满
	 */
	public void clipToNavigationBar(boolean clip)
	{
		mClipNavigationBar = clip;
		clipBar(mClipStatusBar, clip);
	}
	
	/**
	 * 设置自定义顶部栏
	 * @param layoutRes 布局Id
	 */
	public void setCustomTop(@LayoutRes int layoutRes)
	{
		if(layoutRes > 0)
		{
			View view = LayoutInflater.from(this).inflate(layoutRes, null);
			setCustomTop(view);
		}
	}
	
	/**
	 * 设置自定义顶部栏
	 * @param topView 顶部栏视图
	 */
	public void setCustomTop(View topView)
	{
		// Each call appends another view to the app bar frame, and only the latest is kept in
		// mCustomTopView for measuring.
		mCustomTopView = topView;
		((FrameLayout)findViewById(R.id.base_id_appbar_root)).addView(topView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * 设置顶部栏颜色
	 * @param color 颜色
	 */
	public void setTopBarColor(int color)
	{
		FrameLayout root = (FrameLayout)findViewById(R.id.base_id_appbar_root);
		root.setBackgroundColor(color);
	}
	
	/**
	 * 设置顶部栏颜色
	 * @param colorRes 颜色资源ID
	 */
	public void setTopBarResource(@ColorRes int colorRes)
	{
		setTopBarColor(ContextCompat.getColor(this, colorRes));
	}
	
	/**
	 * 设置内容是否填充Top空间
	 * @param clip TRUE->不充满，否则充满
	 */
	public void clipToTopBar(boolean clip)
	{
		// Without a custom top view this is a no-op and mClipTopBar stays false.
		if(mCustomTopView != null)
		{
			// Set to true even when clip is false, because it records that the call happened and
			// is not the clip value.
			mClipTopBar = true;
			View root = findViewById(R.id.base_id_container);
			// UNSPECIFIED lets the view report its natural height.
			mCustomTopView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int measuredHeight = 0;
			if(clip)
			{
				measuredHeight = mCustomTopView.getMeasuredHeight();
			}
			// Example: a top view 112px high and a 72px status bar give a top padding of 184 when
			// the top bar is clipped to the status bar, and 112 otherwise. With clip false the
			// values are 72 and 0.
			root.setPadding(0, mClipTopBarToStatusBar?  measuredHeight + mSbtManager.getConfig().getStatusBarHeight() : measuredHeight, 0, 0);
		}
	}
	
	/**
	 * 设置Top的是否充满状态栏
	 * @param clip TRUE->不充满，否则充满
	 */
	public void clipTopBarToStatusBar(boolean clip)
	{
		// Applies only while the status bar is not clipped, that is, while content draws under it.
		// Call it before clipToTopBar, which reads mClipTopBarToStatusBar.
		if(mSbtManager != null && !mClipStatusBar)
		{
			mClipTopBarToStatusBar = clip;
			View root = findViewById(R.id.base_id_appbar_root);
			int headerHeight = 0;
			if(clip)
			{
				// The app bar root is padded by the status bar height, so its background extends
				// under the status bar while its children sit below it.
				headerHeight = mSbtManager.getConfig().getStatusBarHeight();
			}
			root.setPadding(0, headerHeight, 0, 0);
		}
	}
	
	/**
	 * 设置页签的索引下标
	 * @param index 索引下标
	 */
	public void setAppTabIndex(int index)
	{
		// The index is stored even when it is out of range or the pager is not yet bound, and
		// initBaseViews applies it later.
		mTabIndex = index;
		if(mViewPager != null && (index >= 0 && index < mViewPager.getAdapter().getCount()))
		{
			mViewPager.setCurrentItem(index);
		}
	}
	
	/**
	 * 获取当前页签的索引下标
	 * @return 索引下标
	 */
	public int getAppTabIndex()
	{
		// Returns 0 before the TabLayout is found; afterwards it reports TabLayout's selected
		// position.
		return mTabLayout == null? 0 : mTabLayout.getSelectedTabPosition();
	}
	
	/**
	 * 设置页签的选择监听器
	 * @param listener 侦听器
	 */
	public void setAppTabSelectedListener(final TabLayout.OnTabSelectedListener listener)
	{
		mTabSelectedListener = listener;
		if(mTabLayout != null)
		{
			mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
			{
				
				@Override
				public void onTabSelected(TabLayout.Tab tab)
				{
					// This is read at callback time, so it is already the newly selected tab's
					// position and the pager follows the tab.
					mViewPager.setCurrentItem(getAppTabIndex());
					if(listener != null)
					{
						listener.onTabSelected(tab);
					}
				}
				
				@Override
				public void onTabUnselected(TabLayout.Tab tab)
				{
					if(listener != null)
					{
						listener.onTabUnselected(tab);
					}
				}
				
				@Override
				public void onTabReselected(TabLayout.Tab tab)
				{
					if(listener != null)
					{
						listener.onTabReselected(tab);
					}
				}
			});
		}
	}
	
	/**
	 * 设置页签模式
	 * @param mode 模式
	 * @see TabLayout#MODE_FIXED
	 * @see TabLayout#MODE_SCROLLABLE
	 */
	public void setAppTabMode(int mode)
	{
		if(mTabLayout != null)
		{
			mTabLayout.setTabMode(mode);
		}
	}
	
	/**
	 * 设置页签的位置
	 * @param gravity 页签位置
	 */
	public void setAppTabGrivity(int gravity)
	{
		if(mTabLayout != null)
		{
			mTabLayout.setTabGravity(gravity);
		}
	}
	
	/**
	 * 设置Tab标题
	 * @param index 索引下标，从0开始
	 * @param title 标题
	 */
	public void setAppTabTitle(int index, String title)
	{
		if(mTabLayout != null)
		{
			// The stored title and the visible tab text are updated under separate bounds checks,
			// so either can change without the other.
			if(UtilList.getCount(mAppTabs) > index)
			{
				final FragmentTab tab = mAppTabs.get(index);
				tab.setTitle(title);//设置标题
			}
			
			if(mTabLayout.getTabCount() > index)
			{
				mTabLayout.getTabAt(index).setText(title);
			}
		}
	}

	
	/**
	 * 设置Tab的标题
	 * @param index 索引下标
	 * @param txtRes 标题资源ID
	 */
	public void setAppTabTitle(int index, @StringRes int txtRes)
	{
		setAppTabTitle(index, getString(txtRes));
	}
	
	/**
	 * 添加页签
	 * @param txtRes 标题资源ID
	 * @param cls Fragment类
	 */
	public void addAppTab(@StringRes int txtRes, Class<? extends BaseUIFragment> cls)
	{
		addAppTab(getString(txtRes), cls, null);
	}
	

	/**
	 * 添加页签
	 * @param title 标题
	 * @param cls Fragment类
	 */
	public void addAppTab(String title, Class<? extends BaseUIFragment> cls)
	{
		addAppTab(title, cls, null);
	}
	
	/**
	 * 添加页签
	 * @param txtRes 标题资源ID
	 * @param cls Fragment类
	 * @param args 页签传递参数
	 */
	public void addAppTab(@StringRes int txtRes, Class<? extends BaseUIFragment> cls, Bundle args)
	{
		addAppTab(getString(txtRes), cls, args);
	}
	
	/**
	 * 添加页签
	 * @param title 标题
	 * @param cls Fragment类
	 * @param args 页签传递参数
	 */
	public void addAppTab(String title, Class<? extends BaseUIFragment> cls, Bundle args)
	{
		// Blank titles are dropped, as are tabs added before the TabLayout lookup, for example
		// from initTop.
		if(mTabLayout != null && UtilString.isNotBlank(title))
		{
			// The fragment is created at once by reflection with args as its arguments, before the
			// pager shows it.
			BaseUIFragment fragment = (BaseUIFragment) Fragment.instantiate(this, cls.getName(), args);

			// The list is created on the first tab added, so it stays null if initTabs adds none.
			if(mAppTabs == null)
			{
				mAppTabs = new ArrayList<FragmentTab>(4);
			}

			final FragmentTab tab = new FragmentTab();
			tab.setTitle(title);
			tab.setFragment(fragment);
			mAppTabs.add(tab);//添加页签
		}
	}

	/**
	 * 清空所有Tab
	 */
	public void clearAppTabs()
	{
		if(mTabLayout != null)
		{
			// This removes the tab views and empties the list. Adding tabs and calling
			// refreshAppTabs rebuilds the pager and tabs.
			mTabLayout.removeAllTabs();
			if(UtilList.isNotEmpty(mAppTabs))
			{
				mAppTabs.clear();
			}
		}
	}
	
	/**
	 * 刷新所有Tab
	 */
	public void refreshAppTabs()
	{
		if(mTabLayout != null && UtilList.isNotEmpty(mAppTabs))
		{
			// A new adapter over the current list rebuilds the tabs, and the selection resets to
			// the first page, discarding any earlier mTabIndex.
			mViewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), mAppTabs));
			mTabLayout.setupWithViewPager(mViewPager);
			mTabIndex = 0;
			mViewPager.setCurrentItem(mTabIndex);
		}
	}
	
	/**
	 * 初始化ActivityBar
	 */
	protected abstract void initSystemBar();

	/**
	 * 初始化顶部
	 */
	protected abstract void initTop();
	/**
	 * 初始化Tabs
	 */
	protected abstract void initTabs();
	
	/** 设置状态栏透明 **/
	@SuppressWarnings("deprecation")
	private void setWindowTranslucentStatus(boolean enabled)
	{
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// OR sets and AND-NOT clears only this flag, leaving the other window flags untouched.
		// setAttributes applies the change.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (enabled)
		{
			winParams.flags |= bits;
		}
		else
		{
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	/** 设置虚拟导航栏透明 **/
	@SuppressWarnings("deprecation")
	private void setWindowTranslucentNavigation(boolean enabled)
	{
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
		if (enabled)
		{
			winParams.flags |= bits;
		}
		else
		{
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	/**
	 * 设置主根视图的顶部和底部的间距
	 * @param clipStatusBar 是否留出状态栏高度
	 * @param clipNavBar 是否留出虚拟导航栏高度
	 */
	@SuppressWarnings("deprecation")
	private void clipBar(boolean clipStatusBar, boolean clipNavBar)
	{
		// Before init has created the manager, the padding is left unchanged.
		if (mSbtManager == null)
		{
			return;
		}
		
        int pixelInsetTop = 0;
        // The top inset applies whenever requested. The bottom one only while the navigation tint
        // (and so its translucency) is on; initBaseViews disables it, so the bottom stays 0 there.
        if(clipStatusBar)
        {
            // Example: with a 72px status bar the root gets 72px of top padding, whether or not
            // the status tint is on.
            pixelInsetTop = mSbtManager.getConfig().getStatusBarHeight();
        }

        int pixelInsetBottom = 0;
        if(clipNavBar && mSbtManager.isNavBarTintEnabled())
        {
            pixelInsetBottom = mSbtManager.getConfig().getPixelInsetBottom();
        }

        // This replaces any earlier padding on the base root, including left and right padding,
        // which is set to 0.
        View baseRootView = findViewById(R.id.base_id_root);
        baseRootView.setPadding(0, pixelInsetTop, 0, pixelInsetBottom);
	}
	
}
