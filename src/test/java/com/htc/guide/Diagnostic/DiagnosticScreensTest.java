package com.htc.guide.Diagnostic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.htc.guide.AppRunner;
import com.htc.guide.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

/** The backlight, button, line drawing and vibrator tests, each opened from the test list. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticScreensTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.device("phone");
    }

    private static ShadowVibrator vibrator() {
        return shadowOf((Vibrator) AppRunner.app().getSystemService(Activity.VIBRATOR_SERVICE));
    }

    @Test
    public void vibratorRunsUntilStoppedByHand() throws Exception {
        Activity test = DiagnosticRun.open(8, false).get();
        assertEquals("Vibrator", test.getIntent().getStringExtra("actionbar"));
        assertEquals("Start", DiagnosticRun.text(test, R.id.test_button));

        DiagnosticRun.tap(test, R.id.test_button);
        assertTrue(vibrator().isVibrating());
        assertArrayEquals(new long[] {0, 1000, 1000, 1000, 1000, 1000}, vibrator().getPattern());
        assertEquals("Stop", DiagnosticRun.text(test, R.id.test_button));

        DiagnosticRun.tap(test, R.id.test_button);
        assertFalse(vibrator().isVibrating());
        assertEquals("Restart", DiagnosticRun.text(test, R.id.test_button));
        // The pending timeout of the stopped run does not stop a new one early.
        DiagnosticRun.later(6000);
        DiagnosticRun.tap(test, R.id.test_button);
        DiagnosticRun.later(6000);
        assertTrue(vibrator().isVibrating());

        DiagnosticRun.tap(test, R.id.footer_btn);
        assertTrue(test.isFinishing());
    }

    @Test
    public void vibratorStopsAtItsTimeout() throws Exception {
        Activity test = DiagnosticRun.open(8, false).get();
        DiagnosticRun.tap(test, R.id.test_button);
        DiagnosticRun.later(9900);
        assertTrue(vibrator().isVibrating());
        DiagnosticRun.later(200);
        assertFalse(vibrator().isVibrating());
        assertEquals("Restart", DiagnosticRun.text(test, R.id.test_button));
    }

    @Test
    public void noVibratorIsReported() throws Exception {
        vibrator().setHasVibrator(false);
        Activity test = DiagnosticRun.open(8, false).get();
        DiagnosticRun.tap(test, R.id.test_button);
        assertFalse(vibrator().isVibrating());
        assertEquals("Hardware has no Vibrator!", ShadowToast.getTextOfLatestToast());
        assertEquals("Start", DiagnosticRun.text(test, R.id.test_button));
    }

    @Test
    public void backlightBlinksForTenSeconds() throws Exception {
        Settings.System.putInt(AppRunner.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        ActivityController<? extends Activity> screen = DiagnosticRun.open(1, false);
        Activity test = screen.get();
        // Blinking needs manual brightness while the screen shows.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(
                AppRunner.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(View.VISIBLE, test.findViewById(R.id.footer).getVisibility());

        DiagnosticRun.tap(test, R.id.test_button);
        assertEquals("Stop", DiagnosticRun.text(test, R.id.test_button));
        DiagnosticRun.later(10100);
        assertEquals("Restart", DiagnosticRun.text(test, R.id.test_button));

        DiagnosticRun.tap(test, R.id.test_button);
        DiagnosticRun.tap(test, R.id.test_button);
        assertEquals("Restart", DiagnosticRun.text(test, R.id.test_button));

        screen.pause();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(
                AppRunner.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        DiagnosticRun.tap(test, R.id.footer_btn);
        assertTrue(test.isFinishing());
    }

    private static boolean marked(Activity test, int row) {
        return test.findViewById(row).findViewById(R.id.btn1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void keysMarkTheirRows() throws Exception {
        Activity test = DiagnosticRun.open(2, false).get();
        assertFalse(marked(test, R.id.li_volumn_up) || marked(test, R.id.li_volumn_down)
                || marked(test, R.id.li_back_key));

        test.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(marked(test, R.id.li_volumn_up));
        assertFalse(marked(test, R.id.li_volumn_down));
        test.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        test.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(marked(test, R.id.li_volumn_down) && marked(test, R.id.li_back_key));
        // Back is a key under test here, not a way out.
        assertFalse(test.isFinishing());

        DiagnosticRun.tap(test, R.id.footer_btn_done);
        assertTrue(test.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lineFollowsTheFinger() throws Exception {
        Activity main = DiagnosticRun.open(6, false).get();
        DiagnosticRun.tap(main, R.id.test_button);
        Intent canvas = shadowOf(AppRunner.app()).getNextStartedActivity();
        ActivityController<? extends Activity> drawing = AppRunner.start(canvas);
        View view = drawing.get().findViewById(android.R.id.content);
        view = ((android.view.ViewGroup) view).getChildAt(0);
        assertEquals("DRAW LINES WITH YOUR FINGER", ((android.widget.TextView) view).getText().toString());

        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
        for (int x = 30; x <= 200; x += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 40, 0));
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(100, 40));
        assertEquals(Color.WHITE, bitmap.getPixel(100, 80));

        // Leaving the canvas ends it, so the next run starts blank.
        drawing.pause().stop();
        assertTrue(drawing.get().isFinishing());
    }
}
