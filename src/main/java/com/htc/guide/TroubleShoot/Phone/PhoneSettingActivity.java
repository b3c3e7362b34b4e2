/*
 * Screen that lists which phone call settings are currently on and lets the user act on each one.
 * On every resume, buildItems rereads four states into boolean flags and refreshes the view only
 * if one changed; addCheckList and getEnabledItemCount both read those flags through the same
 * rules, so the shown rows and the explanation count agree. A tapped row reaches onCheckItemClick
 * through PhoneSettingItemClickListener by item id. While the screen sits between onResume and
 * onPause, a PhoneManager listener also rechecks airplane mode when it changes.
 */
package com.htc.guide.TroubleShoot.Phone;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoActivity;
import com.htc.guide.debug;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.PhoneManager;
import com.htc.guide.util.PhoneUtil;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class PhoneSettingActivity extends BaseInfoActivity implements PhoneManager.IPhoneManagerListener {
	/**
	 * Each row pairs an item id with its title string; the id is what isItemChecked and
	 * onCheckItemClick switch on, and the row order is the order items are added to the list.
	 */
	private static final Object[][] menuItems = {
			{ 0, R.string.phone_airplane_mode_on },
			{ 1, R.string.phone_call_forward },
			{ 2, R.string.phone_black_list },
			{ 3, R.string.phone_power_end_call },
			{ 4, R.string.phone_more_setting }, };

	/**
	 * Cached states start off, so on the first resume only states that read on count as a change;
	 * if all four read off, buildItems skips updateView.
	 */
	private boolean airplaneModeOn = false;
	private boolean callForwardingOn = false;
	private boolean blackListOn = false;
	private boolean powerEndCallOn = false;
	private PhoneManager phoneManager = null;

	private String stateOnText;
	private String stateOffText;

	// Override super class export area
	private static String[] requiredPermissions = new String[] {
			Manifest.permission.READ_CONTACTS
	};

	@Override
	protected String[] getRequiredPermissions() {
	    return requiredPermissions;
	}

	private static String[] desiredPermissions = new String[] {
            Manifest.permission.READ_CONTACTS
    };

    @Override
    protected String[] getDesiredPermissions() {
        return desiredPermissions;
    }
    
	// Activity life cycle Area
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager lives from onCreate to onDestroy; onResume and onPause attach and detach the
		// listener, and the null checks cover calls after onDestroy has cleared it.
		phoneManager = new PhoneManager(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (phoneManager != null) {
			phoneManager.registerPhoneManagerListener(this);
		}
		// Rereading here picks up any setting changed while this screen was paused, such as after
		// returning from a screen opened by onCheckItemClick.
		buildItems();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (phoneManager != null) {
			phoneManager.unRegisterPhoneManagerListener();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (phoneManager != null) {
			phoneManager.release();
			phoneManager = null;
		}
	}

	// Super class Override Area
	@Override
	protected String getActionBarTitle() {
		return getString(R.string.category_phone_call);
	}

	@Override
	protected void initResources() {
		super.initResources();
		stateOnText = getString(R.string.general_state_on);
		stateOffText = getString(R.string.general_state_off);
	}

	private void buildItems() {
		// The non-short-circuit |= makes all four update methods run; with || a change in an
		// earlier one would skip the later ones and leave their flags stale.
		boolean needUpdate = false;

		// build items
		needUpdate |= updateAirplaneModeState();
		needUpdate |= updateCallForwardState();
		needUpdate |= updateBlackListState();
		needUpdate |= updatePowerEndCallState();

		if (needUpdate) {
			updateView();
		}
	}

	@Override
	protected void addCheckList(ArrayList<Object> items) {
		// Counts only rows that are shown, so the position handed to getCheckItemTitle is
		// consecutive: with just call forwarding on, id 1 gets 1 and id 4 gets 2.
		int checkCount = 0; // In view, the checked count
		int size = menuItems.length;
		for (int i = 0; i < size; i++) {
			int id = (Integer) menuItems[i][0];
			if (isItemChecked(id)) {
				checkCount++;
				String title = getCheckItemTitle(checkCount,
						(Integer) menuItems[i][1]);
				items.add(new BaseInfoItem.CheckItem(id, title));
			}
		}
	}

	@Override
	protected String getTitleText() {
		// Fills the string's format argument with an empty string.
		return getString(R.string.phone_call_related_setting, "");
	}

	@Override
	protected String getExplanations() {
		// Matches the number of rows addCheckList adds, since both apply the same flags.
		int enableCount = getEnabledItemCount();
		return createExplanationTextByCount(enableCount);
	}

	@Override
	protected AdapterView.OnItemClickListener getItemClickListener() {
		return new PhoneSettingItemClickListener(this);
	}

	// Other functions Area
	private int getEnabledItemCount() {
		// The more setting item is always shown
		int count = 1;
		// Example: airplane mode and block list on gives 1 + 2 = 3.
		if (airplaneModeOn) {
			count++;
		}
		if (callForwardingOn) {
			count++;
		}
		if (blackListOn) {
			count++;
		}
		if (powerEndCallOn) {
			count++;
		}
		return count;
	}

	/**
	 * Id 4 is always checked; ids outside 0–4 fall through and are never shown.
	 */
	private boolean isItemChecked(int id) {
		boolean isChcked = false;
		switch (id) {
		case 0:
			isChcked = airplaneModeOn;
			break;
		case 1:
			isChcked = callForwardingOn;
			break;
		case 2:
			isChcked = blackListOn;
			break;
		case 3:
			isChcked = powerEndCallOn;
			break;
		case 4:
			isChcked = true;
			break;
		}
		return isChcked;
	}

	// Call by PhoneSettingItemClickListener
	final void onCheckItemClick(int id) {
		PhoneSettingActivity activity = this;
		if (activity == null) {
			Log.d("PhoneSettingActivity_Log",
					"doCheckItemClick, activity is null!");
			return;
		}

		Intent intent;
		switch (id) {
		case 0: // AIRPLANE_MODE
			HtcUtil.showAirplaneSettingDialog(activity);
			break;
		case 1: // CALL_FORWARD
			// Ids 1 and 2 open activities in this package by class name rather than acting
			// directly.
			intent = new Intent();
			intent.setClassName(activity, CallForwardActivity.class.getName());
			startActivity(intent);
			break;
		case 2: // BLACK_LIST
			intent = new Intent();
			intent.setClassName(activity, BlockContactActivity.class.getName());
			startActivity(intent);
			break;
		case 3: // POWER_END_CALL
			// Only the yes button has a listener, which turns the power-button end-call setting
			// off; no button does nothing, and the row updates on the next resume.
			HtcUtil.showGeneralNoticeDialog(activity, getString(R.string.dialog_power_end_call_msg),
					getString(R.string.Dialog_button_yes), new PowerEndCallDialogListener(activity),
					getString(R.string.Dialog_button_no), null);
			break;
		case 4: // MORE_SETTING
			HtcUtil.goToPhoneSetting(activity);
			break;
		default:
			break;
		}
	}

	/**
	 * Check and update airplane mode item state.
	 * 
	 * @return true if airplane mode state changed.
	 */
	private boolean updateAirplaneModeState() {
		boolean changed = false;
		// Each update method stores the newly read value and returns true only when it differs
		// from the cached one.
		boolean isAirplaneOn = PhoneUtil.isAirplaneMode(mContext);
		if (airplaneModeOn != isAirplaneOn) {
			debug.d("PhoneSettingActivity_Log", "airplane mode state chagned!"
					+ ", state from " + airplaneModeOn + " to " + isAirplaneOn);
			airplaneModeOn = isAirplaneOn;
			changed = true;
		}
		return changed;
	}

	/**
	 * Check and update call forward state.
	 * 
	 * @return true if call forward state changed.
	 */
	private boolean updateCallForwardState() {
		boolean changed = false;
		boolean enabled = PhoneUtil.isCallForwardingEnabled();
		if (callForwardingOn != enabled) {
			debug.d("PhoneSettingActivity_Log", "checkCallForward() state chagned!"
					+ ", state from " + callForwardingOn + " to " + enabled);
			callForwardingOn = enabled;
			changed = true;
		}
		return changed;
	}

	/**
	 * Check and update black list state.
	 * 
	 * @return true if black list state changed.
	 */
	private boolean updateBlackListState() {
		boolean changed = false;
		boolean enabled = false;
		// There are numbers in black list
		if (PhoneUtil.getBlockNum(mContext) != 0) {
			enabled = true;
		}
		if (blackListOn != enabled) {
			debug.d("PhoneSettingActivity_Log", "checkBlackList() state chagned!"
					+ ", state from " + blackListOn + " to " + enabled);
			blackListOn = enabled;
			changed = true;
		}
		return changed;
	}

	/**
	 * Check and update power end call state.
	 * 
	 * @return true if power end call state changed.
	 */
	private boolean updatePowerEndCallState() {
		boolean changed = false;
		// Check power button end call state
		boolean enabled = PhoneUtil.isPowerButtonEndCallEnabled(mContext);
		if (powerEndCallOn != enabled) {
			debug.d("PhoneSettingActivity_Log", "checkPowerEndCall() state chagned!"
					+ ", state from " + powerEndCallOn + " to " + enabled);
			powerEndCallOn = enabled;
			changed = true;
		}
		return changed;
	}

	// PhoneManagerListener implement area.
	@Override
	public void onMobileNetworkChanged(boolean enable) {
	}

	@Override
	public void onAirplaneModeChanged() {
		// Airplane mode changed
		if (updateAirplaneModeState()) {
			updateView();
		}
	}

	/**
	 * SIM and data connection events don't affect any row on this screen, so these callbacks do
	 * nothing.
	 */
	@Override
	public void onSimStateChanged() {
	}

	@Override
	public void onMobileDataConnectionChanged(int simId, int oldLTE, String netOperator) {
	}
}
