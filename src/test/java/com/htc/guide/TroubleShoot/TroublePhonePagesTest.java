package com.htc.guide.TroubleShoot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.htc.guide.AppRunner;
import com.htc.guide.Diagnostic.ProximitySensorTestActivity;
import com.htc.guide.TroubleShoot.Phone.IncompatibleSimActivity;
import com.htc.guide.TroubleShoot.Phone.NoSimCardActivity;
import com.htc.guide.TroubleShoot.Phone.PhoneSettingActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TroublePhonePagesTest {

    private static final String ONE = "The item below may be causing this problem.";
    private static final String MORE = "The items below may be causing this problem. Check them one by one.";

    private static void airplane(boolean on) {
        Settings.Global.putInt(AppRunner.app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
        TroublePages.broadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
    }

    @After
    public void restore() {
        TroublePages.restore();
    }

    @Test
    public void simPageWithoutCardOffersInsertAndCompatibility() throws Exception {
        TroublePages.device("phone");
        TroublePages.simCard(false);
        Activity page = TroublePages.page(3, "Phone cannot detect the SIM card");
        assertEquals(Arrays.asList("Phone cannot detect the SIM card", "Status", "SIM card detected: No\nAirplane mode: Off",
                "Possible causes", MORE, "1. SIM card is not inserted", "2. SIM card is not compatible"),
                TroublePages.rows(page));
        Intent noSim = TroublePages.tap(page, "not inserted");
        assertEquals(NoSimCardActivity.class.getName(), noSim.getComponent().getClassName());
        assertEquals("SIM card", noSim.getStringExtra(BaseInfoActivity.KEY_ACTIONBAR));
        assertEquals(IncompatibleSimActivity.class.getName(), TroublePages.tap(page, "compatible").getComponent().getClassName());
    }

    @Test
    public void simPageWithCardFollowsAirplaneMode() throws Exception {
        TroublePages.device("phone");
        TroublePages.simCard(true);
        airplane(true);
        Activity page = TroublePages.page(3, "Phone cannot detect the SIM card");
        assertEquals("SIM card detected: Yes\nAirplane mode: On", TroublePages.rows(page).get(2));
        assertEquals(Arrays.asList(MORE, "1. Airplane mode is on", "2. SIM card is not compatible"), TroublePages.checks(page));
        TroublePages.tap(page, "Airplane mode is on");
        assertEquals("Airplane mode is on. Turn it off in Settings?", TroublePages.dialog());
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, TroublePages.answer(DialogInterface.BUTTON_POSITIVE).getAction());

        airplane(false);
        assertEquals("SIM card detected: Yes\nAirplane mode: Off", TroublePages.rows(page).get(2));
        assertEquals(Arrays.asList(ONE, "1. SIM card is not compatible"), TroublePages.checks(page));
    }

    @Test
    public void callAndServicePagesOpenSettingsAndTheSensorTest() throws Exception {
        TroublePages.device("phone");
        TroublePages.simCard(true);
        Activity calls = TroublePages.page(4, "Calls drop");
        assertEquals(Arrays.asList("1. Check call settings", "2. Test the proximity sensor"),
                TroublePages.checks(calls).subList(1, 3));
        assertEquals(PhoneSettingActivity.class.getName(), TroublePages.tap(calls, "call settings").getComponent().getClassName());
        Intent test = TroublePages.tap(calls, "proximity");
        assertEquals(StartTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("Test the proximity sensor", test.getStringExtra(BaseInfoActivity.KEY_TITLE));
        assertEquals(ProximitySensorTestActivity.class.getName(), test.getStringExtra(BaseInfoActivity.KEY_TARGET));

        Activity service = TroublePages.page(5, "No service");
        assertEquals(Arrays.asList(ONE, "1. Check the preferred network type"), TroublePages.checks(service));
        assertEquals(PreferredNetworkActivity.class.getName(),
                TroublePages.tap(service, "preferred network").getComponent().getClassName());
    }

    @Test
    public void dataPageFollowsMobileDataAndPowerSaver() throws Exception {
        TroublePages.device("phone");
        TroublePages.simCard(true);
        TelephonyManager tm = TroublePages.telephony();
        shadowOf(tm).setDataEnabled(true);
        shadowOf(tm).setNetworkOperatorName("Carrier");
        Activity page = TroublePages.page(12, "Cannot connect to mobile data");
        assertEquals("Mobile data: Enabled", TroublePages.rows(page).get(2));
        assertEquals(Arrays.asList(ONE, "1. Mobile data is off"), TroublePages.checks(page));

        shadowOf(tm).getListener().onDataConnectionStateChanged(TelephonyManager.DATA_CONNECTED, TelephonyManager.NETWORK_TYPE_LTE);
        AppRunner.idle();
        assertEquals("Mobile data: Enabled, Carrier", TroublePages.rows(page).get(2));
        assertEquals(Arrays.asList(MORE, "1. Check the preferred network type", "2. Restart the phone"), TroublePages.checks(page));

        shadowOf(AppRunner.app().getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        TroublePages.broadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        assertEquals(Arrays.asList(MORE, "1. Check the preferred network type", "2. Power saver is on",
                "3. Restart the phone"), TroublePages.checks(page));
        Intent network = TroublePages.tap(page, "preferred network");
        assertEquals(PreferredNetworkActivity.class.getName(), network.getComponent().getClassName());
        assertEquals("Network", network.getStringExtra(BaseInfoActivity.KEY_ACTIONBAR));
        assertEquals(PowerSaverActivity.class.getName(), TroublePages.tap(page, "Power saver").getComponent().getClassName());
    }
}
