package apps.rummycircle.com.mobilerummy.appupgrade.downloadactivity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import apps.rummycircle.com.mobilerummy.R;

import bralanor.utils.NativeUtil;

/**
 * downloadActivity which is shown while the updated apk is being downloaded
 */

public class UpgradeDownloadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_download);
        // Marks the download as in progress for the rest of the app; this runs again on every
        // recreation, such as after rotation.
        NativeUtil.getInstance().setDownloadInProgress(true);
    }


    /**
     * overriding this method to avoid back press during download activity, if back button is pressed then do nothing
     */
    @Override
    public void onBackPressed() {
    }
}
