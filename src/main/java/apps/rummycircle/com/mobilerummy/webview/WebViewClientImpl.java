/*
 * Serves tutorial web content from the app's bundled assets instead of the network: each
 * intercepted request's URL path is looked up under the "tutorial" asset folder and, if found,
 * streamed back with a MIME type picked from the file extension. Two overloads cover the older
 * string-URL callback and the request-object callback added in Lollipop. Both return null, letting
 * the WebView load normally, when the activity is gone or finishing, and fall back to the default
 * handling when the asset cannot be opened.
 */
package apps.rummycircle.com.mobilerummy.webview;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import apps.rummycircle.com.mobilerummy.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class WebViewClientImpl extends WebViewClient {

    private final String TAG = WebViewClientImpl.class.getSimpleName();
    /**
     * Taken from the weak reference once at construction; a null here disables all asset
     * interception.
     */
    private BaseActivity activity;

    public WebViewClientImpl(WeakReference<BaseActivity> activityWeakReference) {
        activity = activityWeakReference.get();
    }

    /**
     * String-URL variant; it differs from the newer overload by having no .ico skip and by not
     * printing the exception.
     */
    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Log.d(TAG, "shouldInterceptRequest(): url: " + url);
        WebResourceResponse response = null;
        if (activity != null && !activity.isFinishing()) {
            AssetManager assetManager = activity.getAssets();
            try {
                Uri uri = Uri.parse(url);
                String filePath = uri.getPath();
                InputStream inputStream = assetManager.open("tutorial" + filePath);
                if (inputStream != null) {
                    // The type comes from the last path segment only, so "logo.png" gives
                    // "image/png"; the charset is declared as UTF-8 even for images and audio.
                    response = new WebResourceResponse(
                            getMimeType(filePath.substring(filePath.lastIndexOf("/") + 1)),
                            "UTF-8",
                            inputStream
                    );
                } else {
                    response = super.shouldInterceptRequest(view, url);
                }
            } catch (IOException e) {
                response = super.shouldInterceptRequest(view, url);
            }
        }
        return response;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d(TAG, "onPageFinished(): url: " + url);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Log.d(TAG, "shouldInterceptRequest1(): url: " + request.getUrl());
        WebResourceResponse response = null;
        if (activity != null && !activity.isFinishing()) {
            AssetManager assetManager = activity.getAssets();
            try {
                String filePath = request.getUrl().getPath();
                // Favicon requests return null at once, so the WebView fetches them itself without
                // an asset lookup.
                if (filePath.endsWith(".ico")) {
                    // Skipping the custom interception for ico urls
                    return null;
                }
                InputStream inputStream = assetManager.open("tutorial" + filePath);
                if (inputStream != null) {
                    response = new WebResourceResponse(
                            getMimeType(filePath.substring(filePath.lastIndexOf("/") + 1)),
                            "UTF-8",
                            inputStream
                    );
                } else {
                    response = super.shouldInterceptRequest(view, request);
                }
            } catch (IOException e) {
                e.printStackTrace();
                response = super.shouldInterceptRequest(view, request);
            }
        }
        return response;
    }

    /**
     * Uses the text after the last dot, lowercased, so "logo.JPG" gives "image/jpeg" and "song.mp3"
     * gives "audio/mp3". A name with no dot is treated entirely as the extension, and any unlisted
     * extension gets no type.
     */
    private String getMimeType(String fileName) {
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        String mimeType = "";
        extension = extension.toLowerCase();

        if (extension.equals("png") || extension.equals("jpg") || extension.equals("jpeg")) {
            mimeType = "image/" + (extension.equals("jpg") ? "jpeg" : extension);
        } else if (extension.equals("mp3")) {
            mimeType = "audio/" + extension;
        } else if (extension.equals("js")) {
            mimeType = "application/javascript";
        }

        return mimeType;
    }
}
