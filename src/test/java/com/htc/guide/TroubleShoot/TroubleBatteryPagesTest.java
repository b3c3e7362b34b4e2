package com.htc.guide.TroubleShoot;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TroubleBatteryPagesTest {

    private static final String ONE = "The item below may be causing this problem.";
    private static final String MORE = "The items below may be causing this problem. Check them one by one.";

    @Test
    public void chargerPageFollowsTheBatteryBroadcast() throws Exception {
        TroublePages.device("phone");
        TroublePages.battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        Activity page = TroublePages.page(1, "Battery does not charge");
        assertEquals(Arrays.asList("Battery does not charge", "Status", "Charging: On\nPower source: Power adapter",
                "Possible causes", ONE, "1. Check app usage"), TroublePages.rows(page));

        TroublePages.battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals(Arrays.asList("Battery does not charge", "Status", "Charging: On\nPower source: Other (USB or wireless)",
                "Possible causes", MORE, "1. Check the charger", "2. Check app usage"), TroublePages.rows(page));
        TroublePages.tap(page, "Check the charger");
        assertEquals("Use the charger and cable that came with your phone. Other chargers may charge slowly or not at all.",
                TroublePages.dialog());

        TroublePages.battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals(Arrays.asList("Battery does not charge", "Status", "Charging: Off\nPower source: None",
                "Possible causes", ONE, "1. No charger connected"), TroublePages.rows(page));
        TroublePages.tap(page, "No charger connected");
        assertEquals("No charger is connected. Connect the charger firmly to the phone and to a working power outlet.",
                TroublePages.dialog());
    }

    @Test
    public void batteryPageOpensAppUsage() throws Exception {
        TroublePages.device("phone");
        TroublePages.battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        Activity page = TroublePages.page(2, "Battery drains quickly");
        assertEquals(Arrays.asList("Battery drains quickly", "Status", "Charging: Off\nPower source: None",
                "Possible causes", ONE, "1. Check app usage"), TroublePages.rows(page));
        Intent usage = TroublePages.tap(page, "Check app usage");
        assertEquals(CheckApplicationUsage.class.getName(), usage.getComponent().getClassName());
        assertEquals("Battery", usage.getStringExtra(BaseInfoActivity.KEY_ACTIONBAR));
    }
}
