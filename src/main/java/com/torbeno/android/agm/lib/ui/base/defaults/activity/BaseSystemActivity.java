/*
 * Applies the same system-bar tinting and root padding as the tabbed activity, without tabs. init
 * sets the translucent status and navigation flags and creates the tint manager. initBaseViews
 * enables status tint with the default color and disables navigation tint. It then inflates
 * res_activity_base_system, pads the root for the bars, calls the subclass hook initSystemBar, and
 * finally calls the base implementation. The public setters act only once init has created the
 * manager.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public abstract class BaseSystemActivity extends BaseUIActivity {

    /**
     * Last clip choices, so each single-side clip method can keep the other side's value.
     */
    private boolean mClipStatusBar;
    private boolean mClipNavigationBar;
    private SystemBarTintManager mSbtManager;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setWindowTranslucentStatus(true);
        setWindowTranslucentNavigation(true);
        // Every setter that checks mSbtManager for null does nothing before this line runs.
        mSbtManager = new SystemBarTintManager(this);
    }

    @Override
    protected void initBaseViews() {
        // Tint state is set before clipping because clipBar pads only for bars whose tint is
        // enabled; the navigation bar therefore gets 0 bottom padding by default.
        setStatusBarTintEnabled(true);
        setStatusBarResource(R.color.res_color_statusbar);
        setNavigationBarTintEnabled(false);
        setSuperContentView(R.layout.res_activity_base_system);
        // Runs before initSystemBar so the subclass hook can override these tint and clip
        // defaults.
        clipToSystemBar(true);
        initSystemBar();
        super.initBaseViews();
    }

    /**
     * 设置是否启用状态栏着色
     * @param enabled 是否启用
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        if(mSbtManager != null) {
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
            // The alpha is taken from the top byte of the same ARGB value, e.g. 0x80FF0000 gives
            // 128.
            mSbtManager.setStatusBarAlpha(Color.alpha(statusBarColor));
        }
    }

    /**
     * 设置状态栏的颜色和透明度
     * @param colorRes color资源
     */
    public void setStatusBarResource(@ColorRes int colorRes) {
        setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    /**
     * Tints the status bar from a drawable resource instead of a color, with no separate alpha
     * step.
     */
    public void setStatusBarDrawable(@DrawableRes int drawableRes) {
        if(mSbtManager != null) {
            mSbtManager.setStatusBarTintResource(drawableRes);
        }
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
        // Both stored flags are updated so later clipToStatusBar or clipToNavigationBar calls keep
        // this choice for the other bar.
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

    /**
     * 系统栏设置
     */
    protected abstract void initSystemBar();

    /**
     * Translucent 半透明 Transparent 透明
     */
    private void setWindowTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR and AND-NOT change only this flag, keeping the other window flags; setAttributes
            // applies the result.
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
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void clipBar(boolean isStatusClip, boolean isNavigationClip) {
        if(mSbtManager != null) {
            int statusHeight = 0;
            // A bar's height counts only when clipping and tint are both on for it; otherwise that
            // side's padding stays 0.
            if(isStatusClip && mSbtManager.isStatusBarTintEnabled()) {
                statusHeight = mSbtManager.getConfig().getStatusBarHeight();
            }
            int navigationPixelHeight = 0;
            if(isNavigationClip && mSbtManager.isNavBarTintEnabled()) {
                navigationPixelHeight = mSbtManager.getConfig().getPixelInsetBottom();
            }
            View root = findViewById(R.id.base_id_root);
            // Left and right padding are set to 0, replacing any existing padding on the root
            // view.
            root.setPadding(0, statusHeight, 0, navigationPixelHeight);
        }
    }

}
