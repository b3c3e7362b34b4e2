/*
 * Static helpers for telephony and settings queries. They map SIM slots to subscription ids,
 * detect dual-SIM devices and CDMA slots, and delegate SKU checks to ACCCustomizationUtil. They
 * also read airplane mode, call forwarding, do-not-disturb and blocked-number data, and read or
 * write the power-button end-call setting. Slot-based lookups go through getSubIdBySlot, so a slot
 * without a subscription is resolved with the invalid subscription id. Every method that takes a
 * Context returns false or 0 for a null context instead of throwing.
 */
package com.htc.guide.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.htc.guide.debug;
import com.htc.guide.util.reflect.ReflectPhoneConstants;
import com.htc.guide.util.reflect.ReflectSubscriptionManager;
import com.htc.guide.util.reflect.ReflectTelephonyManager;
import com.htc.lib3.phonecontacts.telephony.HtcTelephonyManager;

/**
 * PhoneUtil Util class for Guide.
 */
@SuppressWarnings("unused")
public class PhoneUtil {
    private static final String TAG = "PhoneUtil_Log";

    /**
     * Slot numbers come from ReflectPhoneConstants; the slot-based methods here and in
     * PhoneManager expect these values.
     */
    public static final int SLOT_1 = ReflectPhoneConstants.SUB1;
    public static final int SLOT_2 = ReflectPhoneConstants.SUB2;

    /**
     * Uses only the first subscription id a slot reports; a null or empty array yields
     * INVALID_SUBSCRIPTION_ID.
     */
    public static int getSubIdBySlot(int slotId) {
        int subIds[] = ReflectSubscriptionManager.getSubId(slotId);
        int subId = ReflectSubscriptionManager.INVALID_SUBSCRIPTION_ID;
        if (subIds != null && subIds.length > 0) {
            subId = subIds[0];
        } else {
            Log.d(TAG, "getSubIdBySlot(), subIds is null or lenth <= 0, so return INVALID_SUB_ID , subIds:" + subIds);
        }
        debug.d(TAG, "getSubIdBySlot(), slotId = " + slotId +", subId:" + subId);
        return subId;
    }

    /**
     * Returns false for a null manager; otherwise the reflected multi-SIM check decides.
     */
    public static boolean isDualSIMDevice(TelephonyManager telephonyManager) {
        boolean isDualSIM = false;
        if (telephonyManager == null) {
            Log.d(TAG, "isDualSIMDevice(),telephonyManager is null, then return false");
            return false;
        }
        isDualSIM = ReflectTelephonyManager.isMultiSimEnabled(telephonyManager);
        return isDualSIM;
    }

    public static boolean isCdmaByPhoneType(int phoneType) {
        return (phoneType == TelephonyManager.PHONE_TYPE_CDMA);
    }

    /**
     * The phone type is looked up per subscription, so an empty slot is queried with the invalid
     * id from getSubIdBySlot.
     */
    public static final int getCurrentSlotPhoneType(TelephonyManager phone, int slotId) {
        int phoneType = ReflectTelephonyManager.getCurrentPhoneType(phone, getSubIdBySlot(slotId));
        return phoneType;
    }

    /**
     * True when any one of the three SKU checks passes.
     */
    public static boolean isShowUIMSku() {
        boolean showUIM = (ACCCustomizationUtil.isCTSku()
                || ACCCustomizationUtil.isAPTGSku() || ACCCustomizationUtil.isShowUIMbyHelpACC());
        return showUIM;
    }

    /**
     * True only when the build account flag is 2, 5 or 8 and the radio type is 5 or 8. For
     * example, flag 5 with radio type 8 returns true, and flag 5 with radio type 2 returns false.
     */
    public static final boolean isNVDevice() {
        final int buildAccountFlag = ACCCustomizationUtil.getBuildAccountFlag();
        final int radio_type = ACCCustomizationUtil.getRadioType();

        Log.e(TAG, "getBuildAccountFlag(), flag = " + buildAccountFlag + ", radio_type:" + radio_type);

        if (((buildAccountFlag == 2
                  || buildAccountFlag == 5
                  || buildAccountFlag == 8)
                && (radio_type == 5
                    || radio_type == 8))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isAirplaneMode(Context context) {
        if (context == null) {
            Log.d(TAG, "isAirplaneMode(), context is null, return false");
            return false;
        }

        // An unset setting reads as 0, so airplane mode counts as off; any nonzero value counts as
        // on.
        int val = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        return val != 0;
    }

    /**
     * TextUtils.isEmpty treats both the empty default and a null string from the bundle as no
     * forwarding.
     */
    public static boolean isCallForwardingEnabled() {
        final String number = getCallForwardingNumber();
        return !TextUtils.isEmpty(number);
    }

    /**
     * Asks HtcTelephonyManager's generic getter for the forwarding number. A null or empty bundle,
     * or a NoSuchMethodException, leaves the empty default.
     */
    private static String getCallForwardingNumber() {
        String number = "";
        try {
            Bundle value = HtcTelephonyManager.getDefault().generalGetterInternal("getCFUNumber", null);
            if (value != null && value.size() != 0) {
                number = value.getString("getCFUNumber", null);
            } else {
                Log.v(TAG, "getCFUNumber is failed");
            }
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "getCFUNumber(), Exception!", e);
        }
        return number;
    }

    /**
     * The secure setting holds 2 when the power button hangs up a call and 1 otherwise; 1 is also
     * what an unset value reads as.
     */
    private static final String KEY_INCALL_POWER_BUTTON_BEHAVIOR = "incall_power_button_behavior";
    private static final int INCALL_POWER_BUTTON_BEHAVIOR_HANGUP = 2;
    private static final int INCALL_POWER_BUTTON_BEHAVIOR_DEFAULT = 1;
    public static boolean isPowerButtonEndCallEnabled(Context context) {
        if (context == null) {
            Log.d(TAG, "isPowerButtonEndCallEnabled(), context is null, return false");
            return false;
        }
        int value = Settings.Secure.getInt(
                context.getContentResolver(), KEY_INCALL_POWER_BUTTON_BEHAVIOR,
                INCALL_POWER_BUTTON_BEHAVIOR_DEFAULT);
        return value == INCALL_POWER_BUTTON_BEHAVIOR_HANGUP;
    }

    /**
     * Writes 2 for enable and 1 for disable, and returns putInt's result, which is false when the
     * value was not stored.
     */
    public static boolean setPowerButtonEndCallEnabled(Context context, boolean enable) {
        if (context == null) {
            Log.d(TAG, "setPowerButtonEndCallEnabled(), context is null, return false");
            return false;
        }
        final int value = enable ? INCALL_POWER_BUTTON_BEHAVIOR_HANGUP : INCALL_POWER_BUTTON_BEHAVIOR_DEFAULT;
        return Settings.Secure.putInt(
                context.getContentResolver(), KEY_INCALL_POWER_BUTTON_BEHAVIOR, value);
    }

    private static final String PROP_HTC_DND_FEATURE_ENABLED = "htc_dnd_feature_enabled";

    /**
     * Only a stored value of 1 counts as enabled; an unset value reads as 0.
     */
    public static boolean isInDnD(Context context) {
        if (context == null) {
            Log.d(TAG, "isInDnD(), context is null, return false");
            return false;
        }
        int value = Settings.System.getInt(
                context.getContentResolver(), PROP_HTC_DND_FEATURE_ENABLED, 0);
        return value == 1;
    }

    private static final String mblacklistUri = "content://com.android.contacts/blacklist";
    private static final String[] blacklistColumns = new String[] {
        "_id",
        "display_name",
        "ext_account_Type",
    };

    /**
     * Counts every row of the blacklist provider, whatever its type column holds. A
     * SecurityException on the query or while reading rows gives 0, and any other failure on the
     * query also gives 0.
     */
    public static int getBlockNum(Context context) {
        if (context == null) {
            Log.d(TAG, "getBlockNum(), context is null, return 0");
            return 0;
        }
        int blockNum = 0;
        Cursor cursor;

        Uri rowUri = Uri.parse(mblacklistUri);
        cursor = null;
        try {
            // ContentResolver.query can return null, for example when no provider answers the URI;
            // the loop below then counts nothing and 0 is returned.
            cursor = context.getContentResolver().query(rowUri, blacklistColumns, null, null, null);
        } catch (SecurityException ex) {
            Log.d(TAG, "getBlockNum() error, return 0", ex);
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return 0;
        } catch (Exception e) {
            Log.d(TAG, "getBlockNum(), process cursor error", e);
            return 0;
        }

        try {
            if (cursor != null && cursor.moveToFirst()) {
                String type;
                do {
                    // Indices 0, 1 and 2 follow the order of blacklistColumns, so reordering that
                    // array changes which column each getter reads.
                    type = cursor.getString(2);
                    if (type != null && type.equals("block_number")) {
                        cursor.getString(1);
                    } else {
                        cursor.getLong(0);
                        cursor.getString(1);
                    }
                    blockNum++;
                } while (cursor.moveToNext());
            }
        } catch (SecurityException ex) {
            Log.d(TAG, "getBlockNum() error, return 0", ex);
            blockNum = 0;
        } catch (Exception e) {
            // Keeps the rows counted before the failure
            Log.d(TAG, "getBlockNum(), process cursor error", e);
        } finally {
            // Closing in finally releases the cursor on success and after every caught failure.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return blockNum;
    }
}
