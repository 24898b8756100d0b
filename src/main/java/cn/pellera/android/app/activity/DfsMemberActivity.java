package cn.pellera.android.app.activity;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pellera.android.R;

/**
 * DFS精品产区 / DFS会员 网页：extra "url"，"jpcq" 为 true 时是精品产区
 */
public class DfsMemberActivity extends BaseActivity {
    private WebView webView;
    private String url;
    private boolean jpcq;

    @Override
    protected void setUpContentView() {
        addViewToContent(R.layout.activity_dfs_member);
        url = getIntent().getStringExtra("url");
        jpcq = getIntent().getBooleanExtra("jpcq", false);
    }

    @Override
    protected void initView() {
        super.initView();
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initCustomTitle() {
        setVisibilityForBackTv(true);
        setVisibilityForRightTv(false);
        setActionbarTitle(jpcq ? R.string.dfs_jpcq : R.string.dfs_member);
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
