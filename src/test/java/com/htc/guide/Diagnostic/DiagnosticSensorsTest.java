package com.htc.guide.Diagnostic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.htc.guide.AppRunner;
import com.htc.guide.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

/** The G-sensor, light sensor and proximity tests, fed by the sensor manager. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticSensorsTest {

    private ShadowSensorManager sensors;
    private GSensorTestActivity gsensor;

    @Before
    public void setUp() throws Exception {
        AppRunner.device("phone");
        sensors = shadowOf((SensorManager) AppRunner.app().getSystemService(Context.SENSOR_SERVICE));
    }

    @After
    public void tearDown() {
        if (gsensor != null) {
            // Ends the monitor thread of a run the test left going.
            gsensor.monitorRunning = false;
        }
    }

    private Sensor add(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        return sensor;
    }

    private void send(Sensor sensor, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
        AppRunner.idle();
    }

    private static String result(Activity test) {
        View result = test.findViewById(R.id.pass_result);
        return result.getVisibility() == View.VISIBLE ? ((TextView) result).getText().toString() : "";
    }

    /** Opens the test, lets the screen pause and resume first: it still reads Start, and one press runs it. */
    private static Activity startAfterAPause(int code) throws Exception {
        ActivityController<? extends Activity> screen = DiagnosticRun.open(code, false);
        screen.pause().resume();
        Activity test = screen.get();
        assertEquals("Start", DiagnosticRun.text(test, R.id.test_button));
        DiagnosticRun.tap(test, R.id.test_button);
        assertEquals("Stop", DiagnosticRun.text(test, R.id.test_button));
        return test;
    }

    /** Waits (in real time) until the monitor thread shows the reading with this Z, then reads its judgement. */
    private String judged(float z) throws InterruptedException {
        for (int i = 0; i < 100 && !DiagnosticRun.text(gsensor, R.id.gsensor_z_result).equals("Z: " + z); i++) {
            Thread.sleep(50);
            AppRunner.idle();
        }
        assertEquals("Z: " + z, DiagnosticRun.text(gsensor, R.id.gsensor_z_result));
        TextView solution = (TextView) ((ViewGroup) gsensor.findViewById(R.id.gsensor_solution)).getChildAt(0);
        for (int i = 0; i < 20 && solution.getText().length() == 0; i++) {
            Thread.sleep(50);
            AppRunner.idle();
        }
        return solution.getText().toString();
    }

    /** Whether the monitor thread, at its end, stops listening to the sensor. */
    private boolean unregistered() throws InterruptedException {
        for (int i = 0; i < 40 && sensors.hasListener(gsensor); i++) {
            Thread.sleep(50);
        }
        return !sensors.hasListener(gsensor);
    }

    @Test
    public void gsensorPassesFlatScreenUpAfterCountdown() throws Exception {
        Sensor accelerometer = add(Sensor.TYPE_ACCELEROMETER);
        ActivityController<? extends Activity> screen = DiagnosticRun.open(3, false);
        gsensor = (GSensorTestActivity) screen.get();
        DiagnosticRun.tap(gsensor, R.id.test_button);
        assertEquals("Stop", DiagnosticRun.text(gsensor, R.id.test_button));

        // Readings show at once but are judged only after the ten-second countdown.
        send(accelerometer, 0.2f, -0.3f, 9.7f);
        assertEquals("", judged(9.7f));
        DiagnosticRun.later(10000);
        send(accelerometer, 0.2f, -0.3f, 9.6f);
        assertEquals("Passed", judged(9.6f));
        assertEquals("Restart", DiagnosticRun.text(gsensor, R.id.test_button));

        // One press of Restart runs the test again; leaving the screen mid-run ends its monitor.
        DiagnosticRun.tap(gsensor, R.id.test_button);
        assertEquals("Stop", DiagnosticRun.text(gsensor, R.id.test_button));
        assertTrue(sensors.hasListener(gsensor, accelerometer));
        Thread monitor = ReflectionHelpers.getField(gsensor, "monitor");
        Throwable[] thrown = new Throwable[1];
        monitor.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        DiagnosticRun.tap(gsensor, R.id.footer_btn_done);
        assertTrue(gsensor.isFinishing());
        screen.pause().stop();
        monitor.join(2000);
        assertFalse(monitor.isAlive());
        assertNull(thrown[0]);
    }

    @Test
    public void gsensorFailsUprightAfterFifteenSeconds() throws Exception {
        Sensor accelerometer = add(Sensor.TYPE_ACCELEROMETER);
        gsensor = (GSensorTestActivity) DiagnosticRun.open(3, false).get();
        DiagnosticRun.tap(gsensor, R.id.test_button);
        send(accelerometer, 0.1f, 9.8f, 0.3f);
        assertEquals("", judged(0.3f));
        DiagnosticRun.later(10000);
        send(accelerometer, 0.1f, 9.8f, 0.4f);
        assertEquals("", judged(0.4f));
        DiagnosticRun.later(6000);
        send(accelerometer, 0.1f, 9.8f, 0.5f);
        assertEquals("Failed", judged(0.5f));
        assertTrue(unregistered());
        assertEquals("Restart", DiagnosticRun.text(gsensor, R.id.test_button));
    }

    @Test
    public void lightSensorPassesOnALuxChange() throws Exception {
        Sensor light = add(Sensor.TYPE_LIGHT);
        Activity test = DiagnosticRun.open(5, false).get();
        DiagnosticRun.tap(test, R.id.test_button);
        assertEquals("Stop", DiagnosticRun.text(test, R.id.test_button));
        send(light, 120f);
        assertEquals("120.0", DiagnosticRun.text(test, R.id.before_value));
        send(light, 120f);
        assertEquals("", result(test));
        send(light, 15f);
        assertEquals("Passed", result(test));
        assertEquals("15.0", DiagnosticRun.text(test, R.id.after_value));
        assertEquals("Restart", DiagnosticRun.text(test, R.id.test_button));

        // The run's timeout passes without effect; Restart starts a new run.
        DiagnosticRun.later(10000);
        assertEquals("Passed", result(test));
        DiagnosticRun.tap(test, R.id.test_button);
        assertEquals("Stop", DiagnosticRun.text(test, R.id.test_button));
        assertEquals("", result(test));
    }

    @Test
    public void lightSensorFailsWithoutAChange() throws Exception {
        Sensor light = add(Sensor.TYPE_LIGHT);
        Activity test = startAfterAPause(5);
        send(light, 120f);
        DiagnosticRun.later(10000);
        assertEquals("Failed", result(test));
        assertEquals("Restart", DiagnosticRun.text(test, R.id.test_button));
        DiagnosticRun.tap(test, R.id.footer_btn_done);
        assertTrue(test.isFinishing());
    }

    @Test
    public void proximityPassesWhenNear() throws Exception {
        Sensor proximity = add(Sensor.TYPE_PROXIMITY);
        Activity test = DiagnosticRun.open(7, false).get();
        assertEquals("NOT DETECTED", DiagnosticRun.text(test, R.id.before_value));
        DiagnosticRun.tap(test, R.id.test_button);
        send(proximity, 5f);
        assertEquals("", result(test));
        send(proximity, 0f);
        assertEquals("DETECTED", DiagnosticRun.text(test, R.id.before_value));
        assertEquals("Passed", result(test));

        DiagnosticRun.later(10000);
        assertEquals("Passed", result(test));
        DiagnosticRun.tap(test, R.id.test_button);
        assertEquals("Stop", DiagnosticRun.text(test, R.id.test_button));
        assertEquals("NOT DETECTED", DiagnosticRun.text(test, R.id.before_value));
    }

    @Test
    public void proximityFailsWithNoSensorEvent() throws Exception {
        // The proximity sensor never reports.
        add(Sensor.TYPE_PROXIMITY);
        Activity test = startAfterAPause(7);
        DiagnosticRun.later(10000);
        assertEquals("Failed", result(test));
        assertEquals("Restart", DiagnosticRun.text(test, R.id.test_button));
        DiagnosticRun.tap(test, R.id.footer_btn_done);
        assertTrue(test.isFinishing());
    }

    @Test
    public void gsensorWithoutReadingsWaitsUntilStopped() throws Exception {
        Sensor accelerometer = add(Sensor.TYPE_ACCELEROMETER);
        gsensor = (GSensorTestActivity) DiagnosticRun.open(3, false).get();
        DiagnosticRun.tap(gsensor, R.id.test_button);
        DiagnosticRun.later(20000);
        assertEquals("", DiagnosticRun.text(gsensor, R.id.gsensor_z_result));
        DiagnosticRun.tap(gsensor, R.id.test_button);
        assertEquals("Restart", DiagnosticRun.text(gsensor, R.id.test_button));
        assertTrue(unregistered());
    }
}
