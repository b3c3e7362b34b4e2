package com.htc.guide.TroubleShoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;

import com.htc.guide.AppRunner;
import com.htc.guide.Diagnostic.AudioTestActivity;
import com.htc.guide.Diagnostic.VibrationTestActivity;
import com.htc.guide.TroubleShoot.Notification.AdjustVolumeActivity;
import com.htc.guide.TroubleShoot.Notification.AudioFileQualityActivity;
import com.htc.guide.TroubleShoot.Notification.VibrationSettingActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TroubleSoundPagesTest {

    static void ringer(int mode) {
        AppRunner.app().getSystemService(AudioManager.class).setRingerMode(mode);
        TroublePages.broadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, mode));
    }

    /** Vibrate for calls, on touch and for the keyboard, as the settings hold them. */
    static void vibration(int calls, int touch, int keyboard) {
        ContentResolver settings = AppRunner.app().getContentResolver();
        Settings.System.putInt(settings, Settings.System.VIBRATE_WHEN_RINGING, calls);
        Settings.System.putInt(settings, Settings.System.HAPTIC_FEEDBACK_ENABLED, touch);
        Settings.System.putInt(settings, "htc.ime.isVibrateOn", keyboard);
    }

    @Test
    public void notificationPageFollowsSoundProfileAndDnd() throws Exception {
        TroublePages.device("phone");
        Settings.System.putInt(AppRunner.app().getContentResolver(), "htc_dnd_feature_enabled", 1);
        ringer(AudioManager.RINGER_MODE_SILENT);
        Activity page = TroublePages.page(15, "No sound for notifications");
        assertEquals(Arrays.asList("1. Sound profile is set to Vibrate or Silent", "2. Adjust the volume",
                "3. Do not disturb is on", "4. Test the speaker", "5. Restart the phone"), TroublePages.causes(page));
        TroublePages.tap(page, "Sound profile");
        assertEquals("The phone is in silent mode. Change the sound profile to hear notifications.", TroublePages.dialog());

        Settings.System.putInt(AppRunner.app().getContentResolver(), "htc_dnd_feature_enabled", 0);
        ringer(AudioManager.RINGER_MODE_NORMAL);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(Arrays.asList("1. Adjust the volume", "2. Test the speaker", "3. Restart the phone"), TroublePages.causes(page));
        Intent volume = TroublePages.tap(page, "Adjust the volume");
        assertEquals(AdjustVolumeActivity.class.getName(), volume.getComponent().getClassName());
        assertEquals("Adjust the volume", volume.getStringExtra(BaseInfoActivity.KEY_TITLE));
        assertEquals(AudioTestActivity.class.getName(),
                TroublePages.tap(page, "Test the speaker").getStringExtra(BaseInfoActivity.KEY_TARGET));
    }

    @Test
    public void dndRowOpensDndSettings() throws Exception {
        TroublePages.device("phone");
        Settings.System.putInt(AppRunner.app().getContentResolver(), "htc_dnd_feature_enabled", 1);
        TroublePages.tap(TroublePages.page(15, "No sound for notifications"), "Do not disturb");
        assertEquals("Do not disturb is on, so notifications are silenced. Go to Do not disturb settings?", TroublePages.dialog());
        assertEquals("com.htc.settings.DND_SETTINGS", TroublePages.answer(DialogInterface.BUTTON_POSITIVE).getAction());
    }

    @Test
    public void vibrationPageFollowsVibrationSettings() throws Exception {
        TroublePages.device("phone");
        vibration(1, 1, 1);
        Activity page = TroublePages.page(16, "Phone does not vibrate");
        assertEquals("Vibrate on touch: On\nVibrate for calls: On", TroublePages.rows(page).get(2));
        assertEquals(Arrays.asList("1. Test the vibrator", "2. Restart the phone"), TroublePages.causes(page));
        Intent test = TroublePages.tap(page, "Test the vibrator");
        assertEquals(VibrationTestActivity.class.getName(), test.getStringExtra(BaseInfoActivity.KEY_TARGET));

        vibration(1, 0, 1);
        ringer(AudioManager.RINGER_MODE_NORMAL);
        assertEquals("Vibrate on touch: Off\nVibrate for calls: On", TroublePages.rows(page).get(2));
        assertEquals(Arrays.asList("1. Check vibration settings", "2. Test the vibrator", "3. Restart the phone"), TroublePages.causes(page));
        Intent settings = TroublePages.tap(page, "Check vibration settings");
        assertEquals(VibrationSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("Check vibration settings", settings.getStringExtra(BaseInfoActivity.KEY_TITLE));
    }

    @Test
    public void crackingSoundPageOpensTheFileCheckAndSpeakerTest() throws Exception {
        TroublePages.device("phone");
        Activity page = TroublePages.page(14, "Speaker sound is cracked");
        assertEquals(Arrays.asList("1. Check the audio file quality", "2. Test the speaker", "3. Restart the phone"), TroublePages.causes(page));
        Intent file = TroublePages.tap(page, "audio file quality");
        assertEquals(AudioFileQualityActivity.class.getName(), file.getComponent().getClassName());
        assertEquals("Sound", file.getStringExtra(BaseInfoActivity.KEY_ACTIONBAR));
        assertEquals(AudioTestActivity.class.getName(),
                TroublePages.tap(page, "Test the speaker").getStringExtra(BaseInfoActivity.KEY_TARGET));
        assertEquals("Sound", TroublePages.tap(page, "Restart").getStringExtra(BaseInfoActivity.KEY_ACTIONBAR));
    }
}
