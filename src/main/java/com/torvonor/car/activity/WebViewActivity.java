/*
 * Web page screen: initView sets up a WebView with JavaScript and DOM storage and makes each
 * page's title the toolbar title, and initData loads the url extra. Back steps through page
 * history and closes the screen only when none is left.
 */
package com.torvonor.car.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvonor.car.R;
import com.torvonor.car.base.BaseActivity;
import com.torvonor.car.base.annoation.XmlLayoutResId;
import com.torvonor.car.base.widget.BaseToolBar;
import com.torvonor.car.base.widget.ProgressWebView;

/**
 * Shows the web page whose full address is in extra "url" (banners); the title follows the page.
 */
@XmlLayoutResId(contentId = R.layout.activity_web_view)
public class WebViewActivity extends BaseActivity {

    private BaseToolBar mToolBar;
    private ProgressWebView mWebView;

    @Override
    protected void initView() {
        mToolBar = findViewById(R.id.toolbar);
        // Routed through onBackPressed so the toolbar back also walks page history first.
        mToolBar.setLeftTitleClickListener(v -> onBackPressed());
        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Links open inside this view, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Runs each time a page reports its title, so the toolbar follows navigation
                // inside the view.
                mToolBar.setMainTitle(title);
            }
        });
    }

    @Override
    protected void initData() {
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
