package com.htc.guide.TroubleShoot;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.htc.guide.AppRunner;
import com.htc.guide.Diagnostic.ButtonTestActivity;
import com.htc.guide.Diagnostic.GSensorTestActivity;
import com.htc.guide.Diagnostic.ProximitySensorTestActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TroubleDisplayPagesTest {

    @Test
    public void rotatePageTurnsAutoRotateOn() throws Exception {
        TroublePages.device("phone");
        TroublePages.softwareUpdater();
        Settings.System.putInt(AppRunner.app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        Activity page = TroublePages.page(6, "Screen does not rotate");
        assertEquals("Auto-rotate screen: Off", TroublePages.rows(page).get(2));
        assertEquals(Arrays.asList("The item below may be causing this problem.", "1. Auto-rotate screen"), TroublePages.checks(page));

        TroublePages.tap(page, "Auto-rotate screen");
        assertEquals("Auto-rotate screen is off. Turn it on?", TroublePages.dialog());
        TroublePages.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Settings.System.getInt(AppRunner.app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals("Auto-rotate screen: On", TroublePages.rows(page).get(2));
        assertEquals(Arrays.asList("The items below may be causing this problem. Check them one by one.",
                "1. Test the G-sensor", "2. Check for software updates"), TroublePages.checks(page));

        Intent test = TroublePages.tap(page, "G-sensor");
        assertEquals(StartTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(GSensorTestActivity.class.getName(), test.getStringExtra(BaseInfoActivity.KEY_TARGET));
        Intent update = TroublePages.tap(page, "software updates");
        assertEquals("com.htc.updater.FOTA_SETTING", update.getAction());
        assertEquals(true, update.getBooleanExtra("fromSettings", false));
    }

    @Test
    public void displayPagesOpenTheirTestsAndSettings() throws Exception {
        TroublePages.device("phone");
        Intent psensor = TroublePages.tap(TroublePages.page(7, "Screen stays black after a call"), "proximity");
        assertEquals(ProximitySensorTestActivity.class.getName(), psensor.getStringExtra(BaseInfoActivity.KEY_TARGET));

        assertEquals("com.android.intent.action.SHOW_BRIGHTNESS_DIALOG",
                TroublePages.press(TroublePages.page(8, "Screen is too dark or too bright"), "Brightness settings").getAction());

        TroublePages.tap(TroublePages.page(9, "Touch screen responds slowly"), "Calibrate the keyboard");
        assertEquals("Calibrating the keyboard can make typing more accurate. Go to keyboard calibration now?",
                TroublePages.dialog());
        assertEquals("com.htc.action.LAUNCH_IME_CALIBRATION", TroublePages.answer(DialogInterface.BUTTON_POSITIVE).getAction());

        assertEquals(ButtonTestActivity.class.getName(),
                TroublePages.tap(TroublePages.page(10, "Buttons do not work"), "Test the buttons").getComponent().getClassName());
    }
}
