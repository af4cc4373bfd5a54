/*
 * Robolectric tests of the base activity and fragment templates, plus helpers the other library
 * tests import. Screen and Page are full-screen subclasses that append each template step's name
 * to the static calls list and set a library progress layout as content; @Before empties the list.
 * start builds an activity through setup, idle drains the main looper so queued fragment
 * transactions run, and show adds a fragment through the screen's own stack and returns what sits
 * in the content root. The tests cover step order, the four content states, the waiting dialog,
 * stacked fragments popped by finish, and full-screen flags.
 */
package com.torbeno.android.agm.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseFullActivity;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The template, content states, waiting dialog, fragment stack, full screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseUITest {
    /**
     * Static and so shared by all tests in the JVM; clear() empties it before each test, and tests
     * also empty it themselves between phases.
     */
    static final List<String> calls = new ArrayList<>();
    /**
     * The four content-state views; assertShown expects exactly one VISIBLE and the other three
     * GONE.
     */
    static final int[] STATES = {R.id.base_id_content_root, R.id.base_id_content_progress,
            R.id.base_id_content_empty, R.id.base_id_content_retry};

    /** A full-screen screen that records its template steps and shows a library layout. */
    public static class Screen extends BaseFullActivity {
        @Override
        protected void init(Bundle savedInstanceState) {
            // init records after super and initBaseViews before it, but both record once per call,
            // so the list reflects the order the template calls the steps.
            super.init(savedInstanceState);
            calls.add("init");
        }

        @Override
        protected void initBaseViews() {
            calls.add("initBaseViews");
            super.initBaseViews();
        }

        @Override
        protected void initLayout() {
            calls.add("initLayout");
            // Uses the base class's setContentView; the template test finds this layout inside
            // base_id_content_root rather than as the whole window content.
            setContentView(R.layout.res_layout_tween_progress);
        }

        @Override
        protected void initViews() {
            calls.add("initViews");
        }
    }

    /** The same for a fragment. */
    public static class Page extends BaseFullFragment {
        @Override
        protected void init(Bundle savedInstanceState) {
            super.init(savedInstanceState);
            calls.add("page init");
        }

        @Override
        protected View initBaseViews() {
            calls.add("page initBaseViews");
            // The view built by the base class is what onCreateView returns as the fragment's
            // view.
            return super.initBaseViews();
        }

        @Override
        protected void initLayout() {
            calls.add("page initLayout");
            setContentView(R.layout.res_layout_tween_progress);
        }

        @Override
        protected void initViews() {
            calls.add("page initViews");
        }
    }

    /**
     * A separate class with the same behaviour, so managers and class-name tags can tell the two
     * pages apart.
     */
    public static class Page2 extends Page {
    }

    public static <T extends Activity> T start(Class<T> clazz) {
        // setup() runs the whole create-to-visible sequence, so every template step has run by the
        // time this returns.
        return Robolectric.buildActivity(clazz).setup().get();
    }

    public static void idle() {
        // Runs the tasks queued on the main looper, which includes fragment transactions that were
        // committed but not yet executed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds the fragment through the screen's own fragment stack and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T show(BaseUIActivity screen, Class<T> clazz) {
        screen.addFragment((Class<? extends BaseUIFragment>) clazz);
        // The add is only queued, so without idle() the lookup below would not find the fragment.
        idle();
        // Returns whatever fragment is in the content root, which is the newly added one when it
        // sits on top.
        return (T) screen.getSupportFragmentManager().findFragmentById(R.id.base_id_content_root);
    }

    static void assertShown(View root, int shown) {
        for (int id : STATES) {
            // All four views are checked every time, so one stale VISIBLE view fails.
            assertEquals(id == shown ? View.VISIBLE : View.GONE, root.findViewById(id).getVisibility());
        }
    }

    @Before
    public void clear() {
        calls.clear();
    }

    @Test
    public void templateRunsInOrderAndPutsTheLayoutInTheContentRoot() {
        Screen screen = start(Screen.class);
        // The template's order, with this subclass's init and initBaseViews calling up to the
        // base.
        assertEquals(Arrays.asList("init", "initBaseViews", "initLayout", "initViews"), calls);
        // The library layout sits inside the content root.
        assertNotNull(screen.findViewById(R.id.base_id_content_root).findViewById(R.id.base_id_content_tween_progress));

        calls.clear();
        Page page = show(screen, Page.class);
        // The same four steps run for the fragment when show's transaction executes during idle.
        assertEquals(Arrays.asList("page init", "page initBaseViews", "page initLayout", "page initViews"), calls);
        assertNotNull(page.findViewById(R.id.base_id_content_tween_progress));
    }

    @Test
    public void statesShowOneOfContentProgressEmptyRetry() {
        Screen screen = start(Screen.class);
        View root = screen.getWindow().getDecorView();
        assertShown(root, R.id.base_id_content_root);
        screen.setLoading(true);
        assertShown(root, R.id.base_id_content_progress);
        screen.setEmptyAppearance("Nothing here", 0);
        screen.setEmpty(true);
        assertShown(root, R.id.base_id_content_empty);
        // The empty view shows the text given to setEmptyAppearance before setEmpty.
        assertEquals("Nothing here", screen.getEmpty().getText().toString());
        screen.setRetryAppearance("Try again", 0);
        screen.setRetry(true);
        assertShown(root, R.id.base_id_content_retry);
        assertEquals("Try again", screen.getRetry().getText().toString());
        final int[] retries = {0};
        // A one-element array lets the lambda count clicks, since captured locals must be
        // effectively final.
        screen.setOnRetryListener(() -> retries[0]++);
        screen.getRetry().performClick();
        assertEquals(1, retries[0]);
        // Turning retry off returns to the content, not to the empty state shown before it.
        screen.setRetry(false);
        assertShown(root, R.id.base_id_content_root);
    }

    @Test
    public void fragmentStatesAndRetryClick() {
        Page page = show(start(Screen.class), Page.class);
        page.setLoading(true);
        assertShown(page.getView(), R.id.base_id_content_progress);
        page.setEmpty(true);
        assertShown(page.getView(), R.id.base_id_content_empty);
        page.setRetryAppearance("Try again", 0);
        page.setRetry(true);
        assertShown(page.getView(), R.id.base_id_content_retry);
        final int[] retries = {0};
        page.setOnRetryListener(() -> retries[0]++);
        page.getRetry().performClick();
        assertEquals(1, retries[0]);
        // setLoading(false) returns to content even though retry, not loading, was the state on
        // screen.
        page.setLoading(false);
        assertShown(page.getView(), R.id.base_id_content_root);
    }

    @Test
    public void waitingDialogShowsCancelsAndShowsAgain() {
        Screen screen = start(Screen.class);
        screen.setWaitingDialog(true);
        // The most recently shown dialog, which here is the one setWaitingDialog(true) created.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.base_net_id_progress));
        screen.setWaitingDialog(false);
        // Hiding dismisses but keeps the Dialog; the next show reuses the same object, as the
        // assertSame checks.
        assertFalse(dialog.isShowing());
        screen.setWaitingDialog(true);
        assertTrue(dialog.isShowing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void addFragmentStacksAndFinishPopsBeforeFinishing() {
        Screen screen = start(Screen.class);
        Bundle args = new Bundle();
        // A string argument that must reach the fragment's getArguments unchanged.
        args.putString("goods", "42");
        screen.addFragment(Page.class, args, true);
        idle();
        Fragment page = screen.getSupportFragmentManager().findFragmentById(R.id.base_id_content_root);
        assertEquals("42", page.getArguments().getString("goods"));
        // The fragment's view is a direct child of the content root.
        assertSame(screen.findViewById(R.id.base_id_content_root), page.getView().getParent());

        ((Page) page).addFragment(Page2.class);
        // Page pushes Page2 through its own addFragment into the same content root; idle lets that
        // commit.
        idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.base_id_content_root) instanceof Page2);

        // Worked order: the first finish(true) pops Page2 back to Page, the second pops Page and
        // leaves the root empty with the activity still alive, and only the third finishes the
        // activity.
        screen.finish(true);
        idle();
        assertSame(page, screen.getSupportFragmentManager().findFragmentById(R.id.base_id_content_root));
        screen.finish(true);
        idle();
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.base_id_content_root));
        assertFalse(screen.isFinishing());
        screen.finish(true);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fullScreenActivityAndFragment() {
        Screen screen = start(Screen.class);
        int flags = screen.getWindow().getAttributes().flags;
        // Masking keeps just the full-screen bit, so other window flags don't affect the check.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Page page = show(screen, Page.class);
        // isShown needs every parent visible too, so the page and its layout are on screen in
        // full-screen mode.
        assertTrue(page.getView().isShown());
        assertTrue(page.findViewById(R.id.base_id_content_tween_progress).isShown());
    }
}
