package com.obdedor.dmc.ui.activity;

import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdedor.dmc.R;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseSystemActivity;

public class MainWebViewActivity extends BaseSystemActivity {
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
        webview.loadUrl("http://test.shop.example/index.php?ctrl=site&action=index");
        webview.reload();
        webview.getSettings().setJavaScriptEnabled(true); // 设置支持javascript
       // 不调用第三方浏览器,即使用本WebView组件加载显示页面
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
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
                System.exit(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
