/*
 * A vertical, centered LinearLayout that chooses one progress layout when it is constructed and
 * inflates it as its only child. The type comes from the XML progressType attribute, or from the
 * res_style_progress style when built in code, and is MATERIAL_PROGRESS when absent. start and
 * stop act only for TWEEN_PROGRESS, where they drive the AnimationDrawable of the inflated image
 * view; for the other types both calls do nothing.
 */
package com.torbeno.android.agm.lib.ui.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbeno.android.agm.lib.ui.R;

/**
 * @usage 组合进度控件
 */
public class ComplexProgress extends LinearLayout {

    /**圆圈转圈进度条*/
    public static final int CIRCLE_PROGRESS = 0;
    /**逐帧动画进度条*/
    public static final int TWEEN_PROGRESS = 1;
    /**material design进度条*/
    public static final int MATERIAL_PROGRESS = 2;
    
    // 进度条类型
    private int mProgressType;

    public ComplexProgress(Context context) {
        super(context);
        init(context, null);
    }

    public ComplexProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ComplexProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Every constructor ends here, so the type is fixed once and the child is added once per
     * instance.
     */
    private void init(Context context, AttributeSet attributeSet) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        TypedArray array = null;
        if (null == attributeSet) {
            // With no XML attributes, the type is read from a style resource, which keeps
            // code-built instances configurable.
            array = context.obtainStyledAttributes(R.style.res_style_progress, R.styleable.ComplexProgress);
            mProgressType = array.getInt(R.styleable.ComplexProgress_progressType, MATERIAL_PROGRESS);//默认设置为Material进度条
            array.recycle();
        } else {
            array = context.obtainStyledAttributes(attributeSet, R.styleable.ComplexProgress);
            mProgressType = array.getInt(R.styleable.ComplexProgress_progressType, MATERIAL_PROGRESS);
            array.recycle();
        }
        
        View progressView = null;
        if (mProgressType == CIRCLE_PROGRESS) {
            progressView = LayoutInflater.from(context).inflate(R.layout.res_layout_circle_progress, null);
        } else if (mProgressType == TWEEN_PROGRESS) {
            progressView = LayoutInflater.from(context).inflate(R.layout.res_layout_tween_progress, null);
        } else {
            progressView = LayoutInflater.from(context).inflate(R.layout.res_layout_material_progress, null);
        }
        // The layouts are inflated without a parent, so their root layout params are dropped and
        // these wrap_content params are used instead.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(progressView, params);
    }

    public void start() {
        if (mProgressType == TWEEN_PROGRESS) {
            // Relies on the tween layout holding this id with an AnimationDrawable set as its
            // image.
            ImageView imageView = (ImageView) findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_content_tween_progress);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();
        }
    }

    public void stop() {
        if (mProgressType == TWEEN_PROGRESS) {
            ImageView imageView = (ImageView) findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_content_tween_progress);
            // 停止逐帧动画
            Drawable drawable = imageView.getDrawable();
            // A drawable that is not an AnimationDrawable is skipped rather than cast.
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            // Also cancels any view animation running on the image.
            imageView.clearAnimation();
        }
    }
}
