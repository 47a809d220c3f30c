package com.bralanor.dynamic_rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralanor.dynamic_rn.rncore.ui.RNExceptionActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The RN crash screen shows and reports the trace it was started with and offers the relaunch button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RNExceptionActivityTest {
    @Test
    public void recordsTheTraceAndShowsRelaunch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RNExceptionActivity.class)
                .putExtra("stack_trace_string", "java.lang.IllegalStateException: js crashed");
        RNExceptionActivity activity = Robolectric.buildActivity(RNExceptionActivity.class, intent).setup().get();

        List<Throwable> recorded = FirebaseCrashlytics.getInstance().exceptions;
        assertEquals("java.lang.IllegalStateException: js crashed", recorded.get(recorded.size() - 1).getMessage());
        TextView message = activity.findViewById(com.bralanor.coregame.dynamicRN.R.id.exceptionMessageTv);
        assertEquals("java.lang.IllegalStateException: js crashed", message.getText().toString());
        View relaunch = activity.findViewById(com.bralanor.coregame.dynamicRN.R.id.relaunchBtn);
        assertEquals(View.VISIBLE, relaunch.getVisibility());
        assertTrue(relaunch.hasOnClickListeners());
    }
}
