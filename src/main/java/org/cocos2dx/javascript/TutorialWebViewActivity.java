package org.cocos2dx.javascript;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;
import bralanor.webview.RCWebViewJavaScriptInterface;

/**
 * Full-screen geo tutorial page. Extras tutorial_start, tutorial_end and tutorial_source become
 * the page's start_screen, end_screen and source query parameters; the page talks back through
 * the "Android" bridge (RCWebViewJavaScriptInterface), which returns DEMO_LAUNCH_FROM_TUTORIAL.
 */
public class TutorialWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUserAgentString(NativeUtil.getInstance().getCustomUserAgent());
        webView.setBackgroundColor(Color.BLACK);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new RCWebViewJavaScriptInterface(this, webView), "Android");
        setContentView(webView);
        String source = getIntent().getStringExtra("tutorial_source");
        webView.loadUrl(UrlUtil.webUrl + NativeUtil.TUTORIAL_BASE_URL
                + "?start_screen=" + getIntent().getStringExtra("tutorial_start")
                + "&end_screen=" + getIntent().getStringExtra("tutorial_end")
                + "&source=" + (source == null ? "" : source));
    }
}
