/*
 * Hosts a DrawerLayout with optional left and right navigation panes and a content area that swaps
 * fragments, while tinting and padding the system bars. init sets both translucent flags and
 * builds the tint manager and the tab list. initBaseViews applies the tint defaults, inflates the
 * drawer layout, locks both drawers closed, pads the root, and only then calls initSystemBar and
 * initDrawer. A drawer side unlocks when a navigation view is placed in it. setDrawerContent
 * records each content class as a tab and switches by detaching the current fragment and attaching
 * or adding the chosen one, so each class keeps one fragment instance in the fragment manager.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.FragmentTab;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDrawerActivity extends BaseUIActivity {

    /**
     * Null until initBaseViews inflates the layout, which is why the drawer methods check it
     * first.
     */
    private DrawerLayout mDrawerLayout;
    private FrameLayout mFlNavLeft;
    private FrameLayout mFlNavRight;

    /**
     * Tabs in the order their content was first shown; each is keyed by its class name, which is
     * also its fragment tag.
     */
    private List<FragmentTab> mNavTabs;
    /**
     * Tab whose fragment is attached now; null until the first setDrawerContent call.
     */
    private FragmentTab mCurrTab;

    /**
     * Null until init runs, so the bar setters called earlier return without effect.
     */
    private SystemBarTintManager mSbtManager;
    /**
     * Last clip choice per system bar; clipDrawerContentToStatusBar also reads the navigation one
     * for its bottom padding.
     */
    private boolean mClipStatusBar;
    private boolean mClipNavigationBar;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setWindowTranslucentStatus(true);
        setWindowTranslucentNavigation(true);
        mSbtManager = new SystemBarTintManager(this);
        // 4 is only the starting capacity; the list grows as more content classes are shown.
        mNavTabs = new ArrayList<>(4);
    }

    @Override
    protected void initBaseViews() {
        //初始化systembar的相关属性
        setStatusBarTintEnabled(true);
        setStatusBarResource(R.color.res_color_statusbar);
        setNavigationBarTintEnabled(false);

        //设置content布局内容
        setSuperContentView(R.layout.res_activity_base_drawer);

        // These lookups need the layout just set, so none of the drawer fields exist before this
        // point.
        mDrawerLayout = (DrawerLayout)findViewById(R.id.base_id_drawer_layout);
        mFlNavLeft = (FrameLayout)findViewById(R.id.base_id_nav_left);
        mFlNavRight = (FrameLayout)findViewById(R.id.base_id_nav_right);

        //设置滑动事件锁定
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        //设置剪切所有bar
        clipToSystemBar(true);

        // The hooks run after the drawers are locked, so a subclass that calls setDrawerNavigation
        // here unlocks only the side it fills.
        initSystemBar();
        initDrawer();

        super.initBaseViews();
    }

    protected abstract void initSystemBar();
    protected abstract void initDrawer();

    /**
     * 设置是否启动状态栏
     */
    public void setStatusBarTintEnabled(boolean enable) {
        if(mSbtManager == null) {
            return;
        }
        // The window flag follows the tint, so turning the tint off also stops the window drawing
        // under the status bar.
        setWindowTranslucentStatus(enable);
        mSbtManager.setStatusBarTintEnabled(enable);
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor(int color) {
        if(mSbtManager == null) {
            return;
        }
        mSbtManager.setStatusBarTintColor(color);
        // The tint's alpha is taken from the color's own alpha channel rather than set separately.
        mSbtManager.setStatusBarAlpha(Color.alpha(color));
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarResource(@ColorRes int res) {
        setStatusBarColor(ContextCompat.getColor(this, res));
    }

    /**
     * 设置是否启动导航栏
     */
    public void setNavigationBarTintEnabled(boolean enable) {
        if(mSbtManager == null) {
            return;
        }
        setWindowTranslucentNavigation(enable);
        // The navigation tint state set here decides whether clipBar pads the bottom at all.
        mSbtManager.setNavigationBarTintEnabled(enable);
    }

    /**
     * 设置导航栏颜色
     */
    public void setNavigationBarColor(int color) {
        if(mSbtManager == null) {
            return;
        }
        mSbtManager.setNavigationBarTintColor(color);
        mSbtManager.setNavigationBarAlpha(Color.alpha(color));
    }

    /**
     * 设置导航栏颜色
     */
    public void setNavigationBarResource(@ColorRes int res) {
        setNavigationBarColor(ContextCompat.getColor(this, res));
    }

    /**
     * 系统bar是否剪切到布局内容
     */
    public void clipToSystemBar(boolean b) {
        mClipStatusBar = b;
        mClipNavigationBar = b;
        clipBar(b, b);
    }

    /**
     * 状态栏是否剪切到布局内容
     */
    public void clipToStatusBar(boolean b) {
        // Keeps the stored navigation choice and re-pads with only the status bar changed.
        mClipStatusBar = b;
        clipBar(b, mClipNavigationBar);
    }

    /**
     * 导航栏是否剪切到布局内容
     */
    public void clipToNavigationBar(boolean b) {
        mClipNavigationBar = b;
        clipBar(mClipStatusBar, b);
    }

    /**
     * 是否将侧边栏内容剪切到状态栏
     */
    public void clipDrawerContentToStatusBar(boolean b) {
        // Top padding is the status bar height only when asked and the status tint is on; the
        // bottom follows the same navigation rule as clipBar. The manager is used without a null
        // check, so this must be called after init.
        int statusHeight = (b && mSbtManager.isStatusBarTintEnabled()) ? mSbtManager.getConfig().getStatusBarHeight() : 0;
        int navBarHeight = (mClipNavigationBar && mSbtManager.isNavBarTintEnabled()) ? mSbtManager.getConfig().getPixelInsetBottom() : 0;
        // Pads the content root, a different view from the one padded by clipBar, so both paddings
        // can apply at once.
        View rootView = findViewById(R.id.base_id_content_root);
        rootView.setPadding(0, statusHeight, 0, navBarHeight);
    }

    public void openDrawer(int gravity) {
        if(mDrawerLayout != null) {
            mDrawerLayout.openDrawer(gravity);
        }
    }

    public void closeDrawer(int gravity) {
        if(mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(gravity);
        }
    }

    public boolean getDrawerState(int gravity) {
        // Reports closed while the layout has not been built yet.
        return mDrawerLayout == null ? false : mDrawerLayout.isDrawerOpen(gravity);
    }

    public void setDrawerNavigation(@LayoutRes int res, int gravity) {
        // A resource id of 0 is ignored and nothing is added.
        if(res > 0) {
            View v = LayoutInflater.from(this).inflate(res, null);
            setDrawerNavigation(v, gravity);
        }
    }

    public void setDrawerNavigation(@NonNull View v, int gravity) {
        // Only exact Gravity.LEFT or Gravity.RIGHT are handled; START, END or any other value adds
        // nothing and leaves that drawer locked.
        if(gravity == Gravity.LEFT) {
            if(mFlNavLeft != null && v != null) {
                // Unlocks just this side; the other keeps the lock set in initBaseViews.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
                // Each call adds another child to the pane without removing earlier ones.
                mFlNavLeft.addView(v, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
        } else if(gravity == Gravity.RIGHT) {
            if(mFlNavRight != null && v != null) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
                mFlNavRight.addView(v, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
        }
    }

    public void setDrawerListener(DrawerLayout.DrawerListener listener) {
        if(mDrawerLayout != null) {
            // setDrawerListener holds a single listener, so a later call replaces this one.
            mDrawerLayout.setDrawerListener(listener);
        }
    }

    public void setDrawerLockMode(int lockMode) {
        if(mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(lockMode);
        }
    }

    public void setDrawerLockMode(int lockMode, int edgeGravity) {
        if(mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(lockMode, edgeGravity);
        }
    }

    public void setDrawerShadow(@DrawableRes int shadowResId, int gravity) {
        if(mDrawerLayout != null) {
            mDrawerLayout.setDrawerShadow(shadowResId, gravity);
        }
    }

    public void setDrawerShadow(Drawable shadowDrawable, int gravity) {
        if(mDrawerLayout != null) {
            mDrawerLayout.setDrawerShadow(shadowDrawable, gravity);
        }
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public void setDrawerContent(@NonNull Class<? extends BaseUIFragment> clazz) {
        setDrawerContent(clazz, null);
    }

    public void setDrawerContent(@NonNull Class<? extends BaseUIFragment> clazz, Bundle arg) {
        FragmentTab tab = new FragmentTab();
        // The class name is both the tab key and the fragment tag, so two calls with the same
        // class but different arguments map to one tab.
        tab.setTitle(clazz.getName());
        tab.setFragmentClazz(clazz);
        tab.setBundle(arg);

        // After a rotation or a process restore the fragment manager has given back the content's
        // fragment under its tag; it is reused, so no second instance is added over it.
        BaseUIFragment restored = (BaseUIFragment) getSupportFragmentManager().findFragmentByTag(tab.getTitle());
        // On the first call there is no current fragment to detach, so the fragment is only added
        // (or the restored one attached).
        if(mCurrTab == null) {
            // The tab is recorded as current before its fragment exists, so a class that cannot be
            // instantiated leaves a current tab with no fragment and only a printed stack trace.
            mCurrTab = tab;
            mNavTabs.add(tab);
            if(restored != null) {
                tab.setFragment(restored);
                // Attached rather than added, because the fragment manager already holds this
                // fragment.
                getSupportFragmentManager().beginTransaction().attach(restored).commit();
                return;
            }
            try {
                // newInstance needs an accessible no-argument constructor on the fragment class.
                BaseUIFragment fragment = tab.getFragmentClazz().newInstance();
                fragment.setArguments(tab.getBundle());
                tab.setFragment(fragment);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Added into the base's content container under its class-name tag, so a later
                // restore can find it by that tag.
                ft.add(getContentId(), fragment, tab.getTitle()).commit();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else if(mCurrTab.getTitle().equals(tab.getTitle())) {
            //已经初始化第一个tab,若添加tab的标志相同,不做处理
            return;
        } else {
            // Looks for a tab already shown in this activity instance; a match means its fragment
            // was only detached and can be attached again.
            FragmentTab newTab = null;
            for(FragmentTab navTab : mNavTabs) {
                if(navTab.getTitle().equals(tab.getTitle())) {
                    newTab = navTab;
                    break;
                }
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Not shown in this instance, but the fragment manager restored it, so it is
            // reattached instead of creating a second copy.
            if(newTab == null && restored != null) {
                tab.setFragment(restored);
                ft.detach(mCurrTab.getFragment()).attach(restored).commit();
                mCurrTab = tab;
                mNavTabs.add(tab);
            } else if(newTab == null) {
                try {
                    BaseUIFragment fragment = tab.getFragmentClazz().newInstance();
                    fragment.setArguments(tab.getBundle());
                    tab.setFragment(fragment);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                ft.detach(mCurrTab.getFragment()).add(getContentId(), tab.getFragment(), tab.getTitle()).commit();
                mCurrTab = tab;
                mNavTabs.add(tab);
            } else {
                // Revisit: the kept fragment is attached again with the arguments it was first
                // given, and arg from this call is not used. Example: showing A, then B, then A
                // leaves the list as [A, B] with A reattached, and getNavTabIndex returns 0.
                ft.detach(mCurrTab.getFragment()).attach(newTab.getFragment()).commit();
                mCurrTab = newTab;
            }
        }
    }

    public int getNavTabIndex() {
        // 0 is also returned when nothing matches; before any content is set the list is empty, so
        // the loop never reads mCurrTab.
        int result = 0;
        int count = mNavTabs.size();
        for(int i=0; i<count; i++) {
            FragmentTab tab = mNavTabs.get(i);
            // Compares by class name, the same key setDrawerContent uses.
            if(tab.getTitle().equals(mCurrTab.getTitle())) {
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    public void setRetry(boolean enable) {
        super.setRetry(enable);
        // While the base shows its retry state the whole drawer layout is hidden, and false shows
        // it again; setLoading and setEmpty below follow the same rule.
        if(enable) {
            if(mDrawerLayout != null) {
                mDrawerLayout.setVisibility(View.GONE);
            }
        } else {
            if(mDrawerLayout != null) {
                mDrawerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setLoading(boolean enable) {
        // Hides the drawer layout while loading and shows it again on false.
        super.setLoading(enable);
        if(enable) {
            if(mDrawerLayout != null) {
                mDrawerLayout.setVisibility(View.GONE);
            }
        } else {
            if(mDrawerLayout != null) {
                mDrawerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setEmpty(boolean enable) {
        // Hides the drawer layout while the empty state is shown and shows it again on false.
        super.setEmpty(enable);
        if(enable) {
            if(mDrawerLayout != null) {
                mDrawerLayout.setVisibility(View.GONE);
            }
        } else {
            if(mDrawerLayout != null) {
                mDrawerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads, edits and writes back the window attributes, changing only the translucent-status
     * bit.
     */
    private void setWindowTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Same read-modify-write as above, for the translucent-navigation bit.
     */
    private void setWindowTranslucentNavigation(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void clipBar(boolean clipStatus, boolean clipNavigation) {
        if (mSbtManager == null) {
            return;
        }
        // Each inset applies only while that bar's tint is on. With the defaults from
        // initBaseViews (status tint on, navigation tint off), clipToSystemBar(true) gives a top
        // padding of the status bar height and a bottom padding of 0.
        int statusHeight = (clipStatus && mSbtManager.isStatusBarTintEnabled()) ? mSbtManager.getConfig().getStatusBarHeight() : 0;
        int navBarHeight = (clipNavigation && mSbtManager.isNavBarTintEnabled()) ? mSbtManager.getConfig().getPixelInsetBottom() : 0;
        View rootView = findViewById(R.id.base_id_root);
        rootView.setPadding(0, statusHeight, 0, navBarHeight);
    }
}
