package com.milalix.tinyapp.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milalix.taijiaoyinyue.R;
import com.milalix.tinyapp.widgets.CustomToolbar;

/**
 * Shows the page of the "url" extra; the toolbar shows the "title" extra, or the page's title
 * when there is none.
 */
public class WebViewActivity extends BaseActivity {

    CustomToolbar mToolbar;
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        mToolbar = (CustomToolbar) findViewById(R.id.tool_bar);
        mWebView = (WebView) findViewById(R.id.web_view);
        showTitleBack();
        // Final so the chrome client can tell whether a fixed title was given.
        final String title = getIntent().getStringExtra("title");
        // With an empty extra, the title is left to the page.
        if (!TextUtils.isEmpty(title)) setTitle(title);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView instead of the browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A fixed title from the intent is never replaced by page titles, including those
                // of later pages.
                if (TextUtils.isEmpty(title) && pageTitle != null) setTitle(pageTitle);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public CustomToolbar getToolbar() {
        return mToolbar;
    }
}
