package apps.rummycircle.com.mobilerummy;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.bumptech.glide.Glide;

import bralanor.utils.NativeUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>
 * DownloadIntentService is used to download splash image at the background.
 * </p>
 */

public class DownloadIntentService extends IntentService {

    /**
     * Debug purpose.
     */
    public static final String TAG = DownloadIntentService.class.getSimpleName();

    /**
     * Constructor of the {@link DownloadIntentService} service.
     */
    public DownloadIntentService() {
        // IntentService uses this name for its worker thread.
        super("DownloadIntentService");
    }

    /**
     * Download and store the splash image from {@link NativeUtil#SPLASH_IMAGE_URL}.
     *
     * @param intent Intent with caller data.
     */
    @SuppressLint("LongLogTag")
    @Override
    protected void onHandleIntent(Intent intent) {
        // Steps run in order: back up the current splash, download the new one, then reset the
        // launch count to 1. The count is reset even when the download fails.
        Log.d(TAG, "onHandleIntent(): " + "splashImageUrl: " + NativeUtil.SPLASH_IMAGE_URL);

        //First save the old bitmap of splash.png
        copyOldBitmap();

        //Now download the image.
        downloadAndSaveSplashImage(NativeUtil.SPLASH_IMAGE_URL);

        //Set splash launch count to 1
        PreferenceManager.getInstance(this).setSplashLaunchCount(1);
    }

    /**
     * Downloads splash image and saves it as splash.png in the app's files directory.
     *
     * @param url URL of splash image.
     */
    @SuppressLint("LongLogTag")
    public void downloadAndSaveSplashImage(String url) {
        Log.d(TAG, "downloadFile(): " + url);
        if (!TextUtils.isEmpty(url)) {
            try {
                // submit().get() blocks. That is allowed here because onHandleIntent runs on the
                // worker thread, not the main thread.
                Bitmap bitmap = Glide
                        .with(DownloadIntentService.this)
                        .asBitmap()
                        .load(url)
                        .submit()
                        .get();
                if (bitmap != null) {
                    // The file keeps the .png name, but its content is JPEG at quality 90.
                    FileOutputStream fileOutputStream = openFileOutput("splash.png", Context.MODE_PRIVATE);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                    // The URL is stored only after the file is written, so a failed download
                    // leaves the previous URL in place.
                    fileOutputStream.close();

                    //Remember the URL of the saved splash image
                    PreferenceManager
                            .getInstance(this)
                            .setSplashImageUrl(NativeUtil.SPLASH_IMAGE_URL);
                }
            } catch (Exception exception) {
                Log.e(TAG, "downloadAndSaveSplashImage(): " + exception.getMessage());
            }
        }
    }


    /**
     * Saves the current splash image as old splash image.
     */
    @SuppressLint("LongLogTag")
    private void copyOldBitmap() {
        try {
            // On first run splash.png does not exist. openFileInput then throws
            // FileNotFoundException and nothing is copied.
            FileInputStream fileInputStream = openFileInput("splash.png");
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
            fileInputStream.close();
            // If decoding fails, any earlier splashOld.png is left as it was.
            if (bitmap != null) {
                FileOutputStream fileOutputStream = openFileOutput("splashOld.png", Context.MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.close();
            }
        } catch (IOException ioException) {
            Log.e(TAG, "splashImageLoading(): " + ioException.getMessage());
        }
    }
}
