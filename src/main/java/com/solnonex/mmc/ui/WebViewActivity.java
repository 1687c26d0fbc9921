/*
 * Web page screen: the intent carries the header title and the URL, and the page loads into the
 * layout's webView.
 */
package com.solnonex.mmc.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solnonex.mmc.R;

/**
 * Shows the page of the "key_params_url" extra under the "key_params_header_title" header.
 */
public class WebViewActivity extends WYActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initHeaderView(getIntent().getStringExtra("key_params_header_title"));
        WebView webView = (WebView) findViewById(R.id.webView);
        // Without a client, link clicks would leave for another app; with it they load here.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("key_params_url"));
    }
}
