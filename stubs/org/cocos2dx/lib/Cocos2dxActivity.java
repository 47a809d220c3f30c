// Stands in for the Cocos2d-x engine's Java host activity (org.cocos2dx.lib.Cocos2dxActivity, customised fork):
// no GL surface and no native engine; the "GL thread" is the main looper, mFrameLayout is the content frame.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;
    protected FrameLayout mFrameLayout = null;
    private final Handler glHandler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public void runOnGLThread(final Runnable runnable) {
        glHandler.post(runnable);
    }
}
