/*
 * Robolectric tests that build a tab screen, a tab fragment and a drawer screen from the library's
 * base classes and check the views those bases set up. Each nested class only fills the base
 * hooks: a custom top view from BarsTest.top, app tabs bound to page classes, or a left navigation
 * view and a content fragment. The tests start them through BaseUITest helpers and call idle after
 * each action, since tab selection and fragment changes are read only once the main looper has
 * run.
 */
package com.torbeno.android.agm.lib.ui;

import static com.torbeno.android.agm.lib.ui.BaseUITest.idle;
import static com.torbeno.android.agm.lib.ui.BaseUITest.show;
import static com.torbeno.android.agm.lib.ui.BaseUITest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.torbeno.android.agm.lib.ui.BaseUITest.Page;
import com.torbeno.android.agm.lib.ui.BaseUITest.Page2;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseCustomTabActivity;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseDrawerActivity;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseCustomTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Tabs over a ViewPager under a custom top view, and the drawer screen. */
@RunWith(RobolectricTestRunner.class)
public class TabDrawerTest {

    public static class TabScreen extends BaseCustomTabActivity {
        @Override
        protected void initSystemBar() {
        }

        @Override
        protected void initTop() {
            // assertTabs expects the content container's top padding to equal BarsTest.TOP, so the
            // container is expected to sit below this custom top view.
            setCustomTop(BarsTest.top(this));
        }

        @Override
        protected void initTabs() {
            addAppTab("One", Page.class);
            // A title of a single space is expected to produce no tab: the test below sees two
            // tabs, One and Two, not three.
            addAppTab(" ", Page.class);
            addAppTab("Two", Page2.class);
        }

        @Override
        protected void initLayout() {
        }

        @Override
        protected void initViews() {
        }
    }

    public static class TabPage extends BaseCustomTabFragment {
        @Override
        protected void initTop() {
            // A fragment builds its top view from mActivity rather than from itself, because a
            // fragment is not a Context.
            setCustomTop(BarsTest.top(mActivity));
        }

        @Override
        protected void initTabs() {
            addAppTab("One", Page.class);
            addAppTab("Two", Page2.class);
        }

        @Override
        protected void initLayout() {
        }

        @Override
        protected void initViews() {
        }
    }

    public static class DrawerScreen extends BaseDrawerActivity {
        View left;

        @Override
        protected void initSystemBar() {
        }

        @Override
        protected void initDrawer() {
            left = new View(this);
            setDrawerNavigation(left, Gravity.LEFT);
            // Shown at startup, this fragment gets nav index 0 and is found later by its class
            // name as tag.
            setDrawerContent(Page.class);
        }

        @Override
        protected void initLayout() {
        }

        @Override
        protected void initViews() {
        }
    }

    /**
     * Checks the tab count first, so a dropped or extra tab fails before any title is compared;
     * titles must match in order, and the container's top padding must equal the custom top
     * height.
     */
    static void assertTabs(View root, String... titles) {
        TabLayout tabs = (TabLayout) root.findViewById(R.id.base_id_appbar_tabs);
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        assertEquals(BarsTest.TOP, root.findViewById(R.id.base_id_container).getPaddingTop());
    }

    /** Lets the drawer's slide end: Robolectric draws nothing, so the draw pass's computeScroll is called here. */
    static void settle(DrawerLayout drawer) {
        // The clock is advanced before computeScroll so the slide's duration has passed; idle then
        // runs whatever the finished slide posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
    }

    @Test
    public void tabScreenShowsTitledTabsBoundToThePager() {
        TabScreen screen = start(TabScreen.class);
        assertTabs(screen.getWindow().getDecorView(), "One", "Two");
        // The pager's current item is checked after idle, since the selection is only applied once
        // the looper has run.
        screen.setAppTabIndex(1);
        idle();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.base_id_content_viewpager)).getCurrentItem());
        assertEquals(1, screen.getAppTabIndex());
        // Renaming keeps the tab count and the other title, which assertTabs checks again.
        screen.setAppTabTitle(0, "Uno");
        assertTabs(screen.getWindow().getDecorView(), "Uno", "Two");

        // With a navigation bar that is not translucent, no bottom padding leaves a gap above it.
        screen = BarsTest.startWithNavigationBar(TabScreen.class);
        View root = screen.findViewById(R.id.base_id_root);
        assertEquals(0, root.getPaddingBottom());
        screen.setNavigationBarTintEnabled(true);
        // Bottom padding appears only once tinting and clipping are both on: zero before, positive
        // after.
        screen.clipToNavigationBar(true);
        assertTrue(root.getPaddingBottom() > 0);
    }

    @Test
    public void tabFragmentShowsTabsUnderItsTopView() {
        TabPage page = show(start(BaseUITest.Screen.class), TabPage.class);
        assertTabs(page.getView(), "One", "Two");
        page.setAppTabIndex(1);
        idle();
        assertEquals(1, page.getAppTabIndex());
        // Pager pages live in the fragment's child manager, so index 1 is expected to be the Page2
        // of the second tab.
        assertTrue(page.getChildFragmentManager().getFragments().get(1) instanceof Page2);
    }

    @Test
    public void drawerPanesAndContentFragments() {
        ActivityController<DrawerScreen> controller = Robolectric.buildActivity(DrawerScreen.class).setup();
        DrawerScreen screen = controller.get();
        DrawerLayout drawer = screen.getDrawerLayout();
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));
        // Only a left view was set, so the right side is expected to stay locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.RIGHT));
        // The navigation view is placed inside the base_id_nav_left container rather than added to
        // the drawer directly.
        assertSame(screen.findViewById(R.id.base_id_nav_left), screen.left.getParent());

        screen.openDrawer(Gravity.LEFT);
        settle(drawer);
        assertTrue(screen.getDrawerState(Gravity.LEFT));
        screen.closeDrawer(Gravity.LEFT);
        settle(drawer);
        assertFalse(screen.getDrawerState(Gravity.LEFT));

        Fragment first = screen.getSupportFragmentManager().findFragmentByTag(Page.class.getName());
        screen.setDrawerContent(Page2.class);
        idle();
        assertEquals(1, screen.getNavTabIndex());
        // Switching content is expected to detach the old fragment, not remove it, so the same
        // instance can come back.
        assertTrue(first.isDetached());
        screen.setDrawerContent(Page.class);
        idle();
        assertEquals(0, screen.getNavTabIndex());
        // Switching back is expected to reattach the same instance in base_id_content_root and
        // reset the nav index to 0.
        assertSame(first, screen.getSupportFragmentManager().findFragmentById(R.id.base_id_content_root));
        assertFalse(first.isDetached());

        // Recreated, the screen shows its restored content fragment, not a second one over it.
        controller.recreate();
        idle();
        // Exactly one fragment after recreation shows the restored one was reused instead of
        // setDrawerContent adding another.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
