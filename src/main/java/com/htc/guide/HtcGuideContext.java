/*
 * Process-wide singleton, holding the application context, that answers device capability
 * questions (dual SIM, mobile network mode, data usage page, NFC) and screen size, and also keeps
 * an auth token. Each check runs its probe once and caches the answer in a static field, so later
 * calls reuse it for the life of the process. The static fields are read and written without
 * locking; only instance creation is synchronized.
 */
package com.htc.guide;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.htc.guide.util.ACCCustomizationUtil;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.NFCUtil;
import com.htc.guide.util.PhoneUtil;

public class HtcGuideContext {

    public static final String TAG = "HtcGuideContext_Log";

    /**
     * The application context is kept instead of the passed one, so the singleton does not keep an
     * activity alive.
     */
    private Context mApplicationContext = null;

    private static HtcGuideContext mGuideContext = null;

    /**
     * Tri-state cache values: -1 means not probed yet, 0 not supported, 1 supported; the four
     * capability fields start at -1.
     */
    private static int INDEX_UNKNOW = -1;

    private static int INDEX_NOT_SUPPORT = 0;

    private static int INDEX_SUPPOR = 1;

    private static int mNFCStatus = INDEX_UNKNOW;

    private static int mDataUsageSupport = INDEX_UNKNOW;

    private static int mNetworkModeSupport = INDEX_UNKNOW;

    private static int mIsDualSIM = INDEX_UNKNOW;

    private static String mAuthToken = "";

    /**
     * -1 means not measured yet; once measured, a size is kept even after rotation.
     */
    private static int mSreenWidth = -1;

    private static int mSreenHeight = -1;

    private HtcGuideContext(Context context) {
        mApplicationContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context builds the instance; contexts passed later are ignored,
     * since only its application context is kept.
     */
    public static HtcGuideContext getInstance(Context context) {
        synchronized (HtcGuideContext.class) {
            if (mGuideContext == null) {
                mGuideContext = new HtcGuideContext(context);
            }
        }
        return mGuideContext;
    }

    /**
     * Only true returns the stored token; false wipes it and returns an empty string, so a
     * following getAuthToken(true) also gets an empty string until setAuthToken is called again.
     */
    public String getAuthToken(boolean fromSync) {
        if (fromSync) {
            return mAuthToken;
        } else {
            mAuthToken = "";
            return mAuthToken;
        }
    }

    public void setAuthToken(String token) {
        mAuthToken = token;
    }

    public boolean hasDualSIM() {
        if (mIsDualSIM == INDEX_UNKNOW) {
            boolean dualSIM = PhoneUtil.isDualSIMDevice((TelephonyManager)mApplicationContext
                    .getSystemService(Context.TELEPHONY_SERVICE));
            mIsDualSIM = dualSIM ? INDEX_SUPPOR : INDEX_NOT_SUPPORT;
            Log.d(TAG, "hasDualSIM:" + dualSIM);
        }
        return mIsDualSIM == INDEX_SUPPOR;
    }

    public boolean hasMobileNetworkMode() {
        // The log line runs both checks, and the return line below runs them again.
        Log.d(TAG, "[hasMobileNetworkMode] bySkuId = " + hasMobileNetworkModeBySkuId()
                + ", byHelpACCFlag:" + ACCCustomizationUtil.hasMobileNetworkModebyHelpACC());
        // Both must agree: a SKU that is neither ATT nor CT still yields false when the ACC flag
        // is false.
        return hasMobileNetworkModeBySkuId() && ACCCustomizationUtil.hasMobileNetworkModebyHelpACC();
    }

    public boolean hasMobileNetworkModeBySkuId() {
        if (mNetworkModeSupport == INDEX_UNKNOW) {
            boolean isATT = false;
            boolean isCT = false;
            isATT = ACCCustomizationUtil.isATTSku();
            isCT = ACCCustomizationUtil.isCTSku();

            boolean networkMode = !isATT && !isCT;

            mNetworkModeSupport = networkMode ? INDEX_SUPPOR : INDEX_NOT_SUPPORT;
            Log.d(TAG, "hasMobileNetworkMode:" + networkMode + ", isATTSku:" + isATT
                    + ", isCTSku:" + isCT);
        }

        return mNetworkModeSupport == INDEX_SUPPOR;
    }

    public boolean hasDataUsagePage() {
        if (mDataUsageSupport == INDEX_UNKNOW) {
            // Probes for the data usage activity by explicit component; the answer is cached, so a
            // package installed or removed later in the process is not noticed.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName("com.htc.usage",
                    "com.htc.usage.DataUsageSummaryActivity"));
            boolean dataUsage = HtcUtil.isIntentExist(mApplicationContext, intent);
            mDataUsageSupport = dataUsage ? INDEX_SUPPOR : INDEX_NOT_SUPPORT;
            Log.d(TAG, "hasDataUsagePage:" + dataUsage);
        }
        return mDataUsageSupport == INDEX_SUPPOR;
    }

    public boolean hasNFC() {
        return checkNFCStatus();
    }

    private boolean checkNFCStatus(){
        if (mNFCStatus == INDEX_UNKNOW) {
            boolean supportNFC = NFCUtil.isSupportNFC(mApplicationContext);
            mNFCStatus = supportNFC ? INDEX_SUPPOR : INDEX_NOT_SUPPORT;
            Log.d(TAG, "checkNFCStatus:" + supportNFC);
        }
        return mNFCStatus == INDEX_SUPPOR;
    }

    public int getScreenWidth() {
        if (mSreenWidth == -1) {
            DisplayMetrics metrics = mApplicationContext.getResources().getDisplayMetrics();
            // Shorter side, so the value is the same in either orientation: a 1920x1080 landscape
            // reading gives width 1080, and getScreenHeight gives 1920.
            mSreenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        }
        return mSreenWidth;
    }

    public int getScreenHeight() {
        if (mSreenHeight == -1) {
            DisplayMetrics metrics = mApplicationContext.getResources().getDisplayMetrics();
            mSreenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        }
        return mSreenHeight;
    }

}
