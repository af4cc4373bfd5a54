/*
 * Robolectric tests of ComplexProgress, a view whose child depends on a progressType attribute.
 * inflate builds an attribute set holding only that attribute. The tween type shows a frame
 * animation that start runs and stop halts; circle and material both show a ProgressBar, and only
 * material sets an indeterminate tint. Built without attributes, the view takes the material type.
 */
package com.torbeno.android.agm.lib.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torbeno.android.agm.lib.ui.widget.progress.ComplexProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The progress type comes from the XML attribute or the res_style_progress style. */
@RunWith(RobolectricTestRunner.class)
public class ComplexProgressTest {
    /**
     * Field initializer, so each test gets a freshly started Screen as context and the views take
     * its theme.
     */
    private final Activity context = BaseUITest.start(BaseUITest.Screen.class);

    private ComplexProgress inflate(String type) {
        // Only progressType is set; everything else takes the view's defaults.
        return new ComplexProgress(context, Robolectric.buildAttributeSet().addAttribute(R.attr.progressType, type).build());
    }

    @Test
    public void tweenRunsItsFrameAnimationBetweenStartAndStop() {
        ComplexProgress progress = inflate("tween");
        ImageView image = (ImageView) progress.findViewById(R.id.base_id_content_tween_progress);
        AnimationDrawable frames = (AnimationDrawable) image.getDrawable();
        // Not running after construction: the frames wait for start().
        assertFalse(frames.isRunning());
        progress.start();
        assertTrue(frames.isRunning());
        progress.stop();
        assertFalse(frames.isRunning());
    }

    @Test
    public void circleAndMaterialShowAProgressBar() {
        ComplexProgress circle = inflate("circle");
        assertTrue(circle.getChildAt(0) instanceof ProgressBar);
        // Circle leaves the indeterminate tint unset, which tells it apart from material below.
        assertNull(((ProgressBar) circle.getChildAt(0)).getIndeterminateTintList());
        // For the ProgressBar types, start and stop are only expected not to throw.
        circle.start();
        circle.stop();

        ComplexProgress material = inflate("material");
        assertNotNull(((ProgressBar) material.getChildAt(0)).getIndeterminateTintList());
        // without attributes the type comes from res_style_progress: material
        ComplexProgress byStyle = new ComplexProgress(context);
        assertNotNull(((ProgressBar) byStyle.getChildAt(0)).getIndeterminateTintList());
    }
}
