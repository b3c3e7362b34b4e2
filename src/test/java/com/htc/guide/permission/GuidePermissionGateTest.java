package com.htc.guide.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.htc.guide.AppRunner;
import com.htc.guide.GenericMainActivity;
import com.htc.guide.R;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.RequestPermissionUtil;
import com.htc.showme.ui.fragments.FaqFragmentEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The runtime-permission gate in front of the tips tabs, and its notification. */
@RunWith(RobolectricTestRunner.class)
public class GuidePermissionGateTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";

    private static Intent next() {
        return shadowOf(AppRunner.app()).getNextStartedActivity();
    }

    /** Starts the FAQ tab as another app would and returns the gate it hands over to. */
    private static Activity gateBeforeFaq() throws Exception {
        Intent guide = new Intent("com.htc.intent.guide.LAUNCH_GUIDE")
                .putExtra("show_user_agree", false).putExtra("start_fragment", "tips_faq");
        AppRunner.start(guide);
        Activity main = AppRunner.start(next()).get();
        assertTrue(main instanceof GenericMainActivity);
        assertTrue(main.isFinishing());
        Intent gate = next();
        assertEquals(RequestPermissionsActivity.class.getName(), gate.getComponent().getClassName());
        return AppRunner.start(gate).get();
    }

    /** The actions of the activities started since the last look (the system's permission dialog is ASK). */
    private static List<String> started() {
        List<String> actions = new ArrayList<>();
        for (Intent i; (i = next()) != null; ) {
            actions.add(i.getAction());
        }
        return actions;
    }

    @Test
    public void tipsTabAsksForStorageAndRelaunchesOnGrant() throws Exception {
        AppRunner.device("phone");
        Activity gate = gateBeforeFaq();
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);

        AppRunner.answerPermissions(gate, true);
        assertTrue(gate.isFinishing());
        Intent again = next();
        assertEquals(GenericMainActivity.class.getName(), again.getComponent().getClassName());
        Activity main = AppRunner.start(again).get();
        assertFalse(main.isFinishing());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.main) instanceof FaqFragmentEx);
    }

    @Test
    public void deniedForGoodOffersAppInfo() throws Exception {
        AppRunner.device("phone");
        // Asked before and the system no longer shows a rationale: denied for good.
        HtcUtil.setPermissionFirstLaunchFlag(AppRunner.app(), RequestPermissionUtil.PERMISSION_TYPE_STORAGE);
        Activity gate = gateBeforeFaq();
        AppRunner.answerPermissions(gate, false);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(gate.getString(R.string.request_permission_with_setting_storage),
                shadowOf(dialog).getMessage().toString());
        AppRunner.answerDialog(DialogInterface.BUTTON_POSITIVE);
        Intent info = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.htc.guide", info.getDataString());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void notificationAsksForSeveralMissingPermissionsOnce() throws Exception {
        AppRunner.device("phone");
        Context app = AppRunner.app();
        assertFalse(RequestPermissionUtil.checkPermissionNotification(app, new String[] {STORAGE, PHONE}));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(-10000);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        Activity bkg = AppRunner.start(tap).get();
        assertTrue(bkg instanceof RequestBkgPermissionsActivity);
        assertNull(shadowOf(nm).getNotification(-10000));
        Activity gate = AppRunner.start(next()).get();
        assertEquals(Arrays.asList(ASK), started());
        assertFalse(gate.isFinishing());
        assertArrayEquals(new String[] {STORAGE, PHONE}, shadowOf(gate).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void severalMissingWithRationaleShowOneNotice() throws Exception {
        AppRunner.device("phone");
        shadowOf(AppRunner.app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        shadowOf(AppRunner.app().getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        Intent intent = new Intent(AppRunner.app(), RequestBkgPermissionsActivity.class)
                .putExtra(RequestPermissionUtil.KEY_DESIRED_PERMISSION, new String[] {STORAGE, PHONE});
        AppRunner.start(intent);
        Activity gate = AppRunner.start(next()).get();

        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gate.getString(R.string.request_permission_multiple), shadowOf(notice).getMessage().toString());
        assertTrue(started().isEmpty());
        AppRunner.answerDialog(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Arrays.asList(ASK), started());
    }

    /** Asks for storage and phone together, both required, straight to the system dialog. */
    private static Activity gateForStorageAndPhone() throws Exception {
        Intent intent = new Intent(AppRunner.app(), RequestBkgPermissionsActivity.class)
                .putExtra(RequestPermissionUtil.KEY_DESIRED_PERMISSION, new String[] {STORAGE, PHONE});
        AppRunner.start(intent);
        Activity gate = AppRunner.start(next()).get();
        assertEquals(Arrays.asList(ASK), started());
        return gate;
    }

    @Test
    public void oneGrantedAndOneDeniedOnceGivesTheNoticeNotSettings() throws Exception {
        AppRunner.device("phone");
        Activity gate = gateForStorageAndPhone();
        // Storage is granted; phone is denied, and the system would still explain it next time.
        shadowOf(AppRunner.app()).grantPermissions(STORAGE);
        shadowOf(AppRunner.app().getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        gate.onRequestPermissionsResult(1, new String[] {STORAGE, PHONE},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AppRunner.idle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(gate.getString(R.string.missing_required_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void cancelledRequestFinishesWithoutRelaunching() throws Exception {
        AppRunner.device("phone");
        Activity gate = gateForStorageAndPhone();
        // The system answers a cancelled request with empty arrays.
        gate.onRequestPermissionsResult(1, new String[0], new int[0]);
        AppRunner.idle();
        assertTrue(gate.isFinishing());
        assertTrue(started().isEmpty());
    }
}
