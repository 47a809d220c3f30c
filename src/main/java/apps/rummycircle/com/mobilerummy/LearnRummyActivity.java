/*
 * Shows a chooser between the rummy tutorial and a demo game, plus a close button, and reports the
 * view and each click to NewAnalytics with metadata built from the tutorial_source extra. The
 * tutorial choice opens TutorialWebViewActivity and closes the chooser. The demo choice returns
 * RESULT_OK with a DEMO_LAUNCH_FROM_TUTORIAL flag, finishes, and shortly after asks the Cocos
 * engine on its GL thread to start the demo; close only finishes.
 */
package apps.rummycircle.com.mobilerummy;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TutorialWebViewActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class LearnRummyActivity extends Activity implements View.OnClickListener {

    /**
     * Computed once in onCreate and reused by every click event, so all events from one showing
     * carry the same metadata.
     */
    private String metaData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_rummy);

        View decorView = getWindow().getDecorView();
        // Early flags on the window's decor view; onResume later applies the fuller immersive set
        // to parentLayout.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);


        findViewById(R.id.basic_of_rummy_imageView).setOnClickListener(this);
        findViewById(R.id.demo_game_imageView).setOnClickListener(this);
        findViewById(R.id.learn_rummy_close_button).setOnClickListener(this);

        metaData  = NativeUtil.getLearnRummyAnalyticsMetaData(this, getIntent().getStringExtra("tutorial_source"));

        //Native analytics
        NewAnalytics.getInstance(this).sendNewAnalytics(
                NewAnalytics.getInstance(this).getStringifyJsonModified(
                        "view_displayed",
                        "lobby/learnRummy/tutorialDemoChooserScreen",
                        metaData,
                        null,
                        String.valueOf(System.currentTimeMillis()),
                        "lobby/learnRummy/tutorialDemoChooserScreen"));
    }


    private void showFullScreen() {
        View decorView = findViewById(R.id.parentLayout);
        int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fuller flags apply only above KitKat, so on KitKat and earlier just the two flags
        // from onCreate take effect.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            showFullScreen();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basic_of_rummy_imageView:
                //Native analytics
                NewAnalytics.getInstance(this).sendNewAnalytics(
                        NewAnalytics.getInstance(this).getStringifyJsonModified(
                                "clicked",
                                "lobby/learnRummy/tutorialDemoChooserScreen/tutorialButton",
                                metaData,
                                null,
                                String.valueOf(System.currentTimeMillis()),
                                "lobby/learnRummy/tutorialScreen"));

                Intent intentTutorial = new Intent(LearnRummyActivity.this, TutorialWebViewActivity.class);
                // The tutorial runs from START to DEMO and receives the same source the chooser
                // was opened with.
                intentTutorial.putExtra("tutorial_start", "START");
                intentTutorial.putExtra("tutorial_end", "DEMO");
                intentTutorial.putExtra("tutorial_source", getIntent().getStringExtra("tutorial_source"));
                startActivity(intentTutorial);
                // Finishing removes the chooser, so backing out of the tutorial skips it.
                finish();
                break;

            case R.id.demo_game_imageView:
                //Native analytics
                NewAnalytics.getInstance(this).sendNewAnalytics(
                        NewAnalytics.getInstance(this).getStringifyJsonModified(
                                "clicked",
                                "lobby/learnRummy/tutorialDemoChooserScreen/demoButton",
                                metaData,
                                null,
                                String.valueOf(System.currentTimeMillis()),
                                "lobby/learnRummy/demoScreen"));

                Intent intent = new Intent();
                intent.putExtra("DEMO_LAUNCH_FROM_TUTORIAL", true);
                // The result reaches the caller only if it started this screen for a result; the
                // extra tells it the demo was chosen here.
                setResult(RESULT_OK, intent);
                finish();
                // The Handler posts to the main looper after 40 ms, so the demo launch is
                // requested after finish has been called; getIntent still returns this screen's
                // intent then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the engine activity's static reference is null the demo is silently
                        // not launched.
                        if (org.cocos2dx.javascript.AppActivity.app != null) {
                            org.cocos2dx.javascript.AppActivity.app.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A missing extra becomes the text null through
                                        // String.valueOf. Backslashes are doubled before quotes
                                        // are escaped so the added backslashes are not doubled
                                        // again; for example a'b becomes a\'b, giving
                                        // UGCUtils.launchGameDemo('a\'b').
                                        String tutorial_source = getIntent().getStringExtra("tutorial_source");
                                        // Escape the value so it stays inside the JS string literal
                                        String escapedSource = String.valueOf(tutorial_source)
                                                .replace("\\", "\\\\")
                                                .replace("'", "\\'");
                                        Cocos2dxJavascriptJavaBridge.evalStringWrapper(
                                                "UGCUtils.launchGameDemo('" + escapedSource + "')");
                                    } catch (Exception e) {
                                        // Failures in the script call are only printed, with the
                                        // chooser already closed.
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }, 40);

                break;

            case R.id.learn_rummy_close_button:
                //Native analytics
                NewAnalytics.getInstance(this).sendNewAnalytics(
                        NewAnalytics.getInstance(this).getStringifyJsonModified(
                                "clicked",
                                "lobby/learnRummy/tutorialDemoChooserScreen/closeButton",
                                metaData,
                                null,
                                String.valueOf(System.currentTimeMillis()),
                                "/player/nativelobby.html"));

                // Close only logs and finishes, returning no result data.
                finish();
                break;
            default:
                break;
        }
    }
}
