package com.htc.guide.Diagnostic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ListView;

import com.htc.guide.AppRunner;
import com.htc.guide.R;
import com.htc.guide.TroubleShoot.StartTestActivity;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.HtcCareItem;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The list of hardware tests, in normal and in setup-wizard mode. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticListTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        AppRunner.device("phone");
    }

    private static List<String> rows(Activity list) {
        ListView rows = list.findViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        for (int p = 0; p < rows.getCount(); p++) {
            titles.add(((HtcCareItem.TroubleItem) rows.getItemAtPosition(p)).getTitle());
        }
        return titles;
    }

    @Test
    public void eachRowOpensItsTest() throws Exception {
        Activity list = DiagnosticRun.list(false);
        assertEquals(Arrays.asList("Audio", "Backlight", "Buttons", "G-sensor", "Headset", "Light sensor",
                "Line drawing", "Proximity sensor", "Vibrator"), rows(list));
        Class<?>[] screens = {AudioTestActivity.class, BackLightTestActivity.class, ButtonTestActivity.class,
                GSensorTestActivity.class, HeadsetTestActivity.class, LightSensorTestActivity.class,
                LineDrawingMainActivity.class, ProximitySensorTestActivity.class, VibrationTestActivity.class};
        ListView view = list.findViewById(R.id.list);
        for (int p = 0; p < screens.length; p++) {
            view.performItemClick(null, p, p);
            Intent started = shadowOf(AppRunner.app()).getNextStartedActivity();
            assertEquals(screens[p].getName(), started.getComponent().getClassName());
            assertFalse(started.getBooleanExtra(DiagnosticActivity.EXTRA_KEY_OOBE, true));
        }
    }

    @Test
    public void noGSensorRowWithoutTheSensor() throws Exception {
        File device = folder.newFile("gp.properties");
        try (FileWriter out = new FileWriter(device)) {
            out.write("System/extra_sense_version=7.0_gp\n");
        }
        System.setProperty("htc.customization.file", device.getAbsolutePath());
        List<String> titles = rows(DiagnosticRun.list(false));
        assertEquals(8, titles.size());
        assertFalse(titles.contains("G-sensor"));
    }

    @Test
    public void troubleshootingPageStartsATest() throws Exception {
        // As the vibration page of the troubleshooting guide starts it.
        HtcUtil.goToTestActivity(Robolectric.buildActivity(Activity.class).create().get(), "Sound", "Check the vibrator",
                "Tap Start test to check whether the hardware works.", VibrationTestActivity.class.getName());
        Activity page = AppRunner.start(shadowOf(AppRunner.app()).getNextStartedActivity()).get();
        assertEquals(StartTestActivity.class, page.getClass());
        DiagnosticRun.withText(page.getWindow().getDecorView(), "Start test").performClick();
        Intent test = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(VibrationTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("Start", DiagnosticRun.text(AppRunner.start(test).get(), R.id.test_button));
    }

    @Test
    public void setupWizardListGoesBackOnItsBar() throws Exception {
        DiagnosticActivity list = DiagnosticRun.list(true);
        assertEquals(9, rows(list).size());
        View back = list.findViewById(R.id.suw_navbar_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.suw_navbar_next).getVisibility());

        // Back is ignored while the screen animates in, then leaves the wizard step.
        back.performClick();
        assertFalse(list.isFinishing());
        DiagnosticRun.later(600);
        back.performClick();
        assertTrue(list.isFinishing());
        assertEquals(2, shadowOf(list).getResultCode());
    }

    @Test
    public void setupWizardTestFinishesOnNext() throws Exception {
        ActivityController<? extends Activity> screen = DiagnosticRun.open(2, true);
        Activity test = screen.get();
        // The wizard's bar replaces the screen's own footer, with Done as its next button.
        assertEquals(View.GONE, test.findViewById(R.id.footer).getVisibility());
        assertEquals("Done", DiagnosticRun.text(test, R.id.suw_navbar_next));
        assertEquals(View.GONE, test.findViewById(R.id.li_back_key).getVisibility());
        // The window reports a status bar and a navigation bar, and the screen turns: the wizard
        // keeps clear of both, and of the action bar.
        test.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, 63, 0, 48)).setStableInsets(Insets.of(0, 63, 0, 48)).build());
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange(new Configuration(test.getResources().getConfiguration()));
        ViewGroup.MarginLayoutParams frame = (ViewGroup.MarginLayoutParams)
                ((ViewGroup) test.findViewById(android.R.id.content)).getChildAt(0).getLayoutParams();
        TypedArray actionBar = test.obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
        assertEquals(63 + actionBar.getDimensionPixelSize(0, 0), frame.topMargin);
        actionBar.recycle();
        assertEquals(48, frame.bottomMargin);
        DiagnosticRun.later(600);
        DiagnosticRun.tap(test, R.id.suw_navbar_next);
        assertTrue(test.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(test).getResultCode());
    }
}
