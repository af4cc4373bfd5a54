/*
 * Robolectric tests of how the library's system-bar and custom-top base screens pad their views.
 * SystemScreen overrides every step with nothing, while TopScreen and TopPage set a top view TOP
 * pixels high from initTop. The tests flip the clip switches and read paddings: the status bar
 * height, read from the platform resource, pads the root; TOP pads the container; the two add up
 * when both apply; and a navigation bar adds bottom padding. startWithNavigationBar sets
 * SystemBarTintManager's static override around one launch and restores it afterward.
 */
package com.torbeno.android.agm.lib.ui;

import static com.torbeno.android.agm.lib.ui.BaseUITest.show;
import static com.torbeno.android.agm.lib.ui.BaseUITest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseCustomTopActivity;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseSystemActivity;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseCustomTopFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The status bar and the custom top view pad the content. */
@RunWith(RobolectricTestRunner.class)
public class BarsTest {
    /**
     * Top view height in pixels; container top padding is expected to be TOP, 0, or TOP plus the
     * status bar height.
     */
    static final int TOP = 56;

    /**
     * With every step empty, any padding seen comes only from BaseSystemActivity itself.
     */
    public static class SystemScreen extends BaseSystemActivity {
        @Override
        protected void initSystemBar() {
        }

        @Override
        protected void initLayout() {
        }

        @Override
        protected void initViews() {
        }
    }

    public static class TopScreen extends BaseCustomTopActivity {
        @Override
        protected void initSystemBar() {
        }

        @Override
        protected void initTop() {
            // Installs the TOP-high view as the custom top during initTop.
            setCustomTop(top(this));
        }

        @Override
        protected void initLayout() {
        }

        @Override
        protected void initViews() {
        }
    }

    public static class TopPage extends BaseCustomTopFragment {
        @Override
        protected void initTop() {
            // mActivity is set in onAttach, which the framework calls before the fragment's create
            // and view steps.
            setCustomTop(top(mActivity));
        }

        @Override
        protected void initLayout() {
        }

        @Override
        protected void initViews() {
        }
    }

    /** A top view whose natural height is TOP pixels. */
    static View top(Context context) {
        View view = new View(context);
        // The view has no content, so the minimum height fixes its measured height at TOP.
        view.setMinimumHeight(TOP);
        return view;
    }

    static int statusBarHeight(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 if the platform has no status_bar_height dimension, and
        // getDimensionPixelSize would then throw.
        return res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
    }

    /** Starts the screen as on a device with a navigation bar at the bottom. */
    static <T extends Activity> T startWithNavigationBar(Class<T> clazz) {
        // The override is a static shared by every test in the JVM, so its old value is saved for
        // the finally block.
        Object override = ReflectionHelpers.getStaticField(SystemBarTintManager.class, "sNavBarOverride");
        ReflectionHelpers.setStaticField(SystemBarTintManager.class, "sNavBarOverride", "0");
        try {
            // The finally block runs even if start throws, so a failed launch never leaves the
            // override in place for later tests.
            return start(clazz);
        } finally {
            ReflectionHelpers.setStaticField(SystemBarTintManager.class, "sNavBarOverride", override);
        }
    }

    @Test
    public void systemScreenPadsItsRootByTheStatusBar() {
        SystemScreen screen = start(SystemScreen.class);
        // A translucent status bar lets content draw beneath it, which is what the root's top
        // padding has to make up for.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        View root = screen.findViewById(R.id.base_id_root);
        int status = statusBarHeight(screen);
        // A zero height would let the padding assertions below pass without testing anything.
        assertTrue(status > 0);
        assertEquals(status, root.getPaddingTop());
        assertEquals(0, root.getPaddingBottom());
        // clipToStatusBar(false) clears the padding, and clipToSystemBar(true) restores it.
        screen.clipToStatusBar(false);
        assertEquals(0, root.getPaddingTop());
        screen.clipToSystemBar(true);
        assertEquals(status, root.getPaddingTop());
    }

    @Test
    public void customTopPadsTheContainerBelowTheTopView() {
        TopScreen screen = start(TopScreen.class);
        View container = screen.findViewById(R.id.base_id_container);
        // The container's padding equals the top view's height, so content starts right below it.
        assertEquals(TOP, container.getPaddingTop());
        screen.clipToTopBar(false);
        assertEquals(0, container.getPaddingTop());

        int status = statusBarHeight(screen);
        // While the screen still clips to the status bar, clipping the top bar as well adds
        // nothing to the app bar root; after the screen stops clipping, the app bar root takes the
        // status bar height instead.
        screen.clipTopBarToStatusBar(true);
        assertEquals(0, screen.findViewById(R.id.base_id_appbar_root).getPaddingTop());
        screen.clipToStatusBar(false);
        screen.clipTopBarToStatusBar(true);
        assertEquals(status, screen.findViewById(R.id.base_id_appbar_root).getPaddingTop());
        screen.clipToTopBar(true);
        // Worked sum: 56 for the top view plus the status bar height, so the container starts
        // below both bars.
        assertEquals(TOP + status, container.getPaddingTop());

        // With a navigation bar that is not translucent, no bottom padding leaves a gap above it.
        screen = startWithNavigationBar(TopScreen.class);
        View root = screen.findViewById(R.id.base_id_root);
        assertEquals(0, root.getPaddingBottom());
        // Tint is enabled before the clip call; only after both is a positive bottom padding
        // expected.
        screen.setNavigationBarTintEnabled(true);
        screen.clipToNavigationBar(true);
        assertTrue(root.getPaddingBottom() > 0);
    }

    @Test
    public void customTopFragmentPadsItsContainer() {
        // The fragment is hosted in BaseUITest.Screen through that screen's own fragment stack.
        TopPage page = show(start(BaseUITest.Screen.class), TopPage.class);
        View container = page.getView().findViewById(R.id.base_id_container);
        assertEquals(TOP, container.getPaddingTop());
        // The fragment version of the switch clears the container padding the same way.
        page.clipToTopBar(false);
        assertEquals(0, container.getPaddingTop());
    }
}
