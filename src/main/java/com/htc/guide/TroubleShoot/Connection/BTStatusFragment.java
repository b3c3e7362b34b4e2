/*
 * Shows a Bluetooth troubleshooting page with a power status line, a line of connected device
 * names, and numbered check items chosen from that state. Between onResume and onPause the
 * fragment is the BTUtil listener, and its callbacks feed btMode and the connectedDevices list.
 * From these come btOff and noConnectedDevice, which decide both which check items appear and how
 * many explanations are shown. Item clicks arrive through BTStatusItemClickListener and open a
 * settings dialog or the restart screen.
 */
package com.htc.guide.TroubleShoot.Connection;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoFragment;
import com.htc.guide.debug;
import com.htc.guide.util.BTUtil;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BTStatusFragment extends BaseInfoFragment
        implements BTUtil.IBTUtilListener {

    public BTStatusFragment() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment for the callbacks below; onPause undoes it with releaseInstance,
        // so the two calls stay paired across each resume and pause.
        BTUtil.getInstance(mContext).initBTUtil(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        BTUtil.getInstance(mContext).releaseInstance();// for initBTUtil
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	//** Resource **//
    private int btMode = BluetoothAdapter.STATE_OFF;
    /**
     * Holds whether btMode was STATE_OFF at the last refreshBtOffState call; it starts true to
     * match btMode's initial STATE_OFF, so the first move to any other mode counts as a flip.
     */
    private boolean btOff = true;
    /**
     * True while connectedDeviceNames is empty; isCheckItemVisible and getExplanationCount both
     * read it.
     */
    private boolean noConnectedDevice = true;
    private String statusTitle;
    private String deviceTitle;
    private String onText;
    private String offText;
    private String noneText;
    /**
     * Comma-joined copy of connectedDevices, rebuilt after a successful add or remove and after
     * clearing on power-off.
     */
    private String connectedDeviceNames = "";
    /**
     * addConnectedDevice keeps names unique, so a device reported twice is listed once.
     */
    ArrayList<String> connectedDevices = new ArrayList<String>();

    @Override
    protected void initResources() {
        super.initResources();

        statusTitle = getString(R.string.connected_bt_status);
        deviceTitle = getString(R.string.connected_bt_device);

        onText = getString(R.string.general_state_on);
        offText = getString(R.string.general_state_off);
        noneText = getString(R.string.general_none);

    }

    @Override
    protected void addCheckList(ArrayList<Object> itemList) {
        int count = 0;
        // count advances only for visible items, so the numbers have no gaps; with Bluetooth on
        // and a device connected, only the restart item shows and it gets count 1.
        for (int i = 0, length = checkItems.length; i < length; i++) {
            int id = (Integer)checkItems[i][0];

            if (isCheckItemVisible(id)) {
                count++;
                String title = getCheckItemTitle(count, (Integer)checkItems[i][1]);
                itemList.add(new BaseInfoItem.CheckItem(id, title));
            }
        }

    }

    @Override
    protected String getTitleText() {
        return getString(R.string.connection_cannot_pair_bt);
    }

    @Override
    protected String getStatus() {
        // Two lines joined by a newline: the status title with the on or off text, then the device
        // title with the names or the none text.
        return buildItems() + "\n" + getDeviceLine();
    }

    @Override
    protected String getExplanations() {
        int count = getExplanationCount();
        return createExplanationTextByCount(count);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new BTStatusItemClickListener(this);
    }

    private String buildItems() {
        //EX: Bluetooth: On
        //EX: Bluetooth: Off
        String status = statusTitle;
        // Any mode other than STATE_OFF, including the turning-on and turning-off states, reads as
        // On.
        if (isBtOff())
            status += offText;
        else
            status += onText;

        return status;
    }

    private String getDeviceLine() {
        String devices = deviceTitle;
        if (TextUtils.isEmpty(connectedDeviceNames))
            devices += noneText;
        else
            devices += connectedDeviceNames;

        return devices;
    }

    private boolean isBtOff() {
        return (btMode == BluetoothAdapter.STATE_OFF);
    }

    /**
     * Copies isBtOff into btOff and reports whether it flipped, so the caller redraws only on an
     * off/on transition; for example, STATE_TURNING_ON followed by STATE_ON leaves btOff false and
     * returns false.
     */
    private boolean refreshBtOffState() {
        boolean isChanged = false;
        boolean newBtOffState = isBtOff();

        if (btOff != newBtOffState) {
            debug.d("BTStatusFragment_Log", "checkShowBTOff(), state from " + btOff + " to " + newBtOffState);
            isChanged = true;
            btOff = newBtOffState;
        }
        return isChanged;
    }

    @Override
    public void onBTChanged(int mode) {
        Log.d("BTStatusFragment_Log", "onBTChaneged, mode = " + mode);
        btMode = mode;
        // Power-off drops every known connection, leaving the names empty and noConnectedDevice
        // true, but the view is redrawn only if btOff flips below.
        if (btMode == BluetoothAdapter.STATE_OFF) {
            clearConnectedDevices();
            connectedDeviceNames = joinConnectedDeviceNames();
            noConnectedDevice = TextUtils.isEmpty(connectedDeviceNames);
        }

        if (refreshBtOffState()) {
            updateView();
        }
    }

    @Override
    public void onBTBondedList(Set<BluetoothDevice> bondedDevices) {
    }

    @Override
    public void onBTInitialized(String powerStatus, String discoverablePermission) {
        debug.d("BTStatusFragment_Log", "onBTInitialized");
        // Empties the device list so connections are collected again through onBTDeviceConnected
        // and onBTConnectedList.
        clearConnectedDevices();

    }

    @Override
    public void onBTDeviceConnected(String name) {
        debug.d("BTStatusFragment_Log", "onBTDeviceConnected:" + name);
        // A name already in the list returns false, so a repeated connect causes no redraw.
        boolean isAdded = addConnectedDevice(name);
        if (isAdded)
        {
            connectedDeviceNames = joinConnectedDeviceNames();
            noConnectedDevice = TextUtils.isEmpty(connectedDeviceNames);
            updateView();
        }
    }

    @Override
    public void onBTDeviceDisconnected(String name) {
        debug.d("BTStatusFragment_Log", "onBTDeviceDisconnected:" + name);
        // Unknown names return false and leave the view as it is.
        boolean isRemoved = removeConnectedDevice(name);
        if (isRemoved) {
            connectedDeviceNames = joinConnectedDeviceNames();
            noConnectedDevice = TextUtils.isEmpty(connectedDeviceNames);
            updateView();
        }

    }

    @Override
    public void onBTDeviceBoundedStatus(String name, int status) {
        // not used by this subcategory
    }

    @Override
    public void onBTConnectedList(int type, List<BTUtil.BTDevice> list) {
        debug.d("BTStatusFragment_Log", "onBTConnectedList:" + list);

        // Each non-null device is added and the names are rejoined per addition, but the view is
        // redrawn at most once, after the loop.
        if (list != null) {
            boolean isChanged = false;
            for (int i = 0, count = list.size(); i < count; i++)
            {
                BTUtil.BTDevice btDevice = list.get(i);
                if (btDevice != null) {
                    boolean isAdded = addConnectedDevice(btDevice.name);
                    if (isAdded) {
                        isChanged = true;
                        connectedDeviceNames = joinConnectedDeviceNames();
                        noConnectedDevice = TextUtils.isEmpty(connectedDeviceNames);
                    }
                }
            }
            if (isChanged)          
                updateView();

            // Empties the caller's list once its names have been copied into connectedDevices.
            list.clear();
        }
    }

    // Explanations

    private int getExplanationCount() {
        int count = 0;

        // The three checks mirror isCheckItemVisible, so the count matches the visible items: off
        // gives 1, on with no device gives 2, on with a device gives 1.
        if (btOff) 
        {
            // bluetooth is off
            count = 1;
        }
        if (!btOff && noConnectedDevice)
        {
            // BT is on + no connected device
            count++;
        }

        if (!btOff) 
        {
            count++;
        }

        return count;
    }

    // CheckItems

    private static final int CHECKITEM_BT_MODE = 0;
    private static final int CHECKITEM_BT_DEVICE = 1;
    private static final int CHECKITEM_GENERAL_RESTART = 2;

    // { id, string id }
    private static final Object[][] checkItems = {
            { CHECKITEM_BT_MODE, R.string.connected_bt_off },
            // BT is on and no connected device
            { CHECKITEM_BT_DEVICE, R.string.connected_bt_not_connected },
            { CHECKITEM_GENERAL_RESTART, R.string.general_attempt_restart } };

    private boolean isCheckItemVisible(int id) {
        boolean visible = false;
        switch (id) {
        // BT mode
        case CHECKITEM_BT_MODE:
            visible = btOff;
            break;

        // BT is on, and has no connected device
        case CHECKITEM_BT_DEVICE:
            visible = !btOff && noConnectedDevice;
            break;

        case CHECKITEM_GENERAL_RESTART:
            visible = !btOff;
            break;
        }

        return visible;
    }

    /**
     * Package-private so BTStatusItemClickListener can call it; it returns early without an
     * activity, since every branch passes the activity on.
     */
    void onCheckItemClick(int id) {
        Activity activity = getActivity();
        if (activity == null) {
            Log.d("BTStatusFragment_Log", "doCheckItemClick, activity is null!");
            return;
        }

        switch (id) {
        case CHECKITEM_BT_MODE:
            HtcUtil.showBTSettingDialog(activity, getString(R.string.dialog_bt_turn_off_msg));
            break;
        case CHECKITEM_BT_DEVICE:
            HtcUtil.showBTSettingDialog(activity, getString(R.string.dialog_bt_disconnect_msg));
            break;
        case CHECKITEM_GENERAL_RESTART:
            HtcUtil.goToRestartActivity(activity, getCategoryText());
            break;
        }
    }

    /**
     * indexOf compares with String equals, so a name is never stored twice; the method returns
     * true only when the list grew.
     */
    private boolean addConnectedDevice(String name) {
        boolean addSuccess = false;
        if (connectedDevices != null)
        {
            if (connectedDevices.indexOf(name) == -1) {
                connectedDevices.add(name);
                addSuccess = true;
            }
        }
        return addSuccess;
    }

    /**
     * remove(Object) drops the first match, which is the only one because addConnectedDevice keeps
     * names unique.
     */
    private boolean removeConnectedDevice(String name) {
        boolean removeSuccess = false;
        if (connectedDevices != null)
        {
            if (connectedDevices.indexOf(name) != -1) {
                connectedDevices.remove(name);
                removeSuccess = true;
            }
        }
        return removeSuccess;
    }

    private void clearConnectedDevices() {
        if (connectedDevices != null)
            connectedDevices.clear();
    }

    private String joinConnectedDeviceNames() {
        String text = "";
        if (connectedDevices == null)
            return text;

        // For [A, B, C] the loop yields A, then A, B, then A, B, C; an empty list returns the
        // empty string.
        for (int i = 0, count = connectedDevices.size(); i < count; i++) {
            text =  (i == 0) ? connectedDevices.get(0) : text + ", "+ connectedDevices.get(i);
        }

        return text;
    }



}
