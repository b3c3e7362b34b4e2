/*
 * Tracks phone radio state for one caller: SIM presence and state, the device's SIM slot layout,
 * the mobile data setting and the network operator name. It also forwards system broadcasts to a
 * single IPhoneManagerListener. The constructor caches the application context and the telephony
 * and connectivity services. registerPhoneManagerListener then registers a BroadcastReceiver and
 * starts data-connection-state listeners bound to each slot's subscription id, and
 * unRegisterPhoneManagerListener stops both. Single- and dual-SIM devices take separate paths
 * throughout, chosen by the static dualSimEnabled flag. After release the cached services are gone
 * and every query returns its fallback value.
 */
package com.htc.guide.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.htc.guide.debug;
import com.htc.guide.util.reflect.ReflectConnectivityManager;
import com.htc.guide.util.reflect.ReflectPhoneStateListener;
import com.htc.guide.util.reflect.ReflectSubscriptionManager;
import com.htc.guide.util.reflect.ReflectTelephonyManager;

/**
 * PhoneManager checks out phone status.
 */
public class PhoneManager {
    private static final String TAG = "PhoneManager_Log";
    private Context appContext = null;
    private TelephonyManager telephonyManager = null;
    private BroadcastReceiver stateReceiver = null;
    /**
     * Static, so it is shared by every PhoneManager and overwritten by the most recent
     * constructor. It chooses between reflected per-slot calls and plain TelephonyManager calls,
     * and decides which phone-state listeners are started and stopped.
     */
    private static boolean dualSimEnabled = false;

    /**
     * NetworkStateReceiver calls the first three methods on the matching broadcasts; no code in
     * this class calls onMobileDataConnectionChanged.
     */
    public static interface IPhoneManagerListener {
        public void onMobileNetworkChanged(boolean isConnected);

        public void onAirplaneModeChanged();

        public void onSimStateChanged();

        public void onMobileDataConnectionChanged(int simSlot, int simType, String subId);
    }

    /**
     * Set only after the receiver has been registered and cleared on unregister; every handler
     * checks it for null before calling it.
     */
    IPhoneManagerListener callback = null;

    private ConnectivityManager connectivityManager = null;

    public PhoneManager(Context context) {
        initialize(context);
    }

    private void initialize(Context context) {
        // The receiver is registered and unregistered on this application context, so both calls
        // go through the same object.
        appContext = context.getApplicationContext();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        dualSimEnabled = PhoneUtil.isDualSIMDevice(telephonyManager);
    }

    /**
     * A null listener is ignored and nothing is registered; a later call with a non-null listener
     * replaces the stored one.
     */
    public void registerPhoneManagerListener(IPhoneManagerListener callback) {
        if (callback == null) {
            return;
        }
        initReceiver(callback);
    }

    private void initReceiver(IPhoneManagerListener callback) {
        Log.d(TAG, "initializeBroadcastReceiver");
        boolean isRegister = false;
        if (stateReceiver == null) {
            stateReceiver = new NetworkStateReceiver();
        }

        // appContext is null only after release(). In that case nothing is registered, the
        // listener is not stored and no phone-state listeners start.
        if (appContext != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
            intentFilter.addAction("android.intent.action.ACTION_SUBINFO_RECORD_UPDATED");
            appContext.registerReceiver(stateReceiver, intentFilter);
            isRegister = true;
        }
        if (isRegister) {
            Log.d(TAG, "success add callback !");
            this.callback = callback;
            // Starts the data-connection-state listeners; the same method runs again on each
            // subscription-info update broadcast.
            updateSubIdListeners();
        }
    }

    /**
     * The receiver field is nulled so the next registration builds a new receiver. The listeners
     * stopped are picked by dualSimEnabled, which matches the ones started in updateSubIdListeners
     * as long as the flag has not changed in between.
     */
    public void unRegisterPhoneManagerListener() {
        if ((stateReceiver != null) && (appContext != null)) {
            appContext.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }

        if (telephonyManager != null) {
            if (dualSimEnabled) {
                telephonyManager.listen(mPhoneStateSlot1Listener, PhoneStateListener.LISTEN_NONE);
                telephonyManager.listen(mPhoneStateSlot2Listener, PhoneStateListener.LISTEN_NONE);
            } else {
                telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }

        if (callback != null) {
            callback = null;
        }
    }

    /**
     * Only drops references and unregisters nothing. Call unRegisterPhoneManagerListener first:
     * once appContext is null, the receiver can no longer be unregistered through this object.
     */
    public void release() {
        if (telephonyManager != null) {
            telephonyManager = null;
        }

        if (connectivityManager != null) {
            connectivityManager = null;
        }

        if (appContext != null) {
            appContext = null;
        }
    }

    public boolean isDualSim() {
        return dualSimEnabled;
    }

    /**
     * On dual-SIM devices slot picks the card through reflection; on single-SIM devices slot is
     * ignored and only appears in the log.
     */
    public boolean hasIccCard(int slot) {
        boolean hasIccCard = false;
        if (telephonyManager == null) {
            Log.d(TAG, "hasIccCard(), mTelephonyManager is null, then return false");
            return false;
        }

        if (dualSimEnabled) {
            hasIccCard = ReflectTelephonyManager.hasIccCard(telephonyManager, slot);
        } else {
            hasIccCard = telephonyManager.hasIccCard();
        }
        debug.d(TAG, "hasIccCard(), mIsDualSIM:" + dualSimEnabled + ",  slot:" + slot
                + ", hasIccCard:" + hasIccCard);
        return hasIccCard;
    }

    public int getSimState(int slot) {
        // Returns SIM_STATE_UNKNOWN when the telephony service is gone. As in hasIccCard, slot
        // matters only on dual-SIM devices.
        int simState = TelephonyManager.SIM_STATE_UNKNOWN;
        if (telephonyManager == null) {
            Log.d(TAG, "getSimState(), mTelephonyManager is null, then return SIM_STATE_UNKNOWN");
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }

        if (dualSimEnabled) {
            simState = ReflectTelephonyManager.getSimState(telephonyManager, slot);
        } else {
            simState = telephonyManager.getSimState();
        }
        debug.d(TAG, "getSimState(), mIsDualSIM:" + dualSimEnabled + ",  slot:" + slot
                + ", simState:" + simState);
        return simState;
    }

    /**
     * Slot-layout codes returned by getDeviceSimType. In the two-slot values the first word
     * describes slot 1 and the second slot 2. UIM marks a slot whose phone type is CDMA, and only
     * on a SKU that shows UIM.
     */
    public static final int TYPE_UNKNOWN = 0x00;
    public static final int TYPE_SIM_SLOT = 0x01;
    public static final int TYPE_UIM_SLOT = 0x02;
    public static final int TYPE_SIM_SIM_SLOT = 0x03;
    public static final int TYPE_SIM_UIM_SLOT = 0x04;
    public static final int TYPE_UIM_SIM_SLOT = 0x05;
    public static final int TYPE_UIM_UIM_SLOT = 0x06;
    /**
     * Single-SIM devices give TYPE_UIM_SLOT only for a CDMA phone on a UIM SKU, otherwise
     * TYPE_SIM_SLOT. On a dual-SIM UIM SKU, slot 1 CDMA with slot 2 GSM gives TYPE_UIM_SIM_SLOT
     * (0x05). The same slots on another SKU, or no CDMA slot at all, give TYPE_SIM_SIM_SLOT.
     */
    public int getDeviceSimType() {
        if (telephonyManager == null) {
            Log.d(TAG, "getDeviceSimType(), mTelephonyManager is null, then return TYPE_SIM_SLOT");
            return TYPE_SIM_SLOT;
        }

        boolean shouldShowUIM = PhoneUtil.isShowUIMSku();
        if (!dualSimEnabled) {
            int phoneType = telephonyManager.getPhoneType();
            if (phoneType == TelephonyManager.PHONE_TYPE_CDMA && shouldShowUIM) {
                return TYPE_UIM_SLOT;
            }
            return TYPE_SIM_SLOT;
        }

        // isSIM1 and isSIM2 are true when that slot's current phone type, looked up through its
        // subscription id, is CDMA.
        boolean isSIM1 = PhoneUtil.isCdmaByPhoneType(PhoneUtil.getCurrentSlotPhoneType(
                telephonyManager, PhoneUtil.SLOT_1));
        boolean isSIM2 = PhoneUtil.isCdmaByPhoneType(PhoneUtil.getCurrentSlotPhoneType(
                telephonyManager, PhoneUtil.SLOT_2));
        if (isSIM1 && isSIM2) {
            return shouldShowUIM ? TYPE_UIM_UIM_SLOT : TYPE_SIM_SIM_SLOT;
        } else if (isSIM1 && !isSIM2) {
            return shouldShowUIM ? TYPE_UIM_SIM_SLOT : TYPE_SIM_SIM_SLOT;
        } else if (!isSIM1 && isSIM2) {
            return shouldShowUIM ? TYPE_SIM_UIM_SLOT : TYPE_SIM_SIM_SLOT;
        } else {
            return TYPE_SIM_SIM_SLOT;
        }
    }

    /**
     * Reads the mobile data enabled setting through reflection, not whether a data connection is
     * actually up.
     */
    public boolean isMobileNetworkEnabled() {
        if (connectivityManager == null) {
            Log.d(TAG, "isMobileNetworkEnabled(), mConnectivityManager is null, then return false");
            return false;
        }

        return ReflectConnectivityManager.getMobileDataEnabled(connectivityManager);
    }

    /**
     * Runs on the main thread for each registered action. The SIM state extra is only logged, and
     * a subscription-info update rebinds the phone-state listeners to the new subscription ids.
     */
    private class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                handleMobileDataChanged(intent);
            } else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
                handleAirplaneModeChanged(intent);
            } else if (action.equals("android.intent.action.SIM_STATE_CHANGED")) {
                final String simState = intent.getStringExtra("ss");
                debug.d(TAG, "ACTION_SIM_STATE_CHANGED! ICC_STATE:" + simState);
                handleSimStateChanged(intent);
            } else if (action.equals("android.intent.action.ACTION_SUBINFO_RECORD_UPDATED")) {
                Log.d(TAG, "ACTION_SUBINFO_RECORD_UPDATED!!!!!!");
                updateSubIdListeners();
            }
        }
    };

    private static void handleIntent(Intent intent) {
    }

    /**
     * On every connectivity broadcast the listener gets the current mobile data setting from
     * isMobileNetworkEnabled, not anything carried in the intent. So a change on any network type,
     * Wi-Fi included, triggers a call, possibly with an unchanged value.
     */
    private void handleMobileDataChanged(Intent intent) {
        if (callback == null) {
            Log.d(TAG, "handleMobileDataModeChanged, mCallback is null!!!");
        } else {
            boolean isConnected = isMobileNetworkEnabled();
            callback.onMobileNetworkChanged(isConnected);
        }
        handleIntent(intent);
    }

    private void handleAirplaneModeChanged(Intent intent) {
        if (callback == null) {
            Log.d(TAG, "handleAireplaneModeChanged, mCallback is null!!!");
        } else {
            callback.onAirplaneModeChanged();
        }
        handleIntent(intent);
    }

    private void handleSimStateChanged(Intent intent) {
        if (callback == null) {
            Log.d(TAG, "handleSimStateChanged, mCallback is null!!!");
        } else {
            callback.onSimStateChanged();
        }
    }

    /**
     * Package-private. Returns an empty string when the telephony service is gone. On dual-SIM
     * devices it reports the operator of the default data subscription rather than a chosen slot.
     */
    final String getNetworkOperatorName() {
        String networkOperatorName = "";
        if (telephonyManager != null) {
            if (dualSimEnabled) {
                int subId = ReflectSubscriptionManager.getDefaultDataSubId();
                Log.d(TAG, "getNetworkOperatorName(), subId:" + subId);
                networkOperatorName = ReflectTelephonyManager.getNetworkOperatorName(telephonyManager,
                        subId);
            } else {
                networkOperatorName = telephonyManager.getNetworkOperatorName();
            }
        } else {
            Log.d(TAG, "getNetworkOperatorName(), mTelephonyManager is null");
        }
        return networkOperatorName;
    }

    /**
     * Field initializers run before the constructor body, so these listeners exist before any
     * method runs. Each is given this PhoneManager, and the two slot listeners get their
     * subscription ids in updateSubIdListeners.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneSingleSimStateListener(this);
    private PhoneStateListener mPhoneStateSlot1Listener  = new PhoneSlot1StateListener(this);
    private PhoneStateListener mPhoneStateSlot2Listener = new PhoneSlot2StateListener(this);


    private void updateSubIdListeners() {
        Log.d(TAG, "setPhoneStateLinstenerSubId()");
        if (telephonyManager == null) {
            Log.d(TAG, "setPhoneStateLinstenerSubId(), g_TelephonyManager is null !!!");
            return;
        }

        if (dualSimEnabled) {
            // Each slot listener is tagged with the slot's first subscription id, or the invalid
            // id when the slot has none, before listen. Calling this again therefore moves
            // listening to the new ids after a subscription change.
            int subId = PhoneUtil.getSubIdBySlot(PhoneUtil.SLOT_1);
            ReflectPhoneStateListener.setSubId(mPhoneStateSlot1Listener, subId);
            telephonyManager.listen(mPhoneStateSlot1Listener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);

            subId = PhoneUtil.getSubIdBySlot(PhoneUtil.SLOT_2);
            ReflectPhoneStateListener.setSubId(mPhoneStateSlot2Listener, subId);
            telephonyManager.listen(mPhoneStateSlot2Listener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        } else {
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        }
    }
}
