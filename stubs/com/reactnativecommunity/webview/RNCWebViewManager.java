// Stand-in for react-native-webview's com.reactnativecommunity.webview.RNCWebViewManager (not served as an Android
// artifact): makes a plain WebView with JavaScript on and a plain WebViewClient.
package com.reactnativecommunity.webview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

public class RNCWebViewManager extends ViewManager<WebView> {
    public static class RNCWebView extends WebView {
        public RNCWebView(Context context) {
            super(context);
        }
    }

    public static class RNCWebViewClient extends WebViewClient {
    }

    public String getName() {
        return "RNCWebView";
    }

    public WebView createViewInstance(ThemedReactContext reactContext) {
        RNCWebView webView = new RNCWebView(reactContext);
        webView.getSettings().setJavaScriptEnabled(true);
        addEventEmitters(reactContext, webView);
        return webView;
    }

    public void addEventEmitters(ThemedReactContext reactContext, WebView view) {
        view.setWebViewClient(new RNCWebViewClient());
    }
}
