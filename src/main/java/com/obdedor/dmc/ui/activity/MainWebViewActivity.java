/*
 * Shows the shop page in a single WebView. Links on the shop's scheme and host stay inside the
 * view, and all other links go to whatever app handles ACTION_VIEW. initViews relies on the layout
 * set by initLayout to find main_webview. The back key walks the WebView history before ending the
 * process.
 */
package com.obdedor.dmc.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdedor.dmc.R;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseSystemActivity;

public class MainWebViewActivity extends BaseSystemActivity {
    /**
     * Link routing uses only the scheme and host of this URI; the full string is the start page.
     */
    private static final Uri SHOP_URI = Uri.parse("https://test.shop.example/index.php?ctrl=site&action=index");
    private WebView webview;
    @Override
    protected void initLayout() {
        setContentView(R.layout.activty_main_web_view);
    }

    @Override
    protected void initSystemBar() {

    }

    @Override
    protected void initViews() {
        webview = (WebView) findViewById(R.id.main_webview);
        webview.loadUrl(SHOP_URI.toString());
        webview.reload();
        webview.getSettings().setJavaScriptEnabled(true); // 设置支持javascript
       // 商城的https页面不调用第三方浏览器,即使用本WebView组件加载显示页面;其他链接交给系统浏览器
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (SHOP_URI.getScheme().equals(uri.getScheme()) && SHOP_URI.getHost().equals(uri.getHost())) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                // Returning true stops the WebView from loading the URL itself; in-shop URLs are
                // loaded by the explicit loadUrl above.
                return true;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            //获取加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    setLoading(false);
                }
                else {
                    setLoading(false);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webview.canGoBack()) {
                webview.goBack();
                return true;
            } else {
                // With no history left, the whole process is terminated rather than the activity
                // being finished, so super.onKeyDown is not reached.
                System.exit(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
