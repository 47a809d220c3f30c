/*
 * Shows a screen after a script-layer exception, sends the passed stack trace to the log and
 * Crashlytics, and restarts the app's start screen when the relaunch button is tapped.
 */
package apps.rummycircle.com.mobilerummy;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;

import org.cocos2dx.javascript.InitActivity;

public class ReactExceptionActivity extends AppCompatActivity implements View.OnClickListener {

    static final String TAG = ReactExceptionActivity.class.getSimpleName();
    private Button mRelaunchButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_react_exception);
        initializeViews();

        // The trace arrives as the stack_trace_string extra. A null value skips logging; otherwise
        // Crashlytics records it at WARN level under the ReverieJSException tag.
        String jsStackTrace = getIntent().getExtras().getString("stack_trace_string");

        if(jsStackTrace != null){
            Log.e(TAG, "onCreate: ReactExceptionActivity: "+ jsStackTrace);
            Crashlytics.log(Log.WARN,"ReverieJSException",jsStackTrace);
        }


    }

    private void initializeViews(){
        mRelaunchButton = (Button)findViewById(R.id.relaunchBtn);
        mRelaunchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relaunchBtn:
                Intent intent = null;
                // Both literals are equal, so this branch always picks InitActivity. The else path
                // chooses between the old and new splash screens by the ui_path string.
                if("zalletia".equalsIgnoreCase("zalletia")) {
                    intent = new Intent(this, InitActivity.class);
                }else {
                    if(getString(R.string.ui_path).equalsIgnoreCase("old")) {
                        intent = new Intent(this, SplashOldActivity.class);
                    }else {
                         intent = new Intent(this, SplashActivity.class);
                    }
                }
                startActivity(intent);
                break;
        }
    }
}
