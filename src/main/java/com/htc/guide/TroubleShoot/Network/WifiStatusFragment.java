/*
 * Shows a Wi-Fi troubleshooting page. It tracks whether Wi-Fi is connected, the signal level and
 * power saver mode from WifiUtil callbacks, and turns them into a status line, an explanation
 * count and a numbered checklist. Each update method stores a new value and reports whether it
 * changed, so updateView runs only on real changes. The WifiUtil listener is registered in
 * onResume, which also pulls the current signal level, and is released in onPause. Row taps reach
 * handleCheckItemClick through WifiStatusItemClickListener.
 */
package com.htc.guide.TroubleShoot.Network;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoFragment;
import com.htc.guide.TroubleShoot.WeakWifiActivity;
import com.htc.guide.debug;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.StringUtil;
import com.htc.guide.util.WifiUtil;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class WifiStatusFragment extends BaseInfoFragment implements WifiUtil.IWifiUtilListener {
    private String wifiStatusText;
    private String connectedText;
    private String disconnectedText;

    // Check item ids
    private static final int ITEM_WIFI_OFF = 0;
    private static final int ITEM_WEAK_SIGNAL = 1;
    private static final int ITEM_PASSWORD_REQUIRED = 2;
    private static final int ITEM_POWER_SAVER_MODE = 3;
    private static final int ITEM_ATTEMPT_RESTART = 4;

    /**
     * Rows of {check item id, title string resource}; row order is the display and numbering
     * order.
     */
    private static final Object[][] checkItems = {
            {ITEM_WIFI_OFF, R.string.network_wifi_disconnect},
            {ITEM_WEAK_SIGNAL, R.string.network_weak_signal},
            {ITEM_PASSWORD_REQUIRED,
                    R.string.network_password_required},
            {ITEM_POWER_SAVER_MODE,
                    R.string.general_power_saver_mode},
            {ITEM_ATTEMPT_RESTART, R.string.general_attempt_restart},
    };

    // Runtime data
    private boolean wifiEnabled = false;
    private boolean wifiConnected = false;
    private boolean weakSignal = false;
    private boolean powerSaverMode = false;

    /**
     * Raw level from WifiUtil, compared against 3 by isWeakSignal and passed to the weak-Wi-Fi
     * screen.
     */
    private int signalStrength = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        WifiUtil.getInstance(mContext).initWifiUtil(this);
        refreshSignalStrength();
    }

    @Override
    public void onPause() {
        super.onPause();
        WifiUtil.getInstance(mContext).releaseInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initResources() {
        super.initResources();
        wifiStatusText = StringUtil
                .replaceWifiString(getString(R.string.network_wifi_status));
        connectedText = getString(R.string.general_connected);
        disconnectedText = getString(R.string.general_disconnected);
    }

    @Override
    protected void addCheckList(ArrayList<Object> list) {
        final int length = checkItems.length;
        // Numbers count only shown items. When connected with power saver on and a strong signal,
        // PASSWORD_REQUIRED is 1, POWER_SAVER_MODE is 2 and ATTEMPT_RESTART is 3.
        int index = 0;
        for (int i = 0; i < length; i++) {
            int id = (Integer) checkItems[i][0];
            if (shouldShowCheckItem(id)) {
                index++;
                String title = getCheckItemTitle(index, (Integer) checkItems[i][1]);
                if (id == ITEM_WIFI_OFF) {
                    title = StringUtil.replaceWifiString(title);
                }
                list.add(new BaseInfoItem.CheckItem(id, title));
            }
        }
    }

    @Override
    protected String getTitleText() {
        return StringUtil.replaceWifiString(
                getString(R.string.network_cannot_connect_wifi));
    }

    @Override
    protected String getStatus() {
        return buildItems();
    }

    @Override
    protected String getExplanations() {
        int count = countExplanations();
        return createExplanationTextByCount(count);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new WifiStatusItemClickListener(this);
    }

    private String buildItems() {
        return wifiStatusText + (wifiConnected ? connectedText : disconnectedText);
    }

    /**
     * Connected gives 2 plus one each for weak signal and power saver. Disconnected gives 1.
     */
    private int countExplanations() {
        // Matches the items shouldShowCheckItem shows. For example, connected with a weak signal
        // and no power saver gives 3, the same as the three rows listed: weak signal, password
        // required and restart.
        int count = 0;
        if (!wifiConnected)  {
            count++;
        }
        if (wifiConnected && weakSignal)  {
            count++;
        }
        if (wifiConnected)  {
            count++;
        }
        if (wifiConnected && powerSaverMode)  {
            count++;
        }
        if (wifiConnected)  {
            count++;
        }
        return count;
    }

    private boolean shouldShowCheckItem(int id) {
        // Every known id overwrites this value, so the initial true is never returned and unknown
        // ids give false. While disconnected, only the Wi-Fi item shows.
        boolean shouldDisplay = true;
        switch (id) {
        case ITEM_WIFI_OFF:
            shouldDisplay = !wifiConnected;
            break;

        case ITEM_WEAK_SIGNAL:
            shouldDisplay = wifiConnected && weakSignal;
            break;

        case ITEM_PASSWORD_REQUIRED:
            shouldDisplay = wifiConnected;
            break;

        case ITEM_POWER_SAVER_MODE:
            shouldDisplay = wifiConnected && powerSaverMode;
            break;

        case ITEM_ATTEMPT_RESTART:
            shouldDisplay = wifiConnected;
            break;

        default:
            shouldDisplay = false;
            break;
        }
        return shouldDisplay;
    }

    final void handleCheckItemClick(int id) {
        Activity activity = getActivity();
        if (activity == null) {
            Log.d("WifiStatusFragment_Log", "doCheckItemClick, activity is null!");
            return;
        }

        switch (id) {
        case ITEM_WIFI_OFF:
            HtcUtil.showWifiSettingDialog(activity);
            break;

        case ITEM_WEAK_SIGNAL:
            // There is no network mode check here, because this row is only shown while connected.
            // The constant 4 and the last stored level are passed along.
            startActivity(WeakWifiActivity.createWeakWifiIntent(activity,
                    getString(R.string.category_network),
                    getString(R.string.network_weak_signal, ""),
                    getString(R.string.network_weak_signal_desciprion),
                    4, signalStrength));
            break;

        case ITEM_PASSWORD_REQUIRED:
            // Opens PasswordRequiredActivity by explicit class name in the activity's own package.
            Intent intent = new Intent();
            intent.setClassName(activity, PasswordRequiredActivity.class.getName());
            startActivity(intent);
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
     * Reads the level from WifiUtil right after registration in onResume, so the weak flag is
     * correct before the first strength callback arrives.
     */
    private void refreshSignalStrength() {
        signalStrength = WifiUtil.getInstance(mContext).getWifiNetworkStrength();
        if (updateWeakSignal()) {
            updateView();
        }
    }

    /**
     * No weak-signal recompute follows, because isWeakSignal here does not depend on the
     * connection state.
     */
    private boolean updateWifiConnected(boolean connected) {
        if (wifiConnected != connected) {
            debug.d("WifiStatusFragment_Log",
                    "checkShowWifiDisconnected(), state from " + wifiConnected + " to "
                            + connected);
            wifiConnected = connected;
            return true;
        }
        return false;
    }

    private boolean updateWeakSignal() {
        boolean show = isWeakSignal(signalStrength);
        if (weakSignal != show) {
            debug.d("WifiStatusFragment_Log", "checkShowWeakSignal:" + "state from "
                    + weakSignal + " to" + show + ", level:" + signalStrength);
            weakSignal = show;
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
        // Every level is stored, even while disconnected. The weak-signal row stays hidden then
        // because it also needs wifiConnected.
        signalStrength = level;
        if (updateWeakSignal()) {
            updateView();
        }
    }

    @Override
    public void onPowerSaverModeChanged(boolean powerSaverMode) {
        debug.d("WifiStatusFragment_Log", "onPowerSaverModeChanged, PowerSaverMode:" + powerSaverMode);
        // updateView runs only when the mode actually changes.
        if (this.powerSaverMode != powerSaverMode) {
            debug.d("WifiStatusFragment_Log", "onPowerSaverModeChanged, state from "
                    + this.powerSaverMode + " to" + powerSaverMode + ", dataConnection:"
                    + powerSaverMode);
            this.powerSaverMode = powerSaverMode;
            updateView();
        }
    }

    private boolean isWeakSignal(int level) {
        // A level below 3 is weak: 2 is weak, 3 is not.
        return level < 3;
    }
}
