/*
 * Shows, in a WebView, the URI carried as the data of the launching intent. inflateBinding builds
 * the binding from a layout whose root must be a WebView, and onCreate reads that binding after
 * the superclass call to configure the view and load the page.
 */
package com.dalsarel.anplayer.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import listeners.ViewBindingActivity;

import app.ui.bindings.WebViewBinding;

import com.dalsarel.anplayer.R;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class BrowserActivity extends ViewBindingActivity<WebViewBinding> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the binding is null, nothing is configured or loaded.
        if (binding != null) {
            WebView mWebView = binding.root;
            Intrinsics.checkNotNullExpressionValue(mWebView, "");
            mWebView.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps link navigation inside this WebView.
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.loadUrl(String.valueOf(getIntent().getData()));
        }
    }

    @Override
    public WebViewBinding inflateBinding(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.an_activity_browser, null, false);
        Objects.requireNonNull(view, "rootView");
        // The cast throws ClassCastException unless the layout root is a WebView.
        return new WebViewBinding((WebView) view);
    }
}
