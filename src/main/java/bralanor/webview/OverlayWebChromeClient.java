package bralanor.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;

/**
 * Chrome client of the overlay web view: a page's file input opens the image picker; each pick
 * gets a new numbered file under the cache folder, which the delegate is told about
 * (onNewImageAvailable) before the picker opens.
 */
public class OverlayWebChromeClient extends WebChromeClient {

    public static final int FILE_CHOOSER_REQUEST_CODE = 1;

    public interface OverlayWebChromeClientDelegate {
        void onNewImageAvailable(Uri filepath, int fileCounter);
    }

    private final Activity activity;
    private OverlayWebChromeClientDelegate delegate;
    private ValueCallback<Uri[]> filePathCallback;
    private int fileCounter = 0;

    public OverlayWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    public void setDelegate(OverlayWebChromeClientDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (filePathCallback != null)
            filePathCallback.onReceiveValue(null);
        filePathCallback = callback;

        fileCounter++;
        Uri imageUri = Uri.fromFile(new File(activity.getCacheDir(), "upload_" + fileCounter + ".jpg"));
        if (delegate != null)
            delegate.onNewImageAvailable(imageUri, fileCounter);

        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("image/*");
        try {
            activity.startActivityForResult(Intent.createChooser(pick, "Image Chooser"), FILE_CHOOSER_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
            return false;
        }
        return true;
    }

    /** The picker's result, passed on by the host activity: the picked image goes to the page's file input. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallback == null)
            return;
        filePathCallback.onReceiveValue(resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                ? new Uri[]{data.getData()} : null);
        filePathCallback = null;
    }
}
