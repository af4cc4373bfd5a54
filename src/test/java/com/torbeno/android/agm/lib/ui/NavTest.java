/*
 * Robolectric tests of the tab navigation bases: BaseNavActivity with a TabHost, and
 * BaseCustomNavActivity and BaseCustomNavFragment with a nav view the caller builds. Screens
 * register tabs in initNavs for BaseUITest's Page and Page2; tests find each tab's fragment by its
 * tag, the fragment class name followed by the tab's index, and count it as shown when added and
 * not detached. They check indicators, switching by index or by clicking a tab view, the tag given
 * to the listener, selection state, bar colour, the blank tab used when none is added, and that
 * recreation reuses restored fragments instead of adding duplicates.
 */
package com.torbeno.android.agm.lib.ui;

import static com.torbeno.android.agm.lib.ui.BaseUITest.idle;
import static com.torbeno.android.agm.lib.ui.BaseUITest.show;
import static com.torbeno.android.agm.lib.ui.BaseUITest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.torbeno.android.agm.lib.ui.BaseUITest.Page;
import com.torbeno.android.agm.lib.ui.BaseUITest.Page2;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseCustomNavActivity;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseNavActivity;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseCustomNavFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTabHost;

/** The bottom tab bar and the custom nav view switch fragments. */
@RunWith(RobolectricTestRunner.class)
public class NavTest {

    public static class NavScreen extends BaseNavActivity {
        @Override
        protected void initSystemBar() {
        }

        @Override
        protected void initNavs() {
            // Registration order gives indices 0 and 1, so the tags are Page's name plus 0 and
            // Page2's name plus 1.
            addNavTab("Home", R.drawable.res_color_white_rect_btn_normal, Page.class);
            addNavTab("Mine", R.drawable.res_color_white_rect_btn_normal, Page2.class);
        }

        @Override
        protected void initLayout() {
        }

        @Override
        protected void initViews() {
        }
    }

    /**
     * Registers no tabs, so the blank-tab fallback is what shows.
     */
    public static class NoTabScreen extends NavScreen {
        @Override
        protected void initNavs() {
        }
    }

    /**
     * Implements NavHost so navTabs can reach the base class's setCustomNav and addNavTab through
     * one interface shared with the fragment.
     */
    public static class CustomNavScreen extends BaseCustomNavActivity implements NavHost {
        /**
         * Filled in initNavs, so tests can click the exact views registered as tabs; after
         * recreation the new instance fills its own.
         */
        View[] tabs;

        @Override
        protected void initSystemBar() {
        }

        @Override
        protected void initNavs() {
            tabs = navTabs(this, this);
        }

        @Override
        protected void initLayout() {
        }

        @Override
        protected void initViews() {
        }
    }

    public static class CustomNavPage extends BaseCustomNavFragment implements NavHost {
        View[] tabs;

        @Override
        protected void initNavs() {
            // The page's tab fragments go to its child fragment manager, as the fragment test
            // reads them there.
            tabs = navTabs(mActivity, this);
        }

        @Override
        protected void initLayout() {
        }

        @Override
        protected void initViews() {
        }
    }

    /** What the custom nav activity and fragment have in common. */
    interface NavHost {
        void setCustomNav(View navView);

        void addNavTab(View viewTab, Class<? extends BaseUIFragment> cls);
    }

    /** Sets a nav bar of two tab views, for Page and Page2, and returns the views. */
    static View[] navTabs(Context context, NavHost host) {
        // The bar holding both views becomes the nav; each view is then registered with its page
        // class, index 0 then 1.
        LinearLayout bar = new LinearLayout(context);
        View[] tabs = {new TextView(context), new TextView(context)};
        bar.addView(tabs[0]);
        bar.addView(tabs[1]);
        host.setCustomNav(bar);
        host.addNavTab(tabs[0], Page.class);
        host.addNavTab(tabs[1], Page2.class);
        return tabs;
    }

    static boolean shown(FragmentManager fm, String tag) {
        Fragment fragment = fm.findFragmentByTag(tag);
        // A detached fragment can still be found by tag, so both checks are needed to tell the
        // visible tab from one switched away.
        return fragment != null && fragment.isAdded() && !fragment.isDetached();
    }

    @Test
    public void navTabsReachTheTabHostAndSwitchFragments() {
        NavScreen screen = start(NavScreen.class);
        ShadowTabHost host = shadowOf((TabHost) screen.findViewById(android.R.id.tabhost));
        // For example the tag ends in BaseUITest$Page0: the nested class name followed by index 0.
        String home = Page.class.getName() + 0;
        String mine = Page2.class.getName() + 1;
        // The indicator is the view built for the tab spec; its text, image background and dot are
        // read below.
        View indicator = shadowOf(host.getSpecByTag(mine)).getIndicatorAsView();
        assertEquals("Mine", ((TextView) indicator.findViewById(R.id.base_id_tab_text)).getText().toString());
        assertNotNull(indicator.findViewById(R.id.base_id_tab_img).getBackground());
        assertEquals(View.GONE, indicator.findViewById(R.id.base_id_tab_dot).getVisibility());
        assertTrue(shown(screen.getSupportFragmentManager(), home));

        final String[] changed = {null};
        // The listener gets the tab's tag, not its index.
        screen.setNavTabChangedListener(tag -> changed[0] = tag);
        // Switching queues a fragment change; idle lets it run before the checks.
        screen.setNavTabIndex(1);
        idle();
        assertEquals(1, screen.getNavTabIndex());
        assertEquals(mine, changed[0]);
        assertTrue(shown(screen.getSupportFragmentManager(), mine));
        assertFalse(shown(screen.getSupportFragmentManager(), home));

        // After clearing, indices restart at 0, so the new tab's tag is EmptyFragment's name plus
        // 0.
        screen.clearNavTabs();
        screen.addNavTab("New", R.drawable.res_color_white_rect_btn_normal, BaseNavActivity.EmptyFragment.class);
        screen.refreshNavTabs();
        assertNotNull(host.getSpecByTag(BaseNavActivity.EmptyFragment.class.getName() + 0));
    }

    @Test
    public void withoutTabsTheBlankTabShows() {
        NoTabScreen screen = start(NoTabScreen.class);
        // The blank tab's tag is the bare EmptyFragment class name, with no index.
        String tag = BaseNavActivity.EmptyFragment.class.getName();
        assertNotNull(shadowOf((TabHost) screen.findViewById(android.R.id.tabhost)).getSpecByTag(tag));
        assertTrue(shown(screen.getSupportFragmentManager(), tag));
        // An index past the last tab is ignored and the index stays 0.
        screen.setNavTabIndex(1);
        assertEquals(0, screen.getNavTabIndex());
    }

    @Test
    public void customNavTabClickSwitchesFragmentAndSelection() {
        // Kept as a controller so the activity can be recreated later in the test.
        ActivityController<CustomNavScreen> controller = Robolectric.buildActivity(CustomNavScreen.class).setup();
        CustomNavScreen screen = controller.get();
        final String[] changed = {null};
        screen.setNavTabChangedListener(tag -> changed[0] = tag);
        // Clicking the registered view switches tabs just as setNavTabIndex does on the TabHost
        // screen.
        screen.tabs[1].performClick();
        idle();
        String mine = Page2.class.getName() + 1;
        assertEquals(1, screen.getNavTabIndex());
        assertEquals(mine, changed[0]);
        assertTrue(shown(screen.getSupportFragmentManager(), mine));
        assertFalse(shown(screen.getSupportFragmentManager(), Page.class.getName() + 0));
        // The clicked view is marked selected and the other one cleared.
        assertTrue(screen.tabs[1].isSelected());
        assertFalse(screen.tabs[0].isSelected());
        screen.setNavBarColor(Color.RED);
        // The colour lands on the custom nav root as a ColorDrawable.
        assertEquals(Color.RED, ((ColorDrawable) screen.findViewById(R.id.base_id_navbar_custom_root).getBackground()).getColor());

        // Recreated, the screen reuses the restored tab fragments: the first tab shows, once.
        controller.recreate();
        idle();
        // controller.get() now returns the new instance, whose tabs array its own initNavs filled.
        screen = controller.get();
        FragmentManager fm = screen.getSupportFragmentManager();
        // A single fragment: the restored Page was reused rather than a second one added beside
        // it.
        assertEquals(1, fm.getFragments().size());
        assertTrue(shown(fm, Page.class.getName() + 0));
        screen.tabs[1].performClick();
        idle();
        // Still one fragment after switching, and Page2 is the one shown.
        assertEquals(1, fm.getFragments().size());
        assertTrue(shown(fm, mine));
    }

    @Test
    public void customNavFragmentSwitchesChildFragments() {
        ActivityController<BaseUITest.Screen> controller = Robolectric.buildActivity(BaseUITest.Screen.class).setup();
        // The page sits in the content root of a plain Screen, and its tabs use its child fragment
        // manager.
        CustomNavPage page = show(controller.get(), CustomNavPage.class);
        String home = Page.class.getName() + 0;
        // Kept to show that going back to the first tab reuses this very instance.
        Fragment first = page.getChildFragmentManager().findFragmentByTag(home);
        assertTrue(shown(page.getChildFragmentManager(), home));
        page.tabs[1].performClick();
        idle();
        assertEquals(1, page.getNavTabIndex());
        assertTrue(shown(page.getChildFragmentManager(), Page2.class.getName() + 1));
        assertFalse(shown(page.getChildFragmentManager(), home));
        assertTrue(page.tabs[1].isSelected());
        page.tabs[0].performClick();
        idle();
        // Switching back reuses the existing fragment instead of creating a new one.
        assertSame(first, page.getChildFragmentManager().findFragmentByTag(home));
        assertTrue(shown(page.getChildFragmentManager(), home));
        page.setNavBarColor(Color.RED);
        // Here the colour is read from the page's own view, not the activity's.
        assertEquals(Color.RED, ((ColorDrawable) page.getView().findViewById(R.id.base_id_navbar_custom_root).getBackground()).getColor());

        // Recreated, the page reuses its restored child fragments: the first tab shows, once.
        controller.recreate();
        idle();
        // The old reference belongs to the destroyed activity, so the page is looked up again in
        // the new activity's content root.
        page = (CustomNavPage) controller.get().getSupportFragmentManager().findFragmentById(R.id.base_id_content_root);
        // One child fragment, so restoring did not add the first tab a second time.
        assertEquals(1, page.getChildFragmentManager().getFragments().size());
        assertTrue(shown(page.getChildFragmentManager(), home));
    }
}
