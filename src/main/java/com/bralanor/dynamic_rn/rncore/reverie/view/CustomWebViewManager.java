/*
 * Provides React Native with a web view component registered as RCTCustomWebView, built on the
 * community web view manager. Each view it creates gets a chrome client that asks the user, in a
 * dialog on the current activity, before granting location or media-resource requests. That client
 * sends file picking to the module reached through the package set by setPackage and swallows
 * console output, and autoplay without a user gesture is turned on. A page client inspects URLs as
 * they start loading and hands some of them to other apps through intents.
 */
package com.bralanor.dynamic_rn.rncore.reverie.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.reactnativecommunity.webview.RNCWebViewManager;

import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;

@ReactModule(name = CustomWebViewManager.REACT_CLASS)
public class CustomWebViewManager extends RNCWebViewManager {

    public static final String REACT_CLASS = "RCTCustomWebView";
    /**
     * Stays null until setPackage is called; getModule dereferences it, so it must be set before a
     * page opens a file picker.
     */
    private CustomWebViewPackage aPackage;

    public CustomWebViewModule getModule() {
        return aPackage.getModule();
    }

    public CustomWebViewPackage getPackage() {
        return aPackage;
    }

    public void setPackage(CustomWebViewPackage rnPackage) {
        this.aPackage = rnPackage;
    }

    /**
     * Sets only CustomWebViewClient on the view; a new client instance is made for each view.
     */
    @Override
    public void addEventEmitters(ThemedReactContext reactContext, WebView view) {
        view.setWebViewClient(new CustomWebViewClient());
    }


    @Override
    public WebView createViewInstance(ThemedReactContext reactContext) {
        // The cast relies on the superclass returning its RNCWebView type.
        RNCWebView root = (RNCWebView) super.createViewInstance(reactContext);
        root.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // With no activity to show a dialog, location is refused at once; the final false
                // keeps the decision from being remembered, so the page may ask again.
                Activity activity = reactContext.getCurrentActivity();
                if (activity == null) {
                    callback.invoke(origin, false, false);
                    return;
                }
                // Non-cancelable, so the callback is always answered by one of the two buttons and
                // never left pending.
                new AlertDialog.Builder(activity)
                        .setMessage(origin + " wants to use your location")
                        .setPositiveButton("Allow", (dialog, which) -> callback.invoke(origin, true, false))
                        .setNegativeButton("Deny", (dialog, which) -> callback.invoke(origin, false, false))
                        .setCancelable(false)
                        .show();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                Log.d("", "onPermissionRequest");
                // Same pattern as location: the request is denied outright when no activity is in
                // front.
                Activity activity = reactContext.getCurrentActivity();
                if (activity == null) {
                    request.deny();
                    return;
                }
                // Allow grants every resource the page asked for, so the answer is all or nothing;
                // a request for both camera and microphone gets both or neither.
                new AlertDialog.Builder(activity)
                        .setMessage(request.getOrigin() + " wants to use: " + TextUtils.join(", ", request.getResources()))
                        .setPositiveButton("Allow", (dialog, which) -> request.grant(request.getResources()))
                        .setNegativeButton("Deny", (dialog, which) -> request.deny())
                        .setCancelable(false)
                        .show();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The module's return value is passed straight back; under the WebChromeClient
                // contract, true means filePathCallback will be invoked later.
                return (getModule()).startPhotoPickerIntent(filePathCallback, fileChooserParams);
            }


            @Override
            public boolean onConsoleMessage (ConsoleMessage consoleMessage){
                // Returning true marks each message handled, which suppresses the default console
                // logging.
                return true;
            }


        });

        // Lets page audio and video start without a tap from the user.
        root.getSettings().setMediaPlaybackRequiresUserGesture(false);
        return root;
    }



    @Override
    public String getName() {
        return REACT_CLASS;
    }

    public static class CustomWebViewClient extends RNCWebViewManager.RNCWebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The superclass runs first, so its page-start handling happens even when the load is
            // then stopped or redirected.
            super.onPageStarted(view, url, favicon);
            // Any exception, such as no activity to handle an intent or a null url, is logged and
            // the remaining checks are skipped.
            try {
                // Acts only when the app with that package is installed. The load is stopped and
                // the view steps back a page before a share chooser aimed at that package opens;
                // otherwise the page loads normally.
                if(url.contains("baf_facebook")) {
                    PackageManager packageManager = view.getContext().getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage("com.facebook.katana");
                    if (intent != null) {
                        view.stopLoading();
                        view.goBack();
                        startIntent("com.facebook.katana", "baf_facebook", view);
                    }
                }

                // Loading stops whether or not the target app is installed, and nothing is opened
                // if it is missing. There is no return here, so the later checks still run on the
                // same url.
                if(url.contains("intent://") && url.contains("com.facebook.orca")) {
                    PackageManager packageManager = view.getContext().getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage("com.facebook.orca");
                    view.stopLoading();
                    if (intent != null) {
                        String uriToFBMessenger = url.replace("intent://","fb-messenger://");
                        Intent msgintent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriToFBMessenger));
                        msgintent.setPackage("com.facebook.orca");
                        view.getContext().startActivity(msgintent);
                    }
                }

                // Unlike the checks above, this branch and the mailto branch end the method once
                // they match.
                if (url.contains("twitter") || url.contains("whatsapp://")) {
                    Intent favIntent;
                    String uri = url;
                    if (url.contains("whatsapp")) {
                        PackageManager packageManager = view.getContext().getPackageManager();
                        Intent intent = packageManager.getLaunchIntentForPackage("com.whatsapp");
                        // If the app is missing, the URI is switched to its store listing, so the
                        // user lands on an install page instead of a link nothing can open.
                        if (intent == null) {
                            uri = "market://details?id=com.whatsapp";
                        }

                        favIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    } else {
                        // Other matches open the unchanged URL as a view intent and leave the
                        // choice of handler to the system.
                        favIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    }

                    view.stopLoading();
                    view.getContext().startActivity(favIntent);
                    return;
                }

                // Opens a chooser titled "Send email" that lists apps accepting SENDTO for that
                // mailto data.
                if (url.contains("mailto:")) {
                    Uri uri = Uri.parse(url);
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.setData(uri);
                    view.stopLoading();
                    view.getContext().startActivity(Intent.createChooser(sendIntent, "Send email"));
                    return;
                }
            } catch (Exception e) {
                Log.e("CustomeWebViewManger", "error in onPageStarted", e);
            }
        }



        /**
         * Builds a plain-text SEND intent restricted to packageName, with no text extra, and shows
         * it in a chooser. A launch failure is logged here and never reaches onPageStarted.
         */
        private void startIntent(String packageName, String s, WebView webView) {
            Intent waIntent = new Intent();
            waIntent.setAction(Intent.ACTION_SEND);
            waIntent.setType("text/plain");


            waIntent.setPackage(packageName);
            try {
                Intent ii = Intent.createChooser(waIntent, "Share");
                webView.getContext().startActivity(ii);
            } catch (Exception e) {
                Log.e("CustomWebViewManger", "error in startIntent", e);
            }

        }
    }

}
