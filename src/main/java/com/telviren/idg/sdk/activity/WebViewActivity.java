/*
 * Shows a web page whose address and toolbar title come from the launching intent, in a WebView
 * with wide viewport and DOM storage enabled.
 */
package com.telviren.idg.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.ids.ViewIds;
import app.ids.LayoutRes;
import app.ekyc.capture.StringUtils;

import com.telviren.idg.sdk.widget.EkycToolbar;

public
class WebViewActivity extends AppCompatActivity {

    /**
     * Bound as the toolbar's click listener, so any tap on the toolbar acts like the back button.
     */
    private void onToolbarBackClick(View view) {
        onBackPressed();
    }

    public final void setupWebView() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("extra.URL");
        String title = intent.getStringExtra("extra.TITLE");
        EkycToolbar toolbar = findViewById(ViewIds.toolbarDecree);
        toolbar.setText(title);
        toolbar.setOnClickListener(this::onToolbarBackClick);
        WebView webViewDecree = findViewById(ViewIds.webviewDecree);
        webViewDecree.setVerticalScrollbarOverlay(true);
        webViewDecree.setHorizontalScrollbarOverlay(true);
        webViewDecree.getSettings().setUseWideViewPort(true);
        webViewDecree.getSettings().setDomStorageEnabled(true);
        // A null or empty URL extra falls back to a fixed policy page, so the view never loads an
        // empty address.
        webViewDecree.loadUrl(
            StringUtils.isNullOrEmpty(url) ? "https://docs.example/vi/policy" : url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.ekyc_activity_webview);
        // Must follow setContentView, because setupWebView looks up the toolbar and WebView in
        // that layout.
        setupWebView();
    }
}
