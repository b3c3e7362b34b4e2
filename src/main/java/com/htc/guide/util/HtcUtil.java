/*
 * Static helpers that a device help app uses to open system and in-app screens, show notice
 * dialogs, probe device capabilities and keep small preference values. The goTo* methods build an
 * Intent, either implicit by action or explicit by component or class, and most hand it to a
 * startSafeIntent overload, which logs launch failures instead of throwing. The show* methods
 * build HtcAlertDialog instances whose buttons call back into goTo* methods, rebootDevice or
 * sendKeyboardIntent. Capability checks query PackageManager, system properties and customization
 * readers, and three of them keep their answer in a static int cache that starts at -1 and is
 * filled on the first successful call. Persistent flags and links are kept in the default
 * SharedPreferences under fixed keys.
 */
package com.htc.guide.util;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.htc.guide.ChinaSense.ChinaSupportActivity;
import com.htc.guide.ChinaSense.EditFeedbackActivity;
import com.htc.guide.ChinaSense.FeedbackPagerActivity;
import com.htc.guide.CommunityActivity;
import com.htc.guide.ContactHtcActivity;
import com.htc.guide.ContactListActivity;
import com.htc.guide.ContactUsActivity;
import com.htc.guide.Diagnostic.AudioTestActivity;
import com.htc.guide.Diagnostic.ButtonTestActivity;
import com.htc.guide.Diagnostic.VibrationTestActivity;
import com.htc.guide.R;
import com.htc.guide.Repair.RepairActivity;
import com.htc.guide.TroubleShoot.BaseInfoActivity;
import com.htc.guide.TroubleShoot.CheckApplicationUsage;
import com.htc.guide.TroubleShoot.Notification.AdjustVolumeActivity;
import com.htc.guide.TroubleShoot.Notification.AudioFileQualityActivity;
import com.htc.guide.TroubleShoot.Notification.VibrationSettingActivity;
import com.htc.guide.TroubleShoot.PowerSaverActivity;
import com.htc.guide.TroubleShoot.RestartActivity;
import com.htc.guide.TroubleShoot.StartTestActivity;
import com.htc.guide.debug;
import com.htc.lib0.customization.HtcWrapCustomizationManager;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.theme.ThemeCompatUtil;
import com.htc.showme.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * Has only static members and no instance state; the mutable state is three int caches, each left
 * at -1 until its first successful lookup, plus two non-final string fields.
 */
public class HtcUtil {
    private static final String TAG = "HtcUtil";
    public static final boolean TEST_FLAG = false;
    public static final boolean SYNC_TEST_FLAG = false;
    /**
     * Holds one of the UPDATE_TYPE_* values once getSoftwareUpdateType has run; -1 matches
     * UPDATE_TYPE_UNCHECKED and causes the next call to resolve the type again.
     */
    private static int softwareUpdateTypeCache = -1;
    public static final int UPDATE_TYPE_UNCHECKED = -1;
    public static final int UPDATE_TYPE_NOTEXIST = 0;
    public static final int UPDATE_TYPE_GENERIC = 1;
    public static final int UPDATE_TYPE_ATTUPDATE = 2;
    public static final int UPDATE_TYPE_SYSTEMUPDATE = 3;
    /**
     * Prefix for the per-request-code permission keys; for request code 3 the stored key is
     * "permission_first_launch_flag3".
     */
    private static String permissionFirstLaunchKey = "permission_first_launch_flag";
    /**
     * Has the same text as the literal key that getCanShowPromotion reads; that method reads the
     * literal, not this field, so reassigning the field does not change which key is read.
     */
    public static String PREF_PROMOTION = "enable_promotion";
    /**
     * Passed to FileProvider.getUriForFile; it has to match the authority of the FileProvider
     * declared for this app, or the call throws IllegalArgumentException.
     */
    public static final String AUTHORITY_GUIDE_PROVIDER = "com.htc.guide.fileprovider";
    /**
     * Broadcast action that sendKeyboardIntent sends and that showVibrationKeyboardDialog checks
     * for a registered receiver before it offers the toggle.
     */
    public static final String ACTION_KEY_VIBRATE_KEYBOARD = "com.htc.sense.ime.VIBRATE_CONTROL";

    public static final String ACCOUNT_TYPE_GOOGLE = "com.google";
    public static final String ACCOUNT_TYPE_EAS = "com.htc.android.mail.eas";
    /**
     * Cached result of the customization read in IsHelpRecommendationEnabled; -1 means not read
     * yet, and only the value 1 enables recommendations.
     */
    private static int helpRecommendIdCache = -1;

    /**
     * Builds an implicit intent from the action alone; if no activity resolves it, startActivity
     * throws, and the exception is logged instead of being passed to the caller.
     */
    public static void startSafeIntent(Context context, String action) {
        try {
            context.startActivity(new Intent(action));
        } catch (Exception e) {
            Log.d(TAG, " start intent error, action:" + action);
            e.printStackTrace();
        }
    }

    /**
     * Falls back in three steps: if an activity resolves intentAction it is started by action;
     * otherwise the explicit intent is tried; if either start throws, a notice dialog shows
     * message. The check uses isIntentActionExist, so an action that resolves but still fails to
     * start also ends in the dialog.
     */
    public static void startSafeIntent(Context context, String intentAction, Intent intent,
            String message) {
        try {
            if (isIntentActionExist(context, intentAction)) {
                Log.d(TAG, "1.action exist");
                context.startActivity(new Intent(intentAction));
            } else {
                Log.d(TAG, "2.action not exist, start component");
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "3.intent not exist, show dialog");

            // The OK button has a null listener, so pressing it only dismisses the dialog; the
            // context must be able to host a dialog, which generally means an Activity.
            HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.Dialog_title_notice))
                    .setMessage(message)
                    .setPositiveButton(
                            context.getString(R.string.Dialog_button_ok), null);
            builder.show();
        }
    }

    /**
     * Catches every exception from startActivity, including a missing handler or a missing
     * NEW_TASK flag when the context is not an Activity, and logs it so that the caller keeps
     * running.
     */
    public static void startSafeIntent(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.d(TAG, " start intent error!");
            e.printStackTrace();
        }
    }

    public static void goToTipsSearchPage(Context context) {
        Utils.showSearchPage(context);
    }

    /**
     * Targets the in-app search activity by an explicit component and passes the keyword as
     * EXTRA_SUBJECT; launch failures are swallowed by startSafeIntent.
     */
    public static void goToTipsHelpKeywordSearh(Context context, String keyword) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setComponent(new ComponentName("com.htc.guide", "com.htc.showme.ui.Search"));
        it.putExtra(Intent.EXTRA_SUBJECT, keyword);
        startSafeIntent(context, it);
    }

    /**
     * Calls startActivity directly, so a URI that no installed app can view makes
     * ActivityNotFoundException reach the caller.
     */
    public static void goToWebBrowser(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        context.startActivity(intent);
    }

    public static void goToAirPlaneSetting(Context context) {
        startSafeIntent(context, Settings.ACTION_AIRPLANE_MODE_SETTINGS);
    }

    public static void goToPhoneStorageSetting(Context context) {
        startSafeIntent(context, Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
    }

    /**
     * Tries the vendor call settings action first and otherwise opens the phone app's
     * CallFeaturesSetting component; if both fail the user sees dialog_phone_setting_msg.
     */
    public static void goToPhoneSetting(Context context) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setComponent(new ComponentName("com.android.phone",
                "com.android.phone.CallFeaturesSetting"));
        startSafeIntent(context, "com.htc.settings.ACTION_CALL", it,
                context.getString(R.string.dialog_phone_setting_msg));
    }

    public static void goToDNDSetting(Context context) {
        startSafeIntent(context, "com.htc.settings.DND_SETTINGS");
    }

    /**
     * Uses the same fallback as goToPhoneSetting: the vendor call forwarding action, then the
     * GsmUmtsCallForwardOptions component, then a notice dialog with dialog_call_forward_msg.
     */
    public static void goToCallForwardingActivity(Context context) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setComponent(new ComponentName("com.android.phone",
                "com.android.phone.GsmUmtsCallForwardOptions"));
        startSafeIntent(context, "com.htc.settings.ACTION_CALL_FORWARDING", it,
                context.getString(R.string.dialog_call_forward_msg));
    }

    /**
     * Opens the data usage screen by an explicit component inside the settings package; the try
     * block makes a missing or renamed component a logged no-op.
     */
    public static void goToDataUsageActivity(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        ComponentName componentName = new ComponentName("com.android.settings",
                "com.android.settings.Settings$DataUsageSummaryActivity");
        intent.setComponent(componentName);
        try {
            debug.d(TAG, "Launch DataUsage");
            context.startActivity(intent);
        } catch (Exception e) {
            Log.d(TAG, "Launch DataUsage error");
            e.printStackTrace();
        }
    }

    /**
     * Chooses the squeeze force level screen only when both secure settings
     * HtcEdgeSensor_SetupDone and HtcEdgeSensor_Enabled read 1, each defaulting to 0 when absent;
     * in any other case the general edge sensor settings action is used. A null context starts
     * nothing.
     */
    public static void goToEdgeSensorSettinsActivity(Context context) {
        try {
            debug.d(TAG, "Launch EdgeSense");
            Intent intent = new Intent();
            if (context != null) {
                if (android.provider.Settings.Secure.getInt(context.getContentResolver(),
                        "HtcEdgeSensor_SetupDone", 0) == 1
                        && 1 == android.provider.Settings.Secure.getInt(
                                context.getContentResolver(), "HtcEdgeSensor_Enabled", 0)) {
                    intent.setAction("com.htc.intent.action.edgesensor.SETTINGS_SQUEEZE_FORCE_LEVEL");
                } else {
                    intent.setAction("com.htc.intent.action.edgesensor.SETTINGS");
                }
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.d(TAG, "Launch EdgeSense error");
            e.printStackTrace();
        }
    }

    /**
     * Opens the account sync settings for the account that HtcAccountUtil finds, passed under the
     * "account" extra; when no such account exists the call only logs.
     */
    public static void goToHtcAccountPage(Context context) {
        Account account = HtcAccountUtil.getHtcAccount(context);
        if (account != null) {
            Intent intent = new Intent("android.settings.ACCOUNT_SYNC_SETTINGS");
            intent.putExtra("account", account);
            startSafeIntent(context, intent);
        } else {
            Log.d(TAG, "goToHtcAccountPage(), account null, no actoin!");
        }
    }
    
    /**
     * Despite the name, starts an activity for the mobile data settings action instead of building
     * a dialog; showEnableMobileNetworkDialog calls it from its positive button.
     */
    public static void showNetworkModeDialog(Context context) {
        startSafeIntent(context, "com.htc.settings.ACTION_MOBILE_DATA");
    }

    public static void goToPowerUsageActivity(Context context) {
        startSafeIntent(context, Intent.ACTION_POWER_USAGE_SUMMARY);
    }

    public static void goToPowerSaverSetting(Context context) {
        startSafeIntent(context, "com.htc.intent.action.HTCPOWERMGR_POWER_SAVER");
    }

    public static void goToWifiSetting(Context context) {
        startSafeIntent(context, android.provider.Settings.ACTION_WIFI_SETTINGS);
    }

    public static void goToWirelessSetting(Context context) {
        startSafeIntent(context, android.provider.Settings.ACTION_SETTINGS);
    }

    public static void goToBTSetting(Context context) {
        startSafeIntent(context, android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
    }

    public static void goToBrightnessSetting(Context context) {
        startSafeIntent(context, "com.android.intent.action.SHOW_BRIGHTNESS_DIALOG");
    }

    public static void goToKeyboardCalibration(Context context) {
        startSafeIntent(context, "com.htc.action.LAUNCH_IME_CALIBRATION");
    }

    public static void goToBlackListActivity(Context context) {
        startSafeIntent(context, "com.htc.contacts.VIEW_BLACK_LIST");
    }

    public static void goToAllAppSetting(Context context) {
        startSafeIntent(context, Settings.ACTION_APPLICATION_SETTINGS);
    }

    public static void goToGsensorCalibration(Context context) {
        startSafeIntent(context, "com.htc.android.settings.GSENSOR_CALIBRATION");
    }

    /**
     * StartTestActivity.createStartTestIntent builds the intent from the four strings; this method
     * starts it without a try block, so launch errors reach the caller.
     */
    public static void goToTestActivity(Context context, String titleId, String preIntent,
            String step, String category) {
        Intent intent = StartTestActivity.createStartTestIntent(context, titleId, preIntent, step,
                category);
        context.startActivity(intent);
    }

    public static void goToButtonTestActivity(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, ButtonTestActivity.class.getName());
        context.startActivity(intent);
    }

    public static void goToCheckApplicationUsage(Context context, String deviceType) {
        context.startActivity(CheckApplicationUsage.createIntent(context, deviceType));
    }

    /**
     * Dispatches on the cached update type: GENERIC opens the FOTA settings action with
     * fromSettings=true, ATTUPDATE and SYSTEMUPDATE open the OMADM settings component, and
     * NOTEXIST starts nothing.
     */
    public static void goToSoftwareUpdate(Context context) {
        int type = getSoftwareUpdateType(context);
        if (type == UPDATE_TYPE_GENERIC) {
            Intent fotaintent = new Intent("com.htc.updater.FOTA_SETTING");
            fotaintent.putExtra("fromSettings", true);
            startSafeIntent(context, fotaintent);
        } else if (type == UPDATE_TYPE_ATTUPDATE || type == UPDATE_TYPE_SYSTEMUPDATE) {
            Intent omaintent = getOmadmSettingsIntent();
            startSafeIntent(context, omaintent);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK replaces any flags that createRestartIntent may have set and lets the
     * call work from a non-Activity context.
     */
    public static void goToRestartActivity(Context context, String deviceType) {
        Intent intent = RestartActivity.createRestartIntent(context, deviceType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goToRepairActivity(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, RepairActivity.class.getName());
        context.startActivity(intent);
    }

    public static void goToContactUsActivity(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, ContactUsActivity.class.getName());
        context.startActivity(intent);
    }

    /**
     * NEW_TASK lets this start from a non-Activity context; goToContactUsActivity has no such
     * flag, so it needs an Activity context.
     */
    public static void goToContactHtc(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, ContactHtcActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Passes the action bar title under BaseInfoActivity.KEY_ACTIONBAR and the device type under
     * KEY_TITLE, the same pair of keys that goToAudioFileQuality and goToVibrateSettingActivity
     * use.
     */
    public static void goToAdjustVolume(Context context, String actionBarTitle, String deviceType) {
        Intent intent = new Intent();
        intent.setClassName(context, AdjustVolumeActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(BaseInfoActivity.KEY_ACTIONBAR, actionBarTitle);
        intent.putExtra(BaseInfoActivity.KEY_TITLE, deviceType);
        context.startActivity(intent);
    }

    public static void goToAudioTest(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, AudioTestActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Prefers the rescue package checked by isHtcRescueAppExist and uses the vendor rescue package
     * only when the first is absent; when neither is installed it only logs. Each check scans the
     * installed application list.
     */
    public static void goToRescueApp(Context context) {
        try {
            if (isHtcRescueAppExist(context)) {
                Intent intent = new Intent();
                intent.setClassName("com.lmi.htc.rescue", "com.lmi.htc.rescue.RescueApp");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (isVendorRescueAppExist(context)) {
                Intent intent = new Intent();
                intent.setClassName("com.logmein.rescuemobile",
                        "com.logmein.rescuemobile.RescueApp");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Log.d(TAG, "There is no any RescueApop");
            }
        } catch (Exception e) {
            Log.d(TAG, " start intent error e: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true if either rescue package is installed; getRescuePackageName applies the same
     * order to pick a name.
     */
    public static boolean hasRescureApp(Context context) {
        return isHtcRescueAppExist(context) || isVendorRescueAppExist(context);
    }

    /**
     * Skips the first rescue package and launches only the vendor one, for callers that need that
     * app in particular.
     */
    public static void goToVendorRescueApp(Context context) {
        try {
            if (isVendorRescueAppExist(context)) {
                Intent intent = new Intent();
                intent.setClassName("com.logmein.rescuemobile",
                        "com.logmein.rescuemobile.RescueApp");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Log.d(TAG, "There is no vendor RescueApp");
            }
        } catch (Exception e) {
            Log.d(TAG, " start intent error e: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Opens the store listing for the vendor rescue package through a market: URI without a try
     * block, so a device with no store handler throws to the caller.
     */
    public static void goDownloadRemoteSupport(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse("market://details?id=com.logmein.rescuemobile")));
    }

    public static void goToNFCSettings(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns false only when building or sending the broadcast throws; true does not mean that
     * any receiver got it, since sendBroadcast does not report delivery. enabled is sent as the
     * string "on" or "off" under VIBRATE_VALUE.
     */
    public static boolean sendKeyboardIntent(Context context, boolean enabled) {
        try {
            Intent intent = new Intent();
            intent.setAction(ACTION_KEY_VIBRATE_KEYBOARD);
            intent.putExtra("VIBRATE_VALUE", enabled ? "on" : "off");
            context.sendBroadcast(intent);
            Log.v(TAG, "sendKeyboardIntent");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same dialog as the failure path of the three-step startSafeIntent, made available for
     * callers that detect a missing action themselves.
     */
    public static void showIntentActionNotExist(Context context, String message) {
        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context)
                .setTitle(context.getString(R.string.Dialog_title_notice))
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.Dialog_button_ok), null);

        builder.show();
    }

    /**
     * Opens the system sound settings by an explicit component with NEW_TASK; failures are logged.
     */
    public static void LaunchAdustVolume(Context context) {
        try {
            ComponentName componentName = new ComponentName("com.android.settings",
                    "com.android.settings.Settings$SoundSettingsActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.d(TAG, " start intent error e: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the "Function not ready" toast instead of opening any screen.
     */
    public static void LaunchSoundProfile(Context context) {
        HtcUtil.showFunctionNotReady(context);
    }

    public static void goToAudioFileQuality(Context context, String actionBarTitle, String title) {
        Intent intent = new Intent();
        intent.setClassName(context, AudioFileQualityActivity.class.getName());
        intent.putExtra(BaseInfoActivity.KEY_ACTIONBAR, actionBarTitle);
        intent.putExtra(BaseInfoActivity.KEY_TITLE, title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goToVibrateSettingActivity(Context context, String actionBarTitle,
            String deviceType) {
        Intent intent = new Intent();
        intent.setClassName(context, VibrationSettingActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(BaseInfoActivity.KEY_ACTIONBAR, actionBarTitle);
        intent.putExtra(BaseInfoActivity.KEY_TITLE, deviceType);
        context.startActivity(intent);
    }

    public static void goToPowerSaverActivity(Context context, String actionBarTitle) {
        Intent intent = new Intent();
        intent.setClassName(context, PowerSaverActivity.class.getName());
        intent.putExtra(BaseInfoActivity.KEY_ACTIONBAR, actionBarTitle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * isFromOOBE is passed through as a boolean extra of the same name for VibrationTestActivity
     * to read.
     */
    public static void goToVibrationTestActivity(Context context, String actionBarTitle,
            boolean isFromOOBE) {
        Intent intent = new Intent();
        intent.setClassName(context, VibrationTestActivity.class.getName());
        intent.putExtra(BaseInfoActivity.KEY_ACTIONBAR, actionBarTitle);
        intent.putExtra("isFromOOBE", isFromOOBE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goToContactListActivity(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, ContactListActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Like goToWebBrowser, this has no try block, so a device without a browser throws
     * ActivityNotFoundException to the caller.
     */
    public static void goToHtcSupportWebSite(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.htc.com/support/"));
        context.startActivity(intent);
    }

    public static void goToPlayAudioQuality(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.htc.guide/"
                + "AudioTestFile/" + url));
        context.startActivity(intent);
    }

    /**
     * getFileUri may copy an asset to public Downloads first, so this method does file I/O on the
     * calling thread before the viewer starts.
     */
    public static void goToPDFViewr(Context context, String filePath) {
        Intent target = new Intent(Intent.ACTION_VIEW);

        Uri contentUrl = getFileUri(context, filePath);

        // setFlags replaces all flags with CLEAR_TOP, and addFlags then adds the read and write
        // grants so that the viewer may open the FileProvider URI.
        target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        target.setDataAndType(contentUrl, "application/pdf");

        startSafeIntent(context, target);
    }

    /**
     * Sends the page index as the community_page extra; goToCommunityPage passes 2 and
     * goToEShopPage passes 1.
     */
    private static void startCommunityActivity(Context context, int page) {
        Intent intent = new Intent();
        intent.setClassName(context, CommunityActivity.class.getName());
        intent.putExtra("community_page", page);

        context.startActivity(intent);
    }

    public static void goToCommunityPage(Context context) {
        startCommunityActivity(context, 2);
    }

    public static void goToEShopPage(Context context) {
        startCommunityActivity(context, 1);
    }

    /**
     * Reuses any file of the same name already in the public Downloads directory and copies the
     * asset only when none exists. A failed copy is logged and any partial file is deleted, and a
     * URI is still returned. The
     * file must lie under a path configured for AUTHORITY_GUIDE_PROVIDER, or getUriForFile throws
     * IllegalArgumentException.
     */
    private static Uri getFileUri(Context context, String filename) {

        // The public Downloads directory is shared storage, so the file may already exist from an
        // earlier call or from another app, and writing it may need storage permission on older
        // API levels.
        File downloadsDirectory = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        File defaultFile = new File(downloadsDirectory, filename);

        debug.d(TAG, "getFileUri(), path:" + defaultFile);
        // The copy happens only when the file is missing; a file already present is reused as is,
        // even if it differs from the asset.
        if (!defaultFile.exists()) {
            try {
                copyAssetToFile(context, filename, defaultFile);
            } catch (Exception e) {
                Log.d(TAG, "getFileUri(), exceptoin!", e);
                // Deletes the partial file so that the next call does not find it and reuse a
                // truncated copy.
                defaultFile.delete();
            }
        }

        return FileProvider.getUriForFile(context, AUTHORITY_GUIDE_PROVIDER, defaultFile);

    }

    /**
     * try-with-resources closes the output and the input, in reverse order of opening, on normal
     * exit and on exceptions; the loop copies up to 1024 bytes per read until read returns -1. An
     * IOException from open, read or write reaches getFileUri.
     */
    private static void copyAssetToFile(Context context, String assetFileName, File dest)
            throws IOException {
        try (InputStream input = context.getAssets().open(assetFileName);
                FileOutputStream output = new FileOutputStream(dest)) {
            byte[] buffer = new byte[1024];
            int size;

            while ((size = input.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
        }
    }

    /**
     * position goes in the start_page extra, and categoryId in goToEditFeedbackActivity goes in
     * feedback_category; both activities are started without NEW_TASK.
     */
    public static void goToFeedbackPagerActivity(Context context, int position) {
        Intent intent = new Intent();
        intent.setClassName(context, FeedbackPagerActivity.class.getName());
        intent.putExtra("start_page", position);
        context.startActivity(intent);
    }

    public static void goToEditFeedbackActivity(Context context, int categoryId) {
        Intent intent = new Intent();
        intent.setClassName(context, EditFeedbackActivity.class.getName());
        intent.putExtra("feedback_category", categoryId);
        context.startActivity(intent);
    }

    public static void goToChinaSupportActivity(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, ChinaSupportActivity.class.getName());
        context.startActivity(intent);
    }

    public static void showFunctionNotReady(Context context) {
        Toast.makeText(context, "Function not ready!!!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Always uses the notice title; the button text and listener come from the caller, and a null
     * listener makes the button only dismiss the dialog.
     */
    public static void showGeneralNoticeDialog(Context context, String message,
            String buttonStringId, DialogInterface.OnClickListener onPostiveClickListener) {
        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context)
                .setTitle(context.getString(R.string.Dialog_title_notice)).setMessage(message)
                .setPositiveButton(buttonStringId, onPostiveClickListener);

        builder.show();
    }

    /**
     * The two-button form of showGeneralNoticeDialog; both listeners may be null for plain
     * dismissal.
     */
    public static void showGeneralNoticeDialog(Context context, String message,
            String postiveStringId, DialogInterface.OnClickListener onPostiveClickListener,
            String negativeStringId, DialogInterface.OnClickListener onNegativeClickListener) {

        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context)
                .setTitle(context.getString(R.string.Dialog_title_notice)).setMessage(message)
                .setPositiveButton(postiveStringId, onPostiveClickListener)
                .setNegativeButton(negativeStringId, onNegativeClickListener);

        builder.show();
    }

    public static void showDualSimCallForwardingDialog(Context context) {
        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context).setTitle(
                R.string.Dialog_title_notice).setMessage(R.string.dialog_call_forward_dual_sim_msg)
                .setPositiveButton(R.string.Dialog_button_ok, null);
        builder.show();
    }

    /**
     * The positive button calls showNetworkModeDialog, which opens the mobile data settings
     * screen; the context is captured by the listener and must still be valid when it is tapped.
     */
    public static void showEnableMobileNetworkDialog(final Context context) {
        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context)
                .setTitle(R.string.Dialog_title_notice)
                .setMessage(R.string.dialog_mobile_turn_on_msg)
                .setPositiveButton(R.string.Dialog_button_setting,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                debug.d(TAG, "turn on mobile data started");
                                HtcUtil.showNetworkModeDialog(context);
                            }
                        }).setNegativeButton(context.getString(R.string.Dialog_button_cancel), null);
        builder.show();
    }

    public static void showAirplaneSettingDialog(final Context context) {
        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context)
                .setTitle(context.getString(R.string.Dialog_title_notice))
                .setMessage(R.string.dialog_airplane_setting_msg)
                .setPositiveButton(R.string.Dialog_button_setting,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                HtcUtil.goToAirPlaneSetting(context);
                            }
                        }).setNegativeButton(R.string.Dialog_button_no, null);

        builder.show();
    }

    /**
     * The message text goes through StringUtil.replaceWifiString before it is shown; the positive
     * button opens Wi-Fi settings through startSafeIntent.
     */
    public static void showWifiSettingDialog(final Context context) {
        String message = StringUtil.replaceWifiString(context
                .getString(R.string.dialog_wifi_setting_msg));

        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context)
                .setTitle(context.getString(R.string.Dialog_title_notice)).setMessage(message)
                .setPositiveButton(R.string.Dialog_button_setting,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                HtcUtil.goToWifiSetting(context);
                            }
                        })
                .setNegativeButton(R.string.general_cancel, null);
        builder.show();
    }

    public static void showBTSettingDialog(final Context context, String message) {

        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context)
                .setTitle(context.getString(R.string.Dialog_title_notice)).setMessage(message)
                .setPositiveButton(R.string.Dialog_button_setting,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                HtcUtil.goToBTSetting(context);
                            }
                        })
                .setNegativeButton(R.string.general_cancel, null);
        builder.show();
    }

    /**
     * Picks the message from isExternalStorageMounted at the moment the dialog is built; a later
     * mount change does not update the open dialog.
     */
    public static void showFreeStorageDialog(Context context) {
        String dialogMessage = isExternalStorageMounted() ? context
                .getString(R.string.dialog_free_storage_msg) : context
                .getString(R.string.dialog_free_storage_unmounted_msg);

        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context)
                .setTitle(context.getString(R.string.Dialog_title_notice)).setMessage(dialogMessage)
                .setPositiveButton(context.getString(R.string.Dialog_button_ok), null);
        builder.show();
    }

    public static void showBatteryLevelLow(Context context) {
        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context).setTitle(
                context.getString(R.string.Dialog_title_notice)).setMessage(
                R.string.dialog_battery_low_msg).setPositiveButton(
                context.getString(R.string.Dialog_button_ok), null);

        builder.show();
    }

    public static void showHeadsetNotExist(Context context) {
        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context).setTitle(
                context.getString(R.string.Dialog_title_notice)).setMessage(
                context.getString(R.string.dialog_headset_not_exist_msg)).setPositiveButton(
                context.getString(R.string.Dialog_button_ok), null);
        builder.show();
    }

    public static void showHeadsetExist(Context context) {
        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context).setTitle(
                context.getString(R.string.Dialog_title_notice)).setMessage(
                context.getString(R.string.dialog_headset_exist_msg)).setPositiveButton(
                context.getString(R.string.Dialog_button_ok), null);
        builder.show();
    }

    /**
     * Confirming calls rebootDevice, which needs the reboot permission; without it
     * PowerManager.reboot throws SecurityException inside the click handler.
     */
    public static void showRebootDialog(final Context context) {
        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context).setTitle(
                context.getString(R.string.Dialog_title_notice)).setMessage(
                context.getString(R.string.dialog_restart_msg)).setPositiveButton(
                R.string.Dialog_button_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        rebootDevice(context);
                    }
                }).setNegativeButton(R.string.Dialog_button_no, null);
        builder.show();
    }

    /**
     * The positive button reboots the device, as in showRebootDialog and
     * showVibrationButtonsDialog.
     */
    public static void showVibrationCallDialog(final Context context, final boolean enabled) {
        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context).setTitle(
                context.getString(R.string.Dialog_title_notice)).setMessage(
                context.getString(R.string.vibration_setting_call_feedback_dialog))
                .setPositiveButton(R.string.Dialog_button_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                HtcUtil
                                        .rebootDevice(context);
                            }
                        }).setNegativeButton(R.string.Dialog_button_no, null);
        builder.show();
    }

    public static void showVibrationButtonsDialog(final Context context, final boolean enabled) {
        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context).setTitle(
                context.getString(R.string.Dialog_title_notice)).setMessage(
                context.getString(R.string.vibration_setting_vibrate_buttons_dialog))
                .setPositiveButton(R.string.Dialog_button_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                HtcUtil
                                        .rebootDevice(context);
                            }
                        }).setNegativeButton(R.string.Dialog_button_no, null);
        builder.show();
    }

    /**
     * Checks first that at least one receiver is registered for the keyboard vibration action;
     * without one it shows a notice instead of offering a toggle that nothing would act on.
     * Confirming sends the broadcast with the captured enabled value.
     */
    public static void showVibrationKeyboardDialog(final Context context, final boolean enabled) {
        if (isBroadcastReceiverIntentExist(context, ACTION_KEY_VIBRATE_KEYBOARD)) {
            HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context).setTitle(
                    context.getString(R.string.Dialog_title_notice)).setMessage(
                    context.getString(R.string.vibration_setting_vibrate_keyboard_dialog))
                    .setPositiveButton(R.string.Dialog_button_yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    sendKeyboardIntent(context, enabled);
                                }
                            }).setNegativeButton(R.string.Dialog_button_no, null);
            builder.show();
        } else {
            Log.d(TAG, " intent action not exist, show dialog");
            showIntentActionNotExist(context,
                    context.getString(R.string.vibration_keyboard_dialog));
        }
    }

    public static void showNFCButtonsDialog(final Context context) {
        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context)
                .setTitle(context.getString(R.string.Dialog_title_notice))
                .setMessage(context.getString(R.string.nfc_dialog))
                .setPositiveButton(R.string.Dialog_button_setting,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                HtcUtil.goToNFCSettings(context);
                            }
                        }).setNegativeButton(R.string.Dialog_button_cancel, null);
        builder.show();
    }

    /**
     * Returns the dialog that builder.show() creates, so the caller can dismiss it; its only
     * button is the negative slot labelled OK, with no listener.
     */
    public static HtcAlertDialog getSoundProfileDialog(final Context context) {
        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context)
                .setTitle(context.getString(R.string.Dialog_title_notice))
                .setMessage(context.getString(R.string.notification_silent_mode_dialog))
                .setNegativeButton(context.getString(R.string.Dialog_button_ok), null);
        return builder.show();
    }

    /**
     * The only dialog helper here that takes its title from the caller rather than using the
     * notice title.
     */
    public static void showGenericDialog(final Context context, String title, String message,
            String postiveMsg, DialogInterface.OnClickListener onPositiveClicklistener,
            String negativeMsg, DialogInterface.OnClickListener onNegativeClicklistener) {
        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context).setTitle(title)
                .setMessage(message).setPositiveButton(postiveMsg, onPositiveClicklistener)
                .setNegativeButton(negativeMsg, onNegativeClicklistener);

        builder.show();
    }

    public static boolean isWarrantyInfoExist() {
        return ACCCustomizationUtil.isChinaRegion(); // CN
    }

    public static boolean isRepairCostExist() {
        return ACCCustomizationUtil.isChinaRegion(); // CN
    }

    public static boolean isRepairStatusExist() {
        return ACCCustomizationUtil.isHKRegion() // HK
                || ACCCustomizationUtil.isTWRegion(); // TW
    }

    /**
     * Returns true for any of the China, Hong Kong or Taiwan checks, since warranty info and
     * repair cost both test the China region and repair status tests the other two.
     */
    public static boolean isRepairWarrantyExist() {
        return isWarrantyInfoExist() || isRepairCostExist() || isRepairStatusExist();
    }

    /**
     * -1 means not read yet, 0 means single speaker and 1 means dual speaker; only a successful
     * parse writes it.
     */
    private static int dualSpeakerCache = -1;

    /**
     * Reads htc.audio.global.speaker on the first call with a default of "0"; "1" caches 1 and any
     * other number caches 0. A value that does not parse, such as "abc", leaves the cache at -1,
     * so the method returns false and reads the property again on the next call.
     */
    public static boolean isDualSpeakerDevice() {
        boolean ret = false;

        if (dualSpeakerCache == -1) {
            boolean hasDualSpeaker = false;

            String speakerValue = HtcSystemProperties.get("htc.audio.global.speaker", "0");
            try {
                hasDualSpeaker = (Integer.parseInt(speakerValue) == 1);
                dualSpeakerCache = (hasDualSpeaker ? 1 : 0);
                Log.d(TAG, "isDualSpeakerDevice(), hasDualSpeaker:" + hasDualSpeaker);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                debug.d(TAG, "isDualSpeakerDevice, speaker:" + speakerValue);
            }
        }

        if (dualSpeakerCache == 0) {
            debug.d(TAG, "mIsDualSpeaker:false");
        } else if (dualSpeakerCache == 1) {
            debug.d(TAG, "mIsDualSpeaker:true");
            ret = true;

        } else {
            Log.d(TAG, "isDualSpeakerDevice(), unknown value:" + dualSpeakerCache);
        }

        return ret;
    }

    /**
     * Returns true regardless of the context.
     */
    public static boolean isTipsHelpExist(Context context) {
        return true;
    }

    /**
     * Builds a fresh explicit intent for the OMADM settings entry on each call;
     * getSoftwareUpdateType uses it to test whether that component is installed and
     * goToSoftwareUpdate uses it to launch.
     */
    private static Intent getOmadmSettingsIntent() {
        Intent omadmSettingsIntent = new Intent(Intent.ACTION_VIEW);
        omadmSettingsIntent
                .setComponent(new ComponentName("com.htc.omadm.settings",
                        "com.htc.omadm.settings.SettingsPluginEntry"));
        return omadmSettingsIntent;
    }

    /**
     * Resolves the type once and caches it for the process. If the OMADM settings component
     * resolves, the SKU decides first: AT&T SKU gives ATTUPDATE (2), Verizon or LRA gives
     * SYSTEMUPDATE (3), others give GENERIC (1). For a GENERIC SKU the customization value wins
     * when it is not GENERIC, so sku=1 and acc=3 cache 3, while sku=2 caches 2 whatever acc reads.
     * Without OMADM the FOTA action yields GENERIC, and otherwise the type is NOTEXIST.
     */
    public static int getSoftwareUpdateType(Context context) {
        if (softwareUpdateTypeCache == -1)
        {
            if (isIntentExist(context, getOmadmSettingsIntent())) {
                int typeBySkuId = 0;
                if (ACCCustomizationUtil.isATTSku())
                    typeBySkuId = UPDATE_TYPE_ATTUPDATE;
                else if (ACCCustomizationUtil.isVerizonSku() || ACCCustomizationUtil.isLRASku())
                    typeBySkuId = UPDATE_TYPE_SYSTEMUPDATE;
                else
                    typeBySkuId = UPDATE_TYPE_GENERIC;

                int typeByHelpACC = ACCCustomizationUtil.getSoftwareUpdateTypebyHelpACC();

                Log.d(TAG, "getSoftwareUpdateType(), typeBySkuId:" + typeBySkuId
                        + ", typeByHelpACC:" + typeByHelpACC);

                if (typeBySkuId == UPDATE_TYPE_GENERIC || typeBySkuId == UPDATE_TYPE_NOTEXIST) {
                    if (typeByHelpACC != UPDATE_TYPE_GENERIC
                            && typeBySkuId != UPDATE_TYPE_NOTEXIST) {
                        softwareUpdateTypeCache = typeByHelpACC;
                    } else {
                        softwareUpdateTypeCache = UPDATE_TYPE_GENERIC;
                    }
                } else {
                    softwareUpdateTypeCache = typeBySkuId;
                }
            } else {
                if (isIntentActionExist(context, "com.htc.updater.FOTA_SETTING")) {
                    softwareUpdateTypeCache = UPDATE_TYPE_GENERIC;
                } else {
                    softwareUpdateTypeCache = UPDATE_TYPE_NOTEXIST;
                }
            }
            Log.d(TAG, "getSoftwareUpdateType(), type:" + softwareUpdateTypeCache);
        }

        return softwareUpdateTypeCache;
    }

    /**
     * Requires both the owner user and a resolved update type other than NOTEXIST; secondary users
     * always get false.
     */
    public static boolean isSoftwareUpdateExist(Context context) {
        boolean result = false;
        boolean isOwner =  isOwner (context);
        result = isOwner && getSoftwareUpdateType(context) != UPDATE_TYPE_NOTEXIST;
        return result;
    }

    /**
     * Treats the user whose serial number is 0 as the owner; a missing UserManager or any
     * exception leaves the result false.
     */
    private static boolean isOwner(Context context) {
        boolean isOwner = false;
        try {
            UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
            if (um != null) {
                final long userSn = um.getSerialNumberForUser(android.os.Process.myUserHandle());
                isOwner = (userSn == 0L);
            }
            Log.d(TAG, "the isOwner value = " + isOwner);
        } catch (Exception e) {
            Log.e(TAG, "can not check the user owner", e);
        }
        return isOwner;
    }

    /**
     * Defaults to the generic software update string for GENERIC and NOTEXIST and switches only
     * for ATTUPDATE and SYSTEMUPDATE; calling it fills the type cache if it is still unset.
     */
    public static int getSotwareUpdateId(Context context) {
        int ret = R.string.general_software_update;
        switch (getSoftwareUpdateType(context)) {
            case UPDATE_TYPE_ATTUPDATE:
                ret = R.string.general_att_software_update;
                break;
            case UPDATE_TYPE_SYSTEMUPDATE:
                ret = R.string.general_system_update;
                break;
            default:
                break;
        }
        return ret;
    }

    public static boolean isHtcRescueAppExist(Context context) {
        return isPackageInstalled(context, "com.lmi.htc.rescue");
    }

    public static boolean isVendorRescueAppExist(Context context) {
        return isPackageInstalled(context, "com.logmein.rescuemobile");
    }

    public static boolean isEdgeSensorAppExist(Context context) {
        return isPackageInstalled(context, "com.htc.sense.edgesensorservice");
    }

    /**
     * Applies the same preference order as goToRescueApp and returns null when neither package is
     * installed.
     */
    public static String getRescuePackageName(Context context) {
        return isHtcRescueAppExist(context) ? "com.lmi.htc.rescue"
                : isVendorRescueAppExist(context) ? "com.logmein.rescuemobile" : null;
    }

    /**
     * Scans the full installed application list with a linear search on each call; the flags value
     * 0 limits the list to what the package manager returns by default for this caller.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        Log.d(TAG, "search targetPackage: " + packageName);

        boolean isExist = false;
        List<ApplicationInfo> apks = context.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo appInfo : apks) {
            if (appInfo.packageName.equals(packageName)) {
                isExist = true;
                Log.d(TAG, "targetPackage: " + packageName + " exist!");
                break;
            }
        }

        return isExist;
    }

    public static boolean isIntentActionExist(Context context, String intentAction) {
        return isIntentExist(context, new Intent(intentAction));
    }

    /**
     * MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which is the set
     * that an implicit startActivity can reach, so a true result matches what startSafeIntent will
     * attempt.
     */
    public static boolean isIntentExist(Context context, Intent i) {
        boolean isExist = true;

        PackageManager packageManager = context.getPackageManager();
        if (packageManager.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY) == null) {

            Log.d(TAG, "intent not exist, intent = " + i);
            isExist = false;
        }

        return isExist;
    }

    /**
     * Uses MATCH_ALL so that receivers which would otherwise be filtered out are still counted; a
     * null or empty list both give false.
     */
    public static boolean isBroadcastReceiverIntentExist(Context context, String action) {
        Intent intent = new Intent(action);
        List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent,
                PackageManager.MATCH_ALL);
        return list != null && list.size() > 0;
    }

    // Do reboot
    static void rebootDevice(final Context context) {
        // reboot(null) asks for a normal restart with no reason string; getSystemService is not
        // null-checked here.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        pm.reboot(null);
    }

    /**
     * getDisplayLanguage names the language in the default locale itself, for example "English"
     * for en_US or "français" for fr_FR.
     */
    public static String getLocaleLanguage() {
        Locale currentLocale = Locale.getDefault();
        return currentLocale.getDisplayLanguage();
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * When ro.product.locale.region is exactly "CN", every "Wi-Fi" in the text becomes "WLAN", so
     * "Turn on Wi-Fi" becomes "Turn on WLAN"; other regions get the text back unchanged.
     * replaceAll treats the pattern as a regex, but "Wi-Fi" has no special characters outside a
     * bracket.
     */
    public static String getWifiString(String wifiStringResId) {
        if ("CN".equals(HtcSystemProperties.get("ro.product.locale.region", ""))) {
            return wifiStringResId.replaceAll("Wi-Fi", "WLAN");
        } else {
            return wifiStringResId;
        }
    }

    /**
     * Returns true only when vibrationUtil is non-null and response is 0; the sibling checks use 1
     * for vibrate and 2 for normal, so at most one of the three is true for a given response.
     */
    public static boolean isSoundSilentMode(final VibrationUtil vibrationUtil, final int response) {
        boolean result = false;
        if (vibrationUtil == null) {
            Log.w(TAG, "isSoundSilentMode vibrationUtil is null");
        } else if (response == 0) {
            result = true;
        }
        return result;
    }

    public static boolean isSoundVibrateMode(final VibrationUtil vibrationUtil, final int response) {
        boolean result = false;
        if (vibrationUtil == null) {
            Log.w(TAG, "isSoundVibrateMode vibrationUtil is null");
        } else if (response == 1) {
            result = true;
        }
        return result;
    }

    public static boolean isSoundNormalMode(final VibrationUtil vibrationUtil, final int response) {
        boolean result = false;
        if (vibrationUtil == null) {
            Log.w(TAG, "isSoundNormalMode vibrationUtil is null");
        } else if (response == 2) {
            result = true;
        }
        return result;
    }

    /**
     * Compares with MEDIA_MOUNTED only, so read-only mounts and every other state count as not
     * mounted.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Reports the G-sensor as present for every extra Sense version except the exact string
     * "7.0_gp".
     */
    public static boolean isGSensorExist() {
        String extra_version = ACCCustomizationUtil.getExtraSenseVersion();
        debug.d(TAG, "isGSensorExist, extra_versin:" + extra_version);
        return !extra_version.equals("7.0_gp");
    }

    public static boolean isChinaSense() {
        return ACCCustomizationUtil.isChinaSense();
    }

    /**
     * Writes only when the current state differs from the requested one, and DONT_KILL_APP keeps
     * the owning process alive. COMPONENT_ENABLED_STATE_DEFAULT counts as neither enabled nor
     * disabled, so either request from the default state writes an explicit state.
     */
    public static void enablePackageComponent(Context context, ComponentName componentName,
            boolean isEnable) {
        if (context == null || componentName == null) {
            return;
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return;
        }

        int currentState = pm.getComponentEnabledSetting(componentName);
        if (isEnable) {
            if (currentState != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
                Log.d(TAG, "enablePackageComponent(), It's done! component enabled from : "
                        + currentState);
            } else {
                Log.d(TAG, "enablePackageComponent(), no action, component is enabeld");
            }
        } else {
            if (currentState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                Log.d(TAG, "enablePackageComponent(), It's done! component disable from : "
                        + currentState);
            } else {
                Log.d(TAG, "enablePackageComponent(), no action, component is disable");
            }
        }

    }

    /**
     * Maps ids 0 to 7 to feedback category strings, with 4 for system, 5 for display and sound and
     * 6 for software; any other id, such as 9 or -1, logs a warning and falls back to the "other"
     * string used for 7.
     */
    public static String getCategoryTextById(Context context, int id) {
        String ret = null;
        Resources res = context.getResources();
        switch (id) {
            case 0:
                ret = res.getString(R.string.csense_feedback_category_phone_calls);
                break;
            case 1:
                ret = res.getString(R.string.csense_feedback_category_camera);
                break;
            case 2:
                ret = res.getString(R.string.csense_feedback_category_internet);
                break;
            case 3:
                ret = res.getString(R.string.csense_feedback_category_power_battery);
                break;
            case 6:
                ret = res.getString(R.string.csense_feedback_category_software);
                break;
            case 5:
                ret = res.getString(R.string.csense_feedback_category_display_sound);
                break;
            case 4:
                ret = res.getString(R.string.csense_feedback_category_system);
                break;
            case 7:
                ret = res.getString(R.string.csense_feedback_category_other);
                break;

            default:
                Log.w(TAG, "getCategoryTextById, category is invalid, id = " + id);
                ret = res.getString(R.string.csense_feedback_category_other);
                break;
        }

        return ret;
    }

    /**
     * A time of 0 returns an empty string instead of a 1970 date; other values are epoch
     * milliseconds formatted with both date and time.
     */
    public static String getFeedbackTimeString(Context context, long time) {
        return time != 0 ? DateUtils.formatDateRange(context, time, time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME) : "";
    }

    /**
     * apply() writes asynchronously; a getShareProfileUrl call made right after sees the new value
     * through the same in-memory preferences object, and an empty string means nothing was saved.
     */
    public static void saveProfileUrl(Context context, String url) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("profile_uri", url).apply();
    }

    public static String getShareProfileUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                "profile_uri", "");
    }

    public static void saveSurveyLink(Context context, String url) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("survey_url", url).apply();
    }

    public static String getSurveyLink(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                "survey_url", "");
    }

    /**
     * Stores false under the prefix plus the request code, so each request code has its own flag;
     * getPermissionFirstLaunchFlag returns true until this has been called for that code.
     */
    public static void setPermissionFirstLaunchFlag(Context context, int request_code) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String tempString = permissionFirstLaunchKey + request_code;
        preferences.edit().putBoolean(tempString, false).apply();
    }

    public static boolean getPermissionFirstLaunchFlag(Context context, int request_code) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String tempString = permissionFirstLaunchKey + request_code;
        return preferences.getBoolean(tempString, true);
    }

    /**
     * Stored under help_recommended; getHelpRecommendState reads false until a value is saved.
     */
    public static void saveHelpRecommendState(Context context, boolean state) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("help_recommended", state).apply();
    }

    public static boolean getHelpRecommendState(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "help_recommended", false);
    }

    /**
     * Defaults to true, so promotions show until something stores false under enable_promotion.
     */
    public static boolean getCanShowPromotion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enable_promotion",
                true);
    }

    /**
     * Reads HTCHelpRecommendation from the HTCHelp customization with default 0 on the first call
     * and caches the raw integer; only 1 enables recommendations. If the reader ever returns -1,
     * the cache stays unset and the read repeats on the next call.
     */
    public static boolean IsHelpRecommendationEnabled() {
        if (helpRecommendIdCache == -1) {
            HtcWrapCustomizationManager mCustMgr = new HtcWrapCustomizationManager();
            int mRecommend_Id = mCustMgr.getCustomizationReader("HTCHelp", 1, false)
                    .readInteger("HTCHelpRecommendation", 0);
            Log.v(TAG, "IsHelpRecommendEnabled mRecommend_Id is " + mRecommend_Id);

            helpRecommendIdCache = mRecommend_Id;
        }

        return (helpRecommendIdCache == 1);
    }

    /**
     * On API 24 and later, any difference between the current and default density counts as
     * display zoom, whether larger or smaller; earlier API levels and a null context always return
     * false.
     */
    public static boolean isScreenZoom(Context context) {
        if (context != null && Build.VERSION.SDK_INT > 23) {
            int currentDensity = context.getResources().getDisplayMetrics().densityDpi;
            int defaultDensity = ThemeCompatUtil.getDefaultDisplayDensityDpi(context);
            Log.d(TAG, "isScreenZoom currentDensity = " + currentDensity + ", defaultDensity"
                    + defaultDensity);
            if (currentDensity != defaultDensity) {
                return true;
            } // zoom-in or zoom-out situation
        }
        return false;
    }

    /**
     * Same check as isScreenZoom but true only when the current density is above the default, for
     * example 480 current against 420 default.
     */
    public static boolean isScreenZoomLarge(Context context) {
        if (context != null && Build.VERSION.SDK_INT > 23) {
            int currentDensity = context.getResources().getDisplayMetrics().densityDpi;
            int defaultDensity = ThemeCompatUtil.getDefaultDisplayDensityDpi(context);
            Log.d(TAG, "isScreenZoomLarge currentDensity = " + currentDensity + ", defaultDensity"
                    + defaultDensity);
            if (currentDensity > defaultDensity) {
                return true;
            }
        }
        return false;
    }
}
