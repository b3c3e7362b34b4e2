/*
 * Adjusts user-facing strings for the device. It uppercases through HtcResUtil, replaces "Wi-Fi"
 * with "WLAN" in the China region, replaces "SIM" with a resource string when a CDMA phone type
 * should be shown as UIM, and substitutes a different connection-category title on devices without
 * NFC.
 */
package com.htc.guide.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.htc.guide.HtcGuideContext;
import com.htc.guide.R;
import com.htc.guide.debug;
import com.htc.lib1.cc.util.res.HtcResUtil;

public class StringUtil {
    public static String getUpperCase(Context mContext, String str) {
        return HtcResUtil.toUpperCase(mContext, str);
    }

    /**
     * -1 means not yet decided, 1 means China region and 0 means any other region; it is computed
     * on the first call and kept for the life of the process.
     */
    private static int wifiStringMode = -1;
    public static String replaceWifiString(String src) {
        if (wifiStringMode == -1) {
            if (ACCCustomizationUtil.isChinaRegion()) {
                wifiStringMode = 1;
            } else {
                wifiStringMode = 0;
            }
        }

        //if region is China, replace Wifi string with WLAN
        return (wifiStringMode == 1) ? src.replaceAll("Wi-Fi", "WLAN") : src;
    }

    /**
     * Every "SIM" in the format is replaced only when isUimDisplayed is true; otherwise the format
     * is returned unchanged.
     */
    public static String replaceSimOrUIMString(final Context context, final String format) {
        return isUimDisplayed(context) ? format.replaceAll("SIM", context.getString(R.string.phone_sim_or_uim)) : format;
    }

    /**
     * Checked only on SKUs where PhoneUtil.isShowUIMSku is true. On dual-SIM devices, UIM is shown
     * when either slot reports a CDMA phone type; on single-SIM devices, when the phone type is
     * CDMA.
     */
    private static boolean isUimDisplayed(final Context context){
        boolean showUIM = false;
        boolean suipr = PhoneUtil.isShowUIMSku();
        if (suipr){
            boolean suing = HtcGuideContext.getInstance(context).hasDualSIM();
            final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
            if (suing) {
                boolean slot1Cdma = (PhoneUtil.getCurrentSlotPhoneType(telephonyManager, PhoneUtil.SLOT_1) == TelephonyManager.PHONE_TYPE_CDMA) ?true : false;
                boolean slot2Cdma = (PhoneUtil.getCurrentSlotPhoneType(telephonyManager, PhoneUtil.SLOT_2) == TelephonyManager.PHONE_TYPE_CDMA) ?true : false;
                showUIM = (slot1Cdma || slot2Cdma);
                debug.d(StringUtil.class.getSimpleName(), "checkShowUIM, slot1=" + slot1Cdma + ", slot2 = " + slot2Cdma);
            }else{
                boolean present = (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) ?false : true;
                showUIM = present;
            }
            Log.d(StringUtil.class.getSimpleName(), "checkShowUIM, showUIM = " + showUIM);
        }
        return showUIM;
    }

    /**
     * Returns the no-NFC title only when the context is non-null and the device lacks NFC.
     * Otherwise the given string passes through unchanged, including when the context is null.
     */
    public static String getConnectionCategoryString(final Context context, final String string) {
        if(context != null) {
            if(!HtcGuideContext.getInstance(context).hasNFC()) {
                return context.getString(R.string.category_connection_no_NFC);
            }
        }
        return string;
    }
}
