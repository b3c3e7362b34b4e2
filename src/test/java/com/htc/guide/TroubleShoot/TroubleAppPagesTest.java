package com.htc.guide.TroubleShoot;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.htc.guide.TroubleShoot.Application.AllAppSettingActivity;
import com.htc.guide.TroubleShoot.Application.PCcompatibilityActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TroubleAppPagesTest {

    @Test
    public void syncPageFollowsTheUsbConnection() throws Exception {
        TroublePages.device("phone");
        Activity page = TroublePages.page(22, "Cannot sync with a computer");
        assertEquals("Connected to a computer: No", TroublePages.rows(page).get(2));
        assertEquals(Arrays.asList("1. Phone is not connected to a computer"), TroublePages.causes(page));
        TroublePages.tap(page, "not connected");
        assertEquals("Connect the phone to your computer with a USB cable, then try again.", TroublePages.dialog());

        TroublePages.broadcast(new Intent("com.htc.intent.action.USB_CONNECT2PC").putExtra("connected", true));
        assertEquals("Connected to a computer: Yes", TroublePages.rows(page).get(2));
        assertEquals(Arrays.asList("1. Check computer compatibility"), TroublePages.causes(page));
        assertEquals(PCcompatibilityActivity.class.getName(), TroublePages.tap(page, "compatibility").getComponent().getClassName());
    }

    @Test
    public void cameraIssueAndAppPagesOpenTheirScreens() throws Exception {
        TroublePages.device("phone");
        Activity camera = TroublePages.page(17, "Camera does not work properly");
        assertEquals(Arrays.asList("1. Check free storage", "2. Camera closes unexpectedly", "3. Restart the phone"), TroublePages.causes(camera));
        TroublePages.tap(camera, "free storage");
        assertEquals("Storage is almost full. Remove files and apps you no longer need, or move them to the storage card.",
                TroublePages.dialog());
        Intent recent = TroublePages.tap(camera, "Camera closes");
        assertEquals(RecentAppActivity.class.getName(), recent.getComponent().getClassName());
        assertEquals("Camera closes unexpectedly", recent.getStringExtra(BaseInfoActivity.KEY_TITLE));

        Intent tips = TroublePages.tap(TroublePages.page(18, "Camera cannot focus"), "camera tips");
        assertEquals("com.htc.showme.ui.Search", tips.getComponent().getClassName());
        assertEquals("camera", tips.getStringExtra(Intent.EXTRA_SUBJECT));

        Activity hot = TroublePages.page(19, "Phone gets hot");
        assertEquals(Arrays.asList("1. Check app usage", "2. Restart the phone"), TroublePages.causes(hot));
        assertEquals("Apps", TroublePages.tap(hot, "app usage").getStringExtra(BaseInfoActivity.KEY_ACTIONBAR));

        Activity freezes = TroublePages.page(20, "Phone freezes or stops responding");
        assertEquals("Phone freezes or stops responding", TroublePages.rows(freezes).get(0));
        assertEquals(CheckApplicationUsage.class.getName(), TroublePages.tap(freezes, "app usage").getComponent().getClassName());

        Activity errors = TroublePages.page(21, "Apps stop or show errors");
        assertEquals(Arrays.asList("1. Check app usage", "2. Close recent apps", "3. Clear data of the app"), TroublePages.causes(errors));
        assertEquals("Close recent apps", TroublePages.tap(errors, "recent apps").getStringExtra(BaseInfoActivity.KEY_TITLE));
        assertEquals(AllAppSettingActivity.class.getName(), TroublePages.tap(errors, "Clear data").getComponent().getClassName());
    }
}
