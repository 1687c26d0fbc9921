/*
 * Fragment whose whole view is a code-built WebView loading the key_params_url URL.
 */
package com.solnonex.mmc.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 商品参数: the product's params page ("key_params_url") in a WebView.
 */
public class ProductParamWebViewFragment extends WYFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        // With this client set, link clicks load in this WebView rather than going to another app.
        webView.setWebViewClient(new WebViewClient());
        // bundle is set in WYFragment.onCreate, which runs before onCreateView.
        webView.loadUrl(bundle.getString("key_params_url"));
        return webView;
    }
}
