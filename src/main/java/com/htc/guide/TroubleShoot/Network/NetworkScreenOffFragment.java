/*
 * Shows a network troubleshooting page from Wi-Fi, mobile network, per-SIM data and power saver
 * state, which it turns into a two-line status, an explanation count and a numbered checklist of
 * causes. WifiUtil and PhoneManager callbacks feed the update* methods. Each one compares a new
 * value with the stored one, stores it, recomputes dependent values where needed (network mode,
 * weak signal) and returns whether it changed, so updateView runs only on a real change. Listeners
 * are registered in onResume and released in onPause, and the PhoneManager lives from onCreate to
 * onDestroy. Taps on checklist rows return through NetworkScreenOffItemClickListener into
 * handleCheckItemClick.
 */
package com.htc.guide.TroubleShoot.Network;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoFragment;
import com.htc.guide.TroubleShoot.WeakWifiActivity;
import com.htc.guide.debug;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.PhoneManager;
import com.htc.guide.util.PhoneUtil;
import com.htc.guide.util.StringUtil;
import com.htc.guide.util.WifiUtil;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class NetworkScreenOffFragment extends BaseInfoFragment implements PhoneManager.IPhoneManagerListener,
        WifiUtil.IWifiUtilListener {
    private static final String TAG = "NetworkScreenOffFragment_Log";

    private String wifiStatusText;
    private String mobileStatusText;
    private String connectedText;
    private String disconnectedText;
    private String enabledText;
    private String disabledText;

    // Check item ids
    private static final int ITEM_WIFI_OFF = 0;
    private static final int ITEM_DATA_CONNECTION_OFF = 1;
    private static final int ITEM_WEAK_SIGNAL = 2;
    private static final int ITEM_POWER_SAVER_MODE = 3;
    private static final int ITEM_ATTEMPT_RESTART = 4;

    /**
     * Each row pairs a check item id with its title string resource. Row order sets the order in
     * which shown items are listed and numbered.
     */
    private static final Object[][] checkItems = {
            {ITEM_WIFI_OFF,
                    R.string.network_wifi_disconnect},
            {ITEM_DATA_CONNECTION_OFF,
                    R.string.network_mobile_network_disconnect},
            {ITEM_WEAK_SIGNAL, R.string.network_weak_signal},
            {ITEM_POWER_SAVER_MODE,
                    R.string.general_power_saver_mode},
            {ITEM_ATTEMPT_RESTART,
                    R.string.general_attempt_restart},
    };

    // Settings
    private static final int NETWORK_MODE_UNKNOW = 0;
    private static final int NETWORK_MODE_WIFI = 1;
    private static final int NETWORK_MODE_MOBILE = 2;

    // Runtime data
    private boolean wifiEnabled = false;
    private boolean wifiConnected = false;
    private boolean powerSaverMode = false;
    private boolean mobileDisconnected = false;
    private boolean weakSignal = false;
    /**
     * Derived by resolveNetworkMode whenever Wi-Fi or mobile connectivity changes. Only
     * NETWORK_MODE_WIFI enables weak-signal detection and the weak-Wi-Fi screen.
     */
    int networkMode = NETWORK_MODE_UNKNOW;
    /**
     * Last Wi-Fi level accepted by onStrengthChanged. It keeps its old value while the mode is not
     * Wi-Fi.
     */
    private int signalStrength = 0;
    /**
     * Fixed in onCreate. When it is false, every data-connection callback is stored as slot 1.
     */
    private boolean dualSim = false;
    private boolean mobileNetworkEnabled = false;

    private boolean slot1DataConnected = false;
    private String operatorName = "";

    private boolean slot2DataConnected = false;

    private PhoneManager phoneManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // phoneManager is non-null from here until onDestroy sets it back to null, which the null
        // checks in the other lifecycle methods guard against.
        phoneManager = new PhoneManager(mContext);
        dualSim = phoneManager.isDualSim();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume and released in onPause. refreshMobileNetworkState then pulls
        // the current mobile state instead of waiting for a callback.
        WifiUtil.getInstance(mContext).initWifiUtil(this);
        if (phoneManager != null) {
            phoneManager.registerPhoneManagerListener(this);
        }
        refreshMobileNetworkState();
    }

    @Override
    public void onPause() {
        super.onPause();
        WifiUtil.getInstance(mContext).releaseInstance();
        if (phoneManager != null) {
            phoneManager.unRegisterPhoneManagerListener();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (phoneManager != null) {
            phoneManager.release();
            phoneManager = null;
        }
    }

    @Override
    protected void initResources() {
        super.initResources();
        wifiStatusText = StringUtil
                .replaceWifiString(getString(R.string.network_wifi_status));
        mobileStatusText = getString(R.string.network_mobile_status);
        connectedText = getString(R.string.general_connected);
        disconnectedText = getString(R.string.general_disconnected);
        enabledText = getString(R.string.general_enabled);
        disabledText = getString(R.string.general_disabled);
    }

    @Override
    protected void addCheckList(ArrayList<Object> list) {
        final int length = checkItems.length;
        // index counts only shown items, so numbering stays consecutive. For example, with Wi-Fi
        // connected, a weak signal and no power saver, WEAK_SIGNAL gets 1 and ATTEMPT_RESTART gets
        // 2.
        int index = 0;
        for (int i = 0; i < length; i++) {
            int id = (Integer) checkItems[i][0];
            if (shouldShowCheckItem(id)) {
                index++;
                String title = getCheckItemTitle(index, (Integer) checkItems[i][1]);
                if (id == ITEM_WIFI_OFF) {
                    // Only the Wi-Fi item title goes through replaceWifiString, like the Wi-Fi
                    // status label.
                    title = StringUtil.replaceWifiString(title);
                }
                list.add(new BaseInfoItem.CheckItem(id, title));
            }
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.network_cannot_connect_screen_off);
    }

    @Override
    protected String getStatus() {
        // Gives two lines: the Wi-Fi connected state, then the mobile network state.
        return buildItems() + "\n" + buildMobileStatus();
    }

    @Override
    protected String getExplanations() {
        // The count equals the number of check items shouldShowCheckItem lets through, which keeps
        // the explanation text in step with the list.
        int count = countExplanations();
        return createExplanationTextByCount(count);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new NetworkScreenOffItemClickListener(this);
    }

    private String buildItems() {
        return wifiStatusText + (wifiConnected ? connectedText : disconnectedText);
    }

    /**
     * Appends the operator only when the mobile network is enabled, at least one slot has data and
     * the name is non-empty. For example, enabled with only slot 2 connected yields the mobile
     * label, the enabled text, a comma and the operator name. A disabled network gets the disabled
     * text and no operator.
     */
    private String buildMobileStatus() {
        String mobileText = mobileStatusText;
        if (mobileNetworkEnabled) {
            mobileText += enabledText;
            if ((slot1DataConnected || slot2DataConnected)
                    && !TextUtils.isEmpty(operatorName)) {
                mobileText += ", " + operatorName;
            }
        } else {
            mobileText += disabledText;
        }
        return mobileText;
    }

    /**
     * Mirrors shouldShowCheckItem term by term, so the two increments for wifiDisconnected stand
     * for the Wi-Fi item and the data-connection item. wifiDisconnected is true only when Wi-Fi is
     * not connected and mobile data is also down, and the count is then 2. Otherwise it is 1 plus
     * one each for weak signal and power saver, so it is 3 with both set.
     */
    private int countExplanations() {
        boolean wifiDisconnected = !wifiConnected && mobileDisconnected;
        int count = 0;

        if (wifiDisconnected) {
            count++;
        }
        if (wifiDisconnected) {
            count++;
        }
        if (!wifiDisconnected && weakSignal) {
            count++;
        }
        if (!wifiDisconnected && powerSaverMode) {
            count++;
        }
        if (!wifiDisconnected) {
            count++;
        }
        return count;
    }

    private boolean shouldShowCheckItem(int id) {
        // The Wi-Fi and data-connection items appear only when neither connection works. The other
        // three appear only when at least one connection works.
        boolean wifiDisconnected = !wifiConnected && mobileDisconnected;
        boolean shouldDisplay = false;
        switch (id) {
        case ITEM_WIFI_OFF:
            shouldDisplay = wifiDisconnected;
            break;

        case ITEM_DATA_CONNECTION_OFF:
            shouldDisplay = wifiDisconnected;
            break;

        case ITEM_WEAK_SIGNAL:
            shouldDisplay = !wifiDisconnected && weakSignal;
            break;

        case ITEM_POWER_SAVER_MODE:
            shouldDisplay = !wifiDisconnected && powerSaverMode;
            break;

        case ITEM_ATTEMPT_RESTART:
            shouldDisplay = !wifiDisconnected;
            break;

        default:
            break;
        }
        return shouldDisplay;
    }

    /**
     * Called from NetworkScreenOffItemClickListener with the id of a tapped row. It returns early
     * when the fragment has no activity, because every action needs one as context.
     */
    void handleCheckItemClick(int id) {
        Activity activity = getActivity();
        if (activity == null) {
            Log.d(TAG, "doCheckItemClick, activity is null!");
            return;
        }

        switch (id) {
        case ITEM_WIFI_OFF:
            HtcUtil.showWifiSettingDialog(activity);
            break;

        case ITEM_DATA_CONNECTION_OFF:
            HtcUtil.showEnableMobileNetworkDialog(activity);
            break;

        case ITEM_WEAK_SIGNAL:
            // The weak-Wi-Fi screen opens only in Wi-Fi mode, with the constant 4 and the last
            // accepted Wi-Fi level. In any other mode the tap is only logged.
            if (networkMode == NETWORK_MODE_WIFI) {
                startActivity(WeakWifiActivity.createWeakWifiIntent(activity,
                        getString(R.string.category_network),
                        getString(R.string.network_weak_signal, ""),
                        getString(R.string.network_weak_signal_desciprion),
                        4, signalStrength));
            } else {
                Log.d(TAG, "doCheckItemClick(), unknown network mode:"
                        + networkMode);
            }
            break;

        case ITEM_POWER_SAVER_MODE:
            HtcUtil.goToPowerSaverActivity(activity, getString(R.string.category_network));
            break;

        case ITEM_ATTEMPT_RESTART:
            HtcUtil.goToRestartActivity(activity, getString(R.string.category_network));
            break;
        }
    }

    /**
     * Without a PhoneManager the current mobileNetworkEnabled value is passed back, so that step
     * reports no change. Calling updateMobileDisconnected before the || keeps it evaluated even
     * when the first step already changed something. Both flags are therefore brought up to date
     * before a single updateView.
     */
    private void refreshMobileNetworkState() {
        boolean stateChanged = mobileNetworkEnabled;
        stateChanged = updateMobileNetworkEnabled(
                phoneManager != null ? phoneManager.isMobileNetworkEnabled() : stateChanged);
        stateChanged = updateMobileDisconnected() || stateChanged;
        if (stateChanged) {
            updateView();
        }
    }

    /**
     * Wi-Fi takes precedence: with both connections up, the mode is NETWORK_MODE_WIFI.
     */
    private int resolveNetworkMode(boolean wifiConnected, boolean mobileConnected) {
        if (wifiConnected) {
            return NETWORK_MODE_WIFI;
        } else if (mobileConnected) {
            return NETWORK_MODE_MOBILE;
        } else {
            return NETWORK_MODE_UNKNOW;
        }
    }

    /**
     * Only Wi-Fi levels are judged. In Wi-Fi mode a level below 3 is weak (2 is weak, 3 is not).
     * Mobile mode is logged and, like unknown mode, returns false.
     */
    private boolean isWeakSignal(int level) {
        boolean result = false;
        if (networkMode == NETWORK_MODE_WIFI) {
            result = level < 3;
        } else if (networkMode != NETWORK_MODE_UNKNOW) {
            Log.d(TAG, "unknow network mode, mode = " + networkMode);
        }
        return result;
    }

    private boolean updateWeakSignal() {
        boolean show = isWeakSignal(signalStrength);
        if (weakSignal != show) {
            debug.d(TAG, "checkShowWeakSignal(), state from " + weakSignal + " to "
                    + show);
            weakSignal = show;
            return true;
        }
        return false;
    }

    private boolean shouldShowMobileDisconnected(boolean mobileNetworkOn,
            boolean mobileDataOn, boolean mobileData2On) {
        // True when the mobile network is off or neither slot has data. With the network on and
        // only slot 2 connected, it is false.
        return !mobileNetworkOn || (!mobileDataOn && !mobileData2On);
    }

    private boolean updateMobileNetworkEnabled(boolean enabled) {
        if (mobileNetworkEnabled != enabled) {
            debug.d(TAG, "checkMobileNetworkEnabled state chagned,  " + "state from "
                    + mobileNetworkEnabled + " to " + enabled);
            mobileNetworkEnabled = enabled;
            return true;
        }
        return false;
    }

    private boolean updateOperatorName(String name) {
        if (!operatorName.equals(name)) {
            debug.d(TAG, "checkOperatorName chagned,  " + "name from "
                    + operatorName + " to " + name);
            operatorName = name;
            return true;
        }
        return false;
    }

    /**
     * A change here can switch the network mode, so the mode and the weak-signal flag are
     * recomputed. The result of updateWeakSignal is not needed, because this method already
     * reports a change.
     */
    private boolean updateMobileDisconnected() {
        boolean show = shouldShowMobileDisconnected(mobileNetworkEnabled,
                slot1DataConnected, slot2DataConnected);
        if (mobileDisconnected != show) {
            debug.d(TAG, "showMobileDisconnected state chagned,  " + "state from "
                    + mobileDisconnected + " to " + show);
            mobileDisconnected = show;
            networkMode = resolveNetworkMode(wifiConnected, !mobileDisconnected);
            updateWeakSignal();
            return true;
        }
        return false;
    }

    /**
     * Recomputes the mode from the new Wi-Fi state and the stored mobile state. For example,
     * losing Wi-Fi while mobile data is up moves the mode to NETWORK_MODE_MOBILE, which clears
     * weakSignal.
     */
    private boolean updateWifiConnected(boolean connected) {
        if (wifiConnected != connected) {
            debug.d(TAG, "checkShowWifiConnected, state from " + wifiConnected
                    + " to " + connected);
            wifiConnected = connected;
            networkMode = resolveNetworkMode(wifiConnected, !mobileDisconnected);
            updateWeakSignal();
            return true;
        }
        return false;
    }

    //
    // implements IWifiUtilListener
    //
    @Override
    public void onWifiChanged(boolean enabled, boolean connected) {
        wifiEnabled = enabled;

        if(updateWifiConnected(connected)) {
            updateView();
        }
    }

    @Override
    public void onStrengthChanged(int level) {
        // Levels arriving outside Wi-Fi mode are dropped, so signalStrength keeps the last Wi-Fi
        // level.
        if (networkMode != NETWORK_MODE_WIFI) { return; }

        signalStrength = level;
        if (updateWeakSignal()) {
            updateView();
        }
    }

    @Override
    public void onPowerSaverModeChanged(boolean powerSaverMode) {
        debug.d(TAG, "onPowerSaverModeChanged, PowerSaverMode:" + powerSaverMode);
        // Repeated reports of the same mode are ignored, so the view is redrawn only on an actual
        // change.
        if (this.powerSaverMode != powerSaverMode) {
            debug.d(TAG, "onPowerSaverModeChanged, state from "
                    + this.powerSaverMode + " to " + powerSaverMode + ", dataConnection:"
                    + powerSaverMode);
            this.powerSaverMode = powerSaverMode;
            updateView();
        }
    }

    //
    // implements IPhoneManagerListener
    //
    @Override
    public void onSimStateChanged() {
    }

    @Override
    public void onAirplaneModeChanged() {
    }

    @Override
    public void onMobileNetworkChanged(boolean enabled) {
        boolean stateChanged = false;
        // The enabled flag must be updated first, because updateMobileDisconnected reads
        // mobileNetworkEnabled.
        stateChanged = updateMobileNetworkEnabled(enabled) || stateChanged;
        stateChanged = updateMobileDisconnected() || stateChanged;

        if (stateChanged) {
            updateView();
        }
    }

    @Override
    public void onMobileDataConnectionChanged(int slotId, int state, String operatorName) {
        boolean stateChanged = false;
        // On a single-SIM device the slot id is not checked. On a dual-SIM device an unrecognised
        // slot changes no slot flag, but the operator name and derived state are still updated.
        if (!dualSim) {
            // Only TelephonyManager.DATA_CONNECTED counts as connected. Connecting or suspended
            // states leave the slot marked without data.
            slot1DataConnected = state == TelephonyManager.DATA_CONNECTED;
        } else if (slotId == PhoneUtil.SLOT_1) {
            slot1DataConnected = state == TelephonyManager.DATA_CONNECTED;
        } else if (slotId == PhoneUtil.SLOT_2) {
            slot2DataConnected = state == TelephonyManager.DATA_CONNECTED;
        } else {
            Log.d(TAG, "onDualSimDataConnectionStateChanged, unknown slot:"
                    + slotId);
        }
        // Each update is called before the ||, so the operator name and the disconnected flag are
        // both updated on every callback.
        stateChanged = updateOperatorName(operatorName) || stateChanged;
        stateChanged = updateMobileDisconnected() || stateChanged;

        if (stateChanged) {
            updateView();
        }
    }
}
