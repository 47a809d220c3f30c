// Stand-in for react-native-webview's com.reactnativecommunity.webview.RNCWebViewManager (not served as an Android
// artifact): makes a plain WebView with JavaScript on and a plain WebViewClient.
package com.reactnativecommunity.webview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

public class RNCWebViewManager extends ViewManager<WebView> {
    public static final String REACT_CLASS = "RNCWebView";

    public static class RNCWebView extends WebView {
        public RNCWebView(Context context) {
            super(context);
        }
    }

    public static class RNCWebViewClient extends WebViewClient {
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public WebView createViewInstance(ThemedReactContext reactContext) {
        RNCWebView webView = new RNCWebView(reactContext);
        webView.getSettings().setJavaScriptEnabled(true);
        addEventEmitters(reactContext, webView);
        return webView;
    }

    @Override
    public void addEventEmitters(ThemedReactContext reactContext, WebView view) {
        view.setWebViewClient(new RNCWebViewClient());
    }
}
