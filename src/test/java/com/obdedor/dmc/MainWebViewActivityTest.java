/*
 * Robolectric tests of the app's launcher activity, MainWebViewActivity. launch() resolves the
 * activity from the launcher intent the package manager reports, so every test starts whatever the
 * manifest declares, freshly created. The tests check the first URL and JavaScript setting, that
 * https links on the shop host stay in the WebView while others leave as ACTION_VIEW intents, that
 * full progress ends the loading state, that back walks the WebView history, and that
 * MallDispatcher opens this same screen.
 */
package com.obdedor.dmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.obdedor.dmc.system.global.MallApplication;
import com.obdedor.dmc.system.global.MallDispatcher;
import com.obdedor.dmc.ui.activity.MainWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * What the app does. The launch test is also the app's start here: it starts the activity that the
 * manifest's launcher intent names and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MainWebViewActivityTest {
    /**
     * Expected first URL, compared exactly; its host and https scheme also mark which links the
     * link test expects to stay in the WebView.
     */
    private static final String SHOP = "https://test.shop.example/index.php?ctrl=site&action=index";

    private MainWebViewActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest names no launcher activity, and
        // the next line would then throw.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Loads the class by its name so exactly the manifest's choice is started; asSubclass
        // throws ClassCastException if it is not an Activity.
        Class<? extends Activity> clazz = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so the WebView has already
        // been told what to load on return; the cast fails if the launcher names another activity.
        return (MainWebViewActivity) Robolectric.buildActivity(clazz, launcher).setup().get();
    }

    private static WebView webView(Activity activity) {
        // findViewById returns null if main_webview is not in the activity's layout.
        return (WebView) activity.findViewById(R.id.main_webview);
    }

    @Test
    public void launchShowsTheShopPageWithJavaScript() throws Exception {
        MainWebViewActivity activity = launch();
        WebView webView = webView(activity);
        // Printed before the asserts, so the output shows the launched classes, URL and JavaScript
        // state even when an assertion fails.
        System.out.println("Started " + activity.getClass().getName() + " in " + activity.getApplication().getClass().getName()
                + ", WebView shows " + shadowOf(webView).getLastLoadedUrl()
                + " (JavaScript " + (webView.getSettings().getJavaScriptEnabled() ? "on" : "off") + ")");
        assertTrue(activity.getApplication() instanceof MallApplication);
        // The shadow records the URL given to loadUrl; nothing is fetched over the network.
        assertEquals(SHOP, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void followedLinkLoadsInTheSameWebView() throws Exception {
        WebView webView = webView(launch());
        String link = "https://test.shop.example/index.php?ctrl=goods&action=view";
        // True means the WebViewClient handled the link itself; the next line shows it did so by
        // loading it in the same WebView.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        // Off the shop, or off https, a link goes to the system's browser and not into the WebView.
        for (String other : new String[] {"https://elsewhere.example/", "http://test.shop.example/index.php"}) {
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, other));
            // Still the earlier shop link: the other URL never reached the WebView.
            assertEquals(link, shadowOf(webView).getLastLoadedUrl());
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only its own ACTION_VIEW with the URL as data.
            Intent viewed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, viewed.getAction());
            assertEquals(other, viewed.getDataString());
        }
    }

    @Test
    public void progressEndsTheLoadingState() throws Exception {
        MainWebViewActivity activity = launch();
        WebView webView = webView(activity);
        // Forces the loading state first so the progress callback has something to end; the
        // content root must go GONE.
        activity.setLoading(true);
        View content = activity.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_content_root);
        assertEquals(View.GONE, content.getVisibility());
        // Calls the WebChromeClient directly with 100, the end of onProgressChanged's 0 to 100
        // range; the activity then shows content and hides the progress view.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, activity.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_content_progress).getVisibility());
    }

    @Test
    public void backGoesBackInTheWebViewHistory() throws Exception {
        MainWebViewActivity activity = launch();
        WebView webView = webView(activity);
        ShadowWebView shadow = shadowOf(webView);
        // Makes the WebView report history, so the back key has a page to return to.
        shadow.setCanGoBack(true);
        // True means the activity consumed the key; the lines after it show it went back in the
        // WebView and did not finish.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Exactly one goBack call is recorded for one key press.
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void dispatcherOpensTheShopScreen() throws Exception {
        MainWebViewActivity activity = launch();
        // With a null context nothing is started, so the application's queue stays empty.
        MallDispatcher.goLoginActivity(null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        MallDispatcher.goLoginActivity(activity);
        // Read from the activity's shadow because the activity is the context passed to
        // goLoginActivity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainWebViewActivity.class.getName(), started.getComponent().getClassName());
    }
}
