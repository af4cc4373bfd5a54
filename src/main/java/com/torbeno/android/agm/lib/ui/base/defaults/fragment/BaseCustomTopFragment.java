/*
 * Installs a layout with a top bar frame over the content and lets the subclass place a custom
 * view in it through initTop. It then pads the content by that view's measured height, unless the
 * subclass already called clipToTopBar.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.fragment;

import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;

public abstract class BaseCustomTopFragment extends BaseUIFragment {

    protected abstract void initTop();

    private View mCustomTopView;
    /**
     * True once clipToTopBar has run with a top view present, so initBaseViews skips its default
     * clip.
     */
    private boolean mClipTopBar;

    @Override
    protected View initBaseViews() {
        setSuperContentView(R.layout.res_activity_base_custom_top);
        View view = super.initBaseViews();

        initTop();
        if (!mClipTopBar) {
            clipToTopBar(true);
        }

        return view;
    }

    /**
     * 设置顶部自定义view(parent必须为FrameLayout)
     *
     * @param layoutRes
     */
    public void setCustomTop(@LayoutRes int layoutRes) {
        if (layoutRes > 0) {
            View view = LayoutInflater.from(mActivity).inflate(layoutRes, null);
            setCustomTop(view);
        }
    }

    /**
     * 设置顶部自定义view(parent必须为FrameLayout)
     *
     * @param view
     */
    public void setCustomTop(View view) {
        // There is no null check on the super content view here, so call this once initBaseViews
        // has set the layout, for example from initTop.
        mCustomTopView = view;
        ((FrameLayout) getSuperContentView().findViewById(R.id.base_id_appbar_root)).addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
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
            mClipTopBar = true;

            View root = getSuperContentView().findViewById(R.id.base_id_container);
            // The natural height from an unspecified measure becomes the container's top padding;
            // clip false resets it to 0, and without a top view nothing changes.
            mCustomTopView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            root.setPadding(0, clip ? mCustomTopView.getMeasuredHeight() : 0, 0, 0);
        }
    }
}
