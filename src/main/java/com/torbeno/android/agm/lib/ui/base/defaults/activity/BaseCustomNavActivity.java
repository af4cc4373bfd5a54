/*
 * Makes the status and navigation bars translucent, tints them through SystemBarTintManager, pads
 * the root view by the bar heights, hosts a custom navigation view, and switches fragments in the
 * content area when that view's tab children are clicked. init must run first, because every tint
 * and clip method does nothing while mSbtManager is null. initBaseViews then sets the base layout,
 * applies padding and calls the subclass hooks initSystemBar and initNavs. initNavs is where
 * setCustomNav and addNavTab belong. Tabs live in mNavTabs in the order they were added, and
 * mCurrTab marks the tab whose fragment is attached. Switching tabs detaches the current fragment
 * and attaches or adds the target, so fragments that are off screen keep their instances.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import android.graphics.Color;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TabHost;

import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.FragmentTab;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>BaseActivity，封装了沉浸式状态栏/虚拟导航栏、自定义导航栏、子Fragment的切换等<p>
 */
public abstract class BaseCustomNavActivity extends BaseUIActivity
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
	 * 自定义导航栏视图
	 */
	private View mCustomNavView;
	/**
	 * 导航Tab列表
	 */
	private List<FragmentTab> mNavTabs;
	
	/**
	 * 容器view
	 */
	private View mLlContainer;
	/**
	 * 当前选中的Tab
	 */
	private FragmentTab mCurrTab;
	/**
	 * 导航栏当前的切换侦听器
	 */
	private TabHost.OnTabChangeListener mTabChangedListener;
	
	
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
		// The 4 is only the initial capacity; the list grows as more tabs are added.
		mNavTabs = new ArrayList<FragmentTab>(4);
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
		// The resource is resolved to an ARGB int, and setStatusBarColor also passes that int's
		// alpha channel to the manager.
		setStatusBarResource(R.color.res_color_statusbar);

        // Turning the tint off also clears FLAG_TRANSLUCENT_NAVIGATION, which init set, and
        // clipBar then adds no bottom padding.
        setNavigationBarTintEnabled(false);//禁用虚拟导航栏颜色
		setSuperContentView(R.layout.res_activity_base_custom_nav);

		// Looked up only after the layout is set; until then it stays null, and setRetry,
		// setLoading and setEmpty skip it.
		mLlContainer = findViewById(R.id.base_id_container);
		//view添加到容器view时，不充满状态栏和虚拟导航栏，避免碰触
		clipToSystemBar(true);
		
		// The hooks run after the layout and the system bar padding exist, so they may override
		// colors or clipping, for example with clipToStatusBar(false).
		initSystemBar();
		// initNavs must call setCustomNav before addNavTab, because addNavTab ignores every call
		// while mCustomNavView is null.
		initNavs();
		
		
		super.initBaseViews();
	}
	
	/**
	 * 设置是否启用状态栏
	 * @param enabled
	 */
	public void setStatusBarTintEnabled(final boolean enabled)
	{
		// Before init has created the manager, this call has no effect at all, not even on the
		// window flag.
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
		// ContextCompat resolves the color resource id to its ARGB value.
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
		// Both flags are stored so that a later call for a single bar keeps the other bar's
		// setting.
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
		// Example: clipToSystemBar(true) then clipToStatusBar(false) gives clipBar(false, true),
		// so the top padding becomes 0 and the bottom padding stays as it was.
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
	 * 设置自定义导航栏
	 * @param layoutRes 布局Id
	 */
	public void setCustomNav(@LayoutRes int layoutRes)
	{
		// Ids of 0 or below are ignored. Inflating with a null parent drops the XML root's layout
		// params, and the other overload then supplies MATCH_PARENT width and WRAP_CONTENT height.
		if(layoutRes > 0)
		{
			View view = LayoutInflater.from(this).inflate(layoutRes, null);
			setCustomNav(view);
		}
	}
	
	/**
	 * 设置自定义导航栏
	 * @param navView 导航栏视图
	 */
	public void setCustomNav(@NonNull View navView)
	{
		// A view that is not a ViewGroup is only logged and never stored, so addNavTab stays
		// inert. Each accepted view is appended to the frame, and earlier ones are not removed.
		if(navView instanceof ViewGroup)
		{
			mCustomNavView = navView;
			((FrameLayout)findViewById(R.id.base_id_navbar_custom_root)).addView(navView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		else
		{
			UtilLog.e("Custom nav isn't a ViewGroup!");
		}
	}
	
	/**
	 * 设置导航栏颜色
	 * @param color 颜色
	 */
	public void setNavBarColor(int color)
	{
		// Colors the frame that holds the custom nav view, so the color shows wherever that view
		// is transparent.
		FrameLayout root = (FrameLayout)findViewById(R.id.base_id_navbar_custom_root);
		root.setBackgroundColor(color);
	}
	
	/**
	 * 设置导航栏颜色
	 * @param colorRes 颜色资源ID
	 */
	public void setNavBarResource(@ColorRes int colorRes)
	{
		setNavBarColor(ContextCompat.getColor(this, colorRes));
	}
	
	/** 设置状态栏透明 **/
	private void setWindowTranslucentStatus(boolean enabled)
	{
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// OR sets and AND-NOT clears only this flag, leaving the other window flags untouched.
		// setAttributes is needed to apply the change.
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
		// The top inset is used only when clipping is requested and the status tint is on.
		// Example: with a 72px status bar, clip true and tint enabled, the top padding is 72.
		if(clipStatusBar && mSbtManager.isStatusBarTintEnabled())
		{
			pixelInsetTop = mSbtManager.getConfig().getStatusBarHeight();
		}
		
		int pixelInsetBottom = 0;
		if(clipNavBar && mSbtManager.isNavBarTintEnabled())
		{
			// The manager reports the navigation bar height here only when that bar sits at the
			// bottom; otherwise it reports 0.
			pixelInsetBottom = mSbtManager.getConfig().getPixelInsetBottom();
		}
		
		View baseRootView = findViewById(R.id.base_id_root);
		// This replaces any earlier padding on the root, including left and right padding, which
		// is set to 0.
		baseRootView.setPadding(0, pixelInsetTop, 0, pixelInsetBottom);
	}
	
	/**
	 * 初始化ActivityBar
	 */
	protected abstract void initSystemBar();

	/**
	 * 初始化导航栏
	 */
	protected abstract void initNavs();
	
	 /*************************************************************************************************
     *                                             NAV                                               *
     *************************************************************************************************/
	
	/**
	 * 添加导航页签
	 * @param tabId 页签ID
	 * @param cls Fragment类
	 */
	public void addNavTab(@IdRes int tabId, @NonNull Class<? extends BaseUIFragment> cls)
	{
		addNavTab(tabId, cls, null);
	}
	
	/**
	 * 添加导航页签
	 * @param viewTab 页签view
	 * @param cls Fragment类
	 */
	public void addNavTab(@NonNull View viewTab, @NonNull Class<? extends BaseUIFragment> cls)
	{
		addNavTab(viewTab, cls, null);
	}
	
	/**
	 * 添加导航页签
	 * @param tabId 页签ID
	 * @param cls Fragment类
	 * @param bundle 页签传递参数
	 */
	public void addNavTab(@IdRes int tabId, @NonNull Class<? extends BaseUIFragment> cls, Bundle bundle)
	{
		// The id is searched only inside the custom nav view, so nothing happens before
		// setCustomNav.
		if(mCustomNavView != null)
		{
			final View viewTab = mCustomNavView.findViewById(tabId);
			addNavTab(viewTab, cls, bundle);
		}
	}
	
	/**
	 * 添加导航页签
	 * @param viewTab 页签view
	 * @param cls Fragment类
	 * @param bundle 页签传递参数
	 */
	@SuppressWarnings("deprecation")
	public void addNavTab(@NonNull View viewTab, @NonNull Class<? extends BaseUIFragment> cls, Bundle bundle)
	{
		if(mCustomNavView != null)
		{
			final FragmentTab tab = new FragmentTab();
			// The title is also the fragment tag. Example: the second tab added with
			// com.example.HomeFragment gets "com.example.HomeFragment1", so the same class added
			// twice gets two distinct tags. Restore lookups match only if tabs are added in the
			// same order each time.
			tab.setTitle(cls.getName() + mNavTabs.size());
			tab.setFragmentClazz(cls);
			tab.setBundle(bundle);
			tab.setViewTab(viewTab);
			mNavTabs.add(tab);//添加页签
			// After a rotation or a process restore the fragment manager has given back the tab's
			// fragment under its title; it is reused, shown for the first tab and hidden for the
			// others, so no second instance is added over it.
			BaseUIFragment restored = (BaseUIFragment) getSupportFragmentManager().findFragmentByTag(tab.getTitle());
			try
			{
				// The first tab added becomes selected, and its fragment is created and added at
				// once. Later tabs get their fragment on first selection, unless one was restored.
				if(mCurrTab == null)//默认打开第一个
				{
					mCurrTab = tab;
					tab.getViewTab().setSelected(true);
					
					if(restored != null)
					{
						tab.setFragment(restored);
						getSupportFragmentManager().beginTransaction().attach(restored).commit();
					}
					else
					{
						// newInstance needs an accessible no-arg constructor. If it fails, the
						// trace is printed and the tab keeps no fragment.
						BaseUIFragment fragment = tab.getFragmentClazz().newInstance();
						fragment.setArguments(tab.getBundle());
						tab.setFragment(fragment);
						
						FragmentManager fm = getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						// The commit is asynchronous; the fragment is added when the manager next
						// runs its pending transactions.
						ft.add(getContentId(), fragment, tab.getTitle()).commit(); 
					}
				}
				else
				{
					tab.getViewTab().setSelected(false);
					if(restored != null)
					{
						tab.setFragment(restored);
						// A detached fragment keeps its instance but loses its view until it is
						// attached again.
						getSupportFragmentManager().beginTransaction().detach(restored).commit();
					}
				}
			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			
			// The captured index is the tab's position in mNavTabs. Example: the third tab added
			// captures 2, and clicking it calls setNavTabIndex(2).
			final int index = mNavTabs.size() - 1;//索引
			viewTab.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					setNavTabIndex(index);
				}
			});
		}
	}
	
	/**
	 * 设置当前选中的导航页签的任意索引
	 * @param index 当前的Fragment对象索引
	 */
	public void setNavTabIndex(int index)
	{
		// Indices out of range are ignored. Selecting the tab that is already current does nothing
		// and does not notify the listener.
		if(index >= 0 && index < mNavTabs.size())
		{
			int selectIndex = getNavTabIndex();
			if(selectIndex != index)
			{
				FragmentTab tab = mNavTabs.get(index);
				
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// A tab with no fragment gets one created here, on its first selection.
				if(tab.getFragment() == null)
				{
					try
					{
						BaseUIFragment fragment = tab.getFragmentClazz().newInstance();
						fragment.setArguments(tab.getBundle());
						tab.setFragment(fragment);
					}
					catch (InstantiationException e)
					{
						e.printStackTrace();
					}
					catch (IllegalAccessException e)
					{
						e.printStackTrace();
					}
					// The detach of the old fragment and the add of the new one, under its title
					// tag, go into one transaction, so both take effect together.
					ft.detach(mCurrTab.getFragment()).add(getContentId(), tab.getFragment(), tab.getTitle()).commit();
				}
				else
				{
					// Attaching again rebuilds the fragment's view from the kept instance.
					ft.detach(mCurrTab.getFragment()).attach(tab.getFragment()).commit(); 
				}
				
				mCurrTab = tab;

				// The tab that was current is deselected by the index found before mCurrTab was
				// reassigned.
				mNavTabs.get(selectIndex).getViewTab().setSelected(false);
				tab.getViewTab().setSelected(true);
				
				if(mTabChangedListener != null)
				{
					// The listener receives the tab title, which is the class name plus the tab's
					// index.
					mTabChangedListener.onTabChanged(tab.getTitle());
				}
			}
		}
	}
	
	/**
	 * 获取当前选择的导航页签的索引
	 * @return 当前页签索引，未找到时为0
	 */
	public int getNavTabIndex()
	{
		// The scan compares titles with mCurrTab's title. If no title matches, it returns 0, the
		// first tab.
		final int size = mNavTabs.size();
		for(int i = 0; i < size; i++)
		{
			if(mNavTabs.get(i).getTitle().equals(mCurrTab.getTitle()))//获取当前的TabView
			{
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * 设置当前选择的导航页签切换的侦听器
	 * @param listener 页签切换的侦听器
	 */
	public void setNavTabChangedListener(TabHost.OnTabChangeListener listener)
	{
		mTabChangedListener = listener;
	}
	
    /*************************************************************************************************
     *                                         BaseUIActivity                                        *
     *************************************************************************************************/
	/* (non-Javadoc)
	 * <p>Title: setRetry</p>
	 * <p>Description: </p>
	 * @param retry
	 * @see com.torbeno.android.agm.lib.ui.base.BaseUIActivity#setRetry(boolean)
	 */
	@Override
	public void setRetry(boolean retry)
	{
		super.setRetry(retry);
		// setRetry, setLoading and setEmpty each toggle the container alone, so whichever of them
		// ran last decides whether it is visible.
		if(retry)
		{
			if(mLlContainer != null)
			{
				mLlContainer.setVisibility(View.GONE);
			}
		}	
		else
		{
			if(mLlContainer != null)
			{
				mLlContainer.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/* (non-Javadoc)
	 * <p>Title: setLoading</p>
	 * <p>Description: </p>
	 * @param loading
	 * @see com.torbeno.android.agm.lib.ui.base.BaseUIActivity#setLoading(boolean)
	 */
	@Override
	public void setLoading(boolean loading)
	{
		super.setLoading(loading);
		if(loading)
		{
			if(mLlContainer != null)
			{
				mLlContainer.setVisibility(View.GONE);
			}
		}	
		else
		{
			if(mLlContainer != null)
			{
				mLlContainer.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/* (non-Javadoc)
	 * <p>Title: setEmpty</p>
	 * <p>Description: </p>
	 * @param empty
	 * @see com.torbeno.android.agm.lib.ui.base.BaseUIActivity#setEmpty(boolean)
	 */
	@Override
	public void setEmpty(boolean empty)
	{
		super.setEmpty(empty);
		if(empty)
		{
			if(mLlContainer != null)
			{
				mLlContainer.setVisibility(View.GONE);
			}
		}	
		else
		{
			if(mLlContainer != null)
			{
				mLlContainer.setVisibility(View.VISIBLE);
			}
		}
	}
}
