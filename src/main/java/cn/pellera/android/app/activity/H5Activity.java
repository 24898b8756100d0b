/*
 * Hosts a WebView that loads the "url" extra in initData and keeps followed links inside the same
 * view. Load progress drives the progress bar, and the page title drives the action bar. Back
 * first steps through the WebView history before leaving, and the WebView is destroyed with the
 * activity. A subclass can set its own title, but a non-empty page title replaces it when
 * received.
 */
package cn.pellera.android.app.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.pellera.android.R;

/**
 * 应用内网页（用户协议、广告、订单详情、帮助中心等），读取 extra "url"
 */
public class H5Activity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private String url;

    @Override
    protected void setUpContentView() {
        addViewToContent(R.layout.activity_h5);
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initView() {
        super.initView();
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.web_progress);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the url in this view keeps navigation from being
                // handed to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at 100 and shows again when a new load reports less.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                    setActionbarTitle(title);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing or empty url leaves the view blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initCustomTitle() {
        setVisibilityForBackTv(true);
        setVisibilityForRightTv(false);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
