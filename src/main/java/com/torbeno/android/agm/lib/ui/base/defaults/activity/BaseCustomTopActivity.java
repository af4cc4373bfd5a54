/*
 * Makes the status and navigation bars translucent, tints them through SystemBarTintManager, and
 * places a caller-supplied top view above the content, padding views so content does not slide
 * under any bar. init turns on both translucent window flags and then builds the tint manager.
 * initBaseViews applies the tint defaults, inflates the base layout, pads the root for the system
 * bars, runs the subclass hooks initSystemBar and initTop, and then pads the content container
 * below the top view unless a subclass already chose. The clip flags remember each bar's last
 * choice, so changing one bar keeps the padding of the other.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public abstract class BaseCustomTopActivity extends BaseUIActivity {

    /**
     * Null until init runs, so bar setters called before that return without effect.
     */
    private SystemBarTintManager mSbtManager;
    /**
     * Last view passed to setCustomTop; clipToTopBar measures it to size the container's top
     * padding.
     */
    private View mCustomTopView;

    /**
     * Last clip choice per system bar, read back by clipToStatusBar and clipToNavigationBar so the
     * bar not being changed keeps its padding.
     */
    private boolean mClipStatusBar;
    private boolean mClipNavigationBar;
    /**
     * Becomes true the first time clipToTopBar runs with a top view, whatever its argument;
     * initBaseViews applies its default clip only while this is still false.
     */
    private boolean mClipTopBar;

    /**
     * When true, clipToTopBar adds the status bar height to the container padding, because the top
     * bar itself has been pushed down by that amount.
     */
    private boolean mClipTopBarToStatusBar; //用于顶部title与statusbar的间隙处理

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Both flags are set before the manager is created, so it is built with the window already
        // translucent.
        setWindowTranslucentStatus(true);
        setWindowTranslucentNavigation(true);
        mSbtManager = new SystemBarTintManager(this);
    }

    @Override
    protected void initBaseViews() {
        //初始化systembar的相关属性
        setStatusBarTintEnabled(true);
        setStatusBarResource(R.color.res_color_statusbar);
        setNavigationBarTintEnabled(false);

        //设置content布局内容
        setSuperContentView(R.layout.res_activity_base_custom_top);

        //设置剪切所有bar
        clipToSystemBar(true);

        // The hooks run after the base layout exists and the root is padded, so subclasses can
        // find its views and override these defaults.
        initSystemBar();
        initTop();

        //若未设置，则为剪切所有bar
        if(!mClipTopBar) {
            // Only has an effect if initTop set a top view; if the subclass called clipToTopBar
            // itself, even with false, that choice is kept.
            clipToTopBar(true);
        }
        super.initBaseViews();
    }

    protected abstract void initSystemBar();
    protected abstract void initTop();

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
     * Sets both bars at once; initBaseViews calls it with true before the hooks, so subclasses
     * start from fully padded content.
     */
    public void clipToSystemBar(boolean b) {
        mClipStatusBar = b;
        mClipNavigationBar = b;
        clipBar(b, b);
    }

    public void clipToStatusBar(boolean b) {
        mClipStatusBar = b;
        clipBar(b, mClipNavigationBar);
    }

    public void clipToNavigationBar(boolean b) {
        mClipNavigationBar = b;
        clipBar(mClipStatusBar, b);
    }

    public void setCustomTop(@LayoutRes int res) {
        // A resource id of 0 is ignored and nothing is added.
        if(res > 0) {
            // Inflated with no parent, so the layout's root parameters are replaced by the
            // match-width, wrap-height ones given in setCustomTop.
            View v = LayoutInflater.from(this).inflate(res, null);
            setCustomTop(v);
        }
    }

    public void setCustomTop(View v) {
        // Each call adds another child to the app bar root; only the latest view is kept here and
        // measured by clipToTopBar.
        mCustomTopView = v;
        FrameLayout fl = (FrameLayout)findViewById(R.id.base_id_appbar_root);
        fl.addView(v, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    public void setTopBarColor(int color) {
        FrameLayout fl = (FrameLayout) findViewById(R.id.base_id_appbar_root);
        fl.setBackgroundColor(color);
    }

    public void setTopBarResource(@ColorRes int res) {
        setTopBarColor(ContextCompat.getColor(this, res));
    }

    public void clipToTopBar(boolean b) {
        if(mCustomTopView == null) {
            return;
        }
        // Set even when b is false, so initBaseViews will not override an explicit choice.
        mClipTopBar = true;
        View containerView = findViewById(R.id.base_id_container);
        // UNSPECIFIED asks for the natural size with no constraints, so the height is known
        // before layout. Example: a 56px top and a 24px status bar give a top padding of 80 when
        // mClipTopBarToStatusBar is set.
        mCustomTopView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int clipHeight = b ? mCustomTopView.getMeasuredHeight() : 0;
        // Only the container's top padding changes; the top view itself stays under the status bar
        // unless clipTopBarToStatusBar pushed it down.
        containerView.setPadding(0, mClipTopBarToStatusBar ? (clipHeight + mSbtManager.getConfig().getStatusBarHeight()) : clipHeight, 0, 0);
    }

    public void clipTopBarToStatusBar(boolean b) {
        // Skipped while the root is already padded for the status bar, so the status height is not
        // added twice.
        if(mSbtManager == null || mClipStatusBar) {
            return;
        }
        // The container padding is not recomputed here, so this must be called before clipToTopBar
        // for the extra status height to take effect.
        mClipTopBarToStatusBar = b;
        View v = findViewById(R.id.base_id_appbar_root);
        int clipHeight = b ? mSbtManager.getConfig().getStatusBarHeight() : 0;
        v.setPadding(0, clipHeight, 0, 0);
    }

    /**
     * Reads, edits and writes back the window attributes, setting or clearing only the
     * translucent-status bit and leaving other flags as they were.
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

    /**
     * The status inset becomes the root's top padding and the navigation inset its bottom padding,
     * the latter only while the navigation tint (and so its translucency) is on. false gives 0, so
     * content runs under that bar.
     */
    private void clipBar(boolean clipStatus, boolean clipNavigation) {
        if (mSbtManager == null) {
            return;
        }
        int statusHeight = clipStatus ? mSbtManager.getConfig().getStatusBarHeight() : 0;
        // initBaseViews turns the navigation tint off before clipping, so the bottom padding stays
        // 0 until a subclass enables the tint and clips again.
        int navBarHeight = (clipNavigation && mSbtManager.isNavBarTintEnabled()) ? mSbtManager.getConfig().getPixelInsetBottom() : 0;
        View rootView = findViewById(R.id.base_id_root);
        rootView.setPadding(0, statusHeight, 0, navBarHeight);
    }
}
