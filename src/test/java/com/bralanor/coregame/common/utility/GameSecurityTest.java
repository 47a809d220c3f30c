package com.bralanor.coregame.common.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.bralanor.coregame.common.pc.security.GameSecurity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** PC-game bot prevention: the accelerometer tells a device at rest from a moving one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class GameSecurityTest {
    @Test
    public void deviceAtRestIsStillAndAShakeIsMoving() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        GameSecurity security = GameSecurity.Companion.getInstance("4", activity);
        security.startSensorEvent();
        // a moving reading counts at most once in 500 ms, counted from the start
        Thread.sleep(600);

        // lying on a table: gravity and a little noise
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0.05f, -0.04f, 9.86f}).build());
        assertFalse(security.isDeviceMoving());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {12f, 6f, 9.8f}).build());
        assertTrue(security.isDeviceMoving());
        security.stopSensorEvent();
    }
}
