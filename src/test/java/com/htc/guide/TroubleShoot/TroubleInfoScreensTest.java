package com.htc.guide.TroubleShoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.htc.guide.AppRunner;
import com.htc.guide.ContactUsActivity;
import com.htc.guide.Diagnostic.GSensorTestActivity;
import com.htc.guide.R;
import com.htc.guide.TroubleShoot.Application.AllAppSettingActivity;
import com.htc.guide.TroubleShoot.Application.PCcompatibilityActivity;
import com.htc.guide.TroubleShoot.Network.PasswordRequiredActivity;
import com.htc.guide.TroubleShoot.Notification.AdjustVolumeActivity;
import com.htc.guide.TroubleShoot.Notification.AudioFileQualityActivity;
import com.htc.guide.TroubleShoot.Notification.VibrationSettingActivity;
import com.htc.guide.TroubleShoot.Phone.BlockContactActivity;
import com.htc.guide.TroubleShoot.Phone.CallForwardActivity;
import com.htc.guide.TroubleShoot.Phone.IncompatibleSimActivity;
import com.htc.guide.TroubleShoot.Phone.NoSimCardActivity;
import com.htc.guide.TroubleShoot.Phone.PhoneSettingActivity;
import com.htc.guide.util.HtcUtil;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TroubleInfoScreensTest {

    private static Activity screen(Class<?> cls) {
        return TroublePages.show(TroublePages.intent(cls).putExtra(BaseInfoActivity.KEY_ACTIONBAR, "Sound")
                .putExtra(BaseInfoActivity.KEY_TITLE, "Screen title"));
    }

    /** Taps the link in the row showing the text; returns the intent of the activity it started. */
    private static Intent link(Activity a, String text) {
        for (int i = 0; i < TroublePages.list(a).getAdapter().getCount(); i++) {
            TextView view = TroublePages.list(a).getAdapter().getView(i, null, TroublePages.list(a)).findViewById(R.id.tv_content);
            if (view != null && view.getText().toString().contains(text)) {
                Spanned spanned = (Spanned) view.getText();
                spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(view);
                return TroublePages.next();
            }
        }
        throw new AssertionError("No link " + text);
    }

    @After
    public void restore() {
        TroublePages.restore();
    }

    @Test
    public void restartScreensAskBeforeRebooting() throws Exception {
        TroublePages.device("phone");
        Activity restart = TroublePages.show(RestartActivity.createRestartIntent(AppRunner.app(), "Sound"));
        assertEquals(Arrays.asList("Restart the phone", "Description",
                "Restarting the phone clears temporary problems. Tap Restart to restart now.",
                "For further assistance, contact Support.", "Restart"), TroublePages.rows(restart));
        assertEquals(ContactUsActivity.class.getName(), link(restart, "contact Support").getComponent().getClassName());
        PowerManager power = AppRunner.app().getSystemService(PowerManager.class);
        int reboots = 0;
        for (Class<?> cls : new Class<?>[] {RestartActivity.class, NoSimCardActivity.class, IncompatibleSimActivity.class,
                CheckApplicationUsage.class}) {
            TroublePages.press(screen(cls), "Restart");
            assertEquals("Restart the phone now?", TroublePages.dialog());
            TroublePages.answer(DialogInterface.BUTTON_POSITIVE);
            assertEquals(++reboots, shadowOf(power).getTimesRebooted());
        }
        assertEquals("SIM card is not inserted", TroublePages.rows(screen(NoSimCardActivity.class)).get(0));
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, TroublePages.press(screen(CheckApplicationUsage.class), "Power usage").getAction());
    }

    @Test
    public void settingScreensOpenTheirSettings() throws Exception {
        TroublePages.device("phone");
        assertEquals("com.htc.intent.action.HTCPOWERMGR_POWER_SAVER",
                TroublePages.press(screen(PowerSaverActivity.class), "Check settings").getAction());
        assertEquals("com.htc.settings.ACTION_MOBILE_DATA",
                TroublePages.press(screen(PreferredNetworkActivity.class), "Check settings").getAction());
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS,
                TroublePages.press(screen(AllAppSettingActivity.class), "Open app settings").getAction());
        assertEquals("com.android.settings.Settings$SoundSettingsActivity",
                TroublePages.press(screen(AdjustVolumeActivity.class), "Adjust volume").getComponent().getClassName());
        assertEquals(Uri.parse("https://www.google.com"),
                TroublePages.press(screen(PasswordRequiredActivity.class), "Open browser").getData());
        assertEquals("com.htc.contacts.VIEW_BLACK_LIST",
                TroublePages.press(screen(BlockContactActivity.class), "Check settings").getAction());
        assertEquals("com.android.phone.GsmUmtsCallForwardOptions",
                TroublePages.press(screen(CallForwardActivity.class), "Check settings").getComponent().getClassName());
        assertEquals(Uri.parse("https://www.vendor.example/hsm"),
                link(screen(PCcompatibilityActivity.class), "compatibility page").getData());
    }

    @Test
    public void startTestScreenStartsTheNamedTest() throws Exception {
        TroublePages.device("phone");
        Activity start = TroublePages.show(StartTestActivity.createStartTestIntent(AppRunner.app(), "Display",
                "Test the G-sensor", "Tap Start test.", GSensorTestActivity.class.getName()));
        assertEquals(Arrays.asList("Test the G-sensor", "Description", "Tap Start test.", "Start test"), TroublePages.rows(start));
        assertEquals(GSensorTestActivity.class.getName(), TroublePages.press(start, "Start test").getComponent().getClassName());

        // Closing the recent apps needs a system permission; without it the button does nothing.
        assertNull(TroublePages.press(screen(RecentAppActivity.class), "Close recent apps"));
    }

    @Test
    public void weakWifiScreenShowsLiveSignalBars() throws Exception {
        TroublePages.device("phone");
        shadowOf(AppRunner.app().getSystemService(WifiManager.class)).setWifiState(WifiManager.WIFI_STATE_ENABLED);
        Activity weak = TroublePages.show(WeakWifiActivity.createWeakWifiIntent(AppRunner.app(), "Network", "Weak signal",
                "Move closer.", 4, 1));
        TextView bars = weak.findViewById(R.id.primary_signal).findViewById(R.id.signal_text);
        assertEquals("SIGNAL STRENGTH\nFair", bars.getText().toString());
        TroubleWifiPagesTest.signal(0f);
        assertEquals("SIGNAL STRENGTH\nWeak", bars.getText().toString());
        TroubleWifiPagesTest.signal(0.5f);
        assertEquals("SIGNAL STRENGTH\nGood", bars.getText().toString());
    }

    @Test
    public void audioFileQualityPlaysTheBundledFile() throws Exception {
        TroublePages.device("phone");
        HtcUtil.goToAudioFileQuality(AppRunner.app(), "Sound", "Check the audio file quality");
        Activity quality = TroublePages.show(TroublePages.next());
        assertEquals("Check the audio file quality", TroublePages.rows(quality).get(0));
        Intent play = TroublePages.press(quality, "Play sample");
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", AppRunner.app().getContentResolver().getType(play.getData()));
        // The player reads the file through the provider (its stream is left open: closing a file
        // descriptor needs java.io opened to Robolectric).
        InputStream played = AppRunner.app().getContentResolver().openInputStream(play.getData());
        try (InputStream asset = AppRunner.app().getAssets().open("HTC-Guide-Saffron2.flac")) {
            assertEquals(Arrays.toString(asset.readAllBytes()), Arrays.toString(played.readAllBytes()));
        }
    }

    @Test
    public void vibrationSettingScreenListsTheFeedbackThatIsOff() throws Exception {
        TroublePages.device("phone");
        TroubleSoundPagesTest.vibration(1, 0, 1);
        TroubleSoundPagesTest.ringer(AudioManager.RINGER_MODE_SILENT);
        Activity settings = screen(VibrationSettingActivity.class);
        assertEquals(Arrays.asList("Screen title", "Description",
                "Vibration is turned off for the items below. Tap an item to turn it on.",
                "1. Sound profile is set to Silent", "2. Vibrate on touch is off"), TroublePages.rows(settings));
        TroublePages.tap(settings, "Vibrate on touch");
        assertEquals("The phone restarts to apply the button vibration setting. Restart now?", TroublePages.dialog());
        TroublePages.tap(settings, "Sound profile");
        assertEquals("The phone is in silent mode. Change the sound profile to hear notifications.", TroublePages.dialog());

        TroubleSoundPagesTest.ringer(AudioManager.RINGER_MODE_NORMAL);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("1. Vibrate on touch is off", TroublePages.rows(settings).get(3));
    }

    /** The contacts app's block list, holding one blocked number. */
    public static class BlockList extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {1, "5550100", "block_number"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void phoneSettingScreenListsTheCallSettingsThatAreOn() throws Exception {
        TroublePages.device("phone");
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(BlockList.class, "com.android.contacts");
        Settings.Global.putInt(AppRunner.app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        Settings.Secure.putInt(AppRunner.app().getContentResolver(), "incall_power_button_behavior", 2);
        Activity phone = TroublePages.show(TroublePages.intent(PhoneSettingActivity.class));
        List<String> rows = TroublePages.rows(phone);
        assertEquals(Arrays.asList("1. Airplane mode is on", "2. Numbers are blocked", "3. Power button ends calls",
                "4. More call settings"), rows.subList(rows.size() - 4, rows.size()));
        assertEquals(BlockContactActivity.class.getName(), TroublePages.tap(phone, "blocked").getComponent().getClassName());
        TroublePages.tap(phone, "Power button");
        assertEquals("Pressing the power button during a call ends the call. Turn this off?", TroublePages.dialog());
        TroublePages.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Settings.Secure.getInt(AppRunner.app().getContentResolver(), "incall_power_button_behavior"));
        assertEquals("com.android.phone.CallFeaturesSetting",
                TroublePages.tap(phone, "More call settings").getComponent().getClassName());
    }
}
