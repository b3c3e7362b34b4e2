/*
 * Explains why mobile data won't connect by showing the mobile network state, optionally with the
 * operator, and a numbered list of check items chosen from cached flags. The flags are filled two
 * ways. onResume pulls the current state through updateMobileStatus, and PhoneManager and WifiUtil
 * callbacks push changes while the fragment is resumed. Each update helper returns true only when
 * its flag changes, so the view redraws once per event and only when something shown differs.
 * mShowMobileDisconnected is derived from the network-enabled and per-SIM connection flags, and it
 * decides whether item 0 or items 1 to 3 can appear.
 */
package com.htc.guide.TroubleShoot.Network;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.AdapterView;

import com.htc.guide.HtcGuideContext;
import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoFragment;
import com.htc.guide.TroubleShoot.PreferredNetworkActivity;
import com.htc.guide.debug;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.PhoneManager;
import com.htc.guide.util.PhoneUtil;
import com.htc.guide.util.WifiUtil;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class DataConnectionStatusFragment extends BaseInfoFragment implements PhoneManager.IPhoneManagerListener, WifiUtil.IWifiUtilListener 
{
	/**
	 * Ids here must match the cases in isCheckItemEnabled and onCheckItemClick; addCheckList
	 * numbers the titles in table order.
	 */
	private final static Object[][] checkItemTable = {
		// check item id, check item description id
		{0, R.string.network_mobile_network_disconnect},		// show if mobile network is disconnected
		{1, R.string.network_preferred_network}, 				// show if connected, network mode supported and primary SIM ready
		{2, R.string.general_power_saver_mode}, 				// show if connected and power saver on
		{3, R.string.general_attempt_restart} 					// show if mobile network is not shown as disconnected
		};
	
	//---------------status flags--------------------
	private boolean mIsPowerSaverModeOn = false;
	/**
	 * Derived only through updateDisconnectedState; while true, item 0 is the sole candidate item.
	 */
	private boolean mShowMobileDisconnected = false;	
	private boolean mMobileNetworkEnabled = false; 		//Define mobile network enable state by manager only.
	// Define two sim data connection state for dual-sim 
	private boolean mIsDualSim = false;
	/**
	 * Set once in onCreate from HtcGuideContext; the true default applies only before that.
	 */
	private boolean mIsMobileNetworkModeSupported = true;
	private boolean mPrimarySimReady = false; 			//Ready when the slot 1 SIM state is READY
	/**
	 * Both connection flags are written only in onMobileDataConnectionChanged; on a single-SIM
	 * device only the slot 1 flag changes, so the slot 2 flag stays false.
	 */
	private boolean mIsSim1DataConnected = false;
	private boolean mIsSim2DataConnected = false;

	/**
	 * Starts as an empty string so updateOperatorName can compare before any callback arrives.
	 */
	private String mOperatorName = "";
	private String mStatus;
	private String mEnabled;
	private String mDisabled;
	/**
	 * Created in onCreate and nulled in onDestroy; the null checks elsewhere let calls made after
	 * destroy fall back to cached values.
	 */
	private PhoneManager mPhoneManager = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mPhoneManager = new PhoneManager(mContext);
		// Read once, so the slot handling in onMobileDataConnectionChanged is fixed for this
		// fragment's life.
		mIsDualSim = mPhoneManager.isDualSim();
		mIsMobileNetworkModeSupported = HtcGuideContext.getInstance(mContext).hasMobileNetworkMode();
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// Registration here pairs with the release and unregister in onPause, so callbacks arrive
		// only while resumed.
		WifiUtil.getInstance(mContext).initWifiUtil(this);

		if(mPhoneManager != null)
		{
			mPhoneManager.registerPhoneManagerListener(this);
		}

		// Re-reads network and SIM state that may have changed while no listener was registered.
		updateMobileStatus();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		WifiUtil.getInstance(mContext).releaseInstance();

		if(mPhoneManager != null)
		{
			mPhoneManager.unRegisterPhoneManagerListener();
		}

	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if(mPhoneManager != null)
		{
			mPhoneManager.release();
			mPhoneManager = null;
		}
	}

	@Override
	protected void initResources() 
	{
		super.initResources();
		mStatus = getString(R.string.network_mobile_status);
		mEnabled = getString(R.string.general_enabled);
		mDisabled = getString(R.string.general_disabled);
	}

	@Override
	protected void addCheckList(ArrayList<Object> checkList)
	{
		final int total = checkItemTable.length;
		// Counts only listed items, so titles are numbered without gaps; connected with the SIM
		// ready, mode supported and power saver off gives ids 1 and 3 titled 1 and 2.
		int count = 0;
		for (int i = 0; i < total; ++i) 
		{
			final int id = (Integer)checkItemTable[i][0];
			if (isCheckItemEnabled(id)) 
			{
				++count;
				final String string = getCheckItemTitle(count, (Integer)checkItemTable[i][1]);
				checkList.add(new BaseInfoItem.CheckItem(id, string));
			}
		}
	}
	
	@Override
	protected String getTitleText() 
	{
		return getString(R.string.network_cannot_data_connect);
	}

	@Override
	protected String getStatus() 
	{
		return buildStatusText();
	}

	@Override
	protected String getExplanations() 
	{
		return createExplanationTextByCount(buildItems());
	}
	
	@Override
	protected AdapterView.OnItemClickListener getItemClickListener() 
	{
		return new DataConnectionItemClickListener(this);
	}

	private int buildItems() 
	{
		// Mirrors isCheckItemEnabled: disconnected gives 1; connected, mode supported, SIM ready
		// and power saver on gives 3.
		int itemsCount = 0;

		if (mShowMobileDisconnected) 
		{
			itemsCount++;
		}
		
		if (!mShowMobileDisconnected && mIsMobileNetworkModeSupported && mPrimarySimReady) 
		{
			itemsCount++;
		}

		if (!mShowMobileDisconnected && mIsPowerSaverModeOn) 
		{
			itemsCount++;
		}
		
		if (!mShowMobileDisconnected) 
		{
			itemsCount++;
		}

		return itemsCount;
	}

	private boolean isCheckItemEnabled(int checkItemId) 
	{
		boolean result = false;
		
		switch (checkItemId) 
		{
		case 0:	//"Mobile network connection problem";
			result = mShowMobileDisconnected;
			break;
		case 1: //"Preferred Network";
			if (!mShowMobileDisconnected && mIsMobileNetworkModeSupported && mPrimarySimReady) {
				result = true;
			}
			break;
		case 2: //"Power saver mode";
			if (!mShowMobileDisconnected && mIsPowerSaverModeOn) {
				result = true;
			}
			break;
		case 3: //"Attempt restart";
			if (!mShowMobileDisconnected) {
				result = true;
			}
			break;
		default:
			break;
		}

		return result;
	}

	final void onCheckItemClick(final int id) 
	{
		// getActivity returns null once the fragment is detached, and each case below needs the
		// activity.
		final Activity activity = getActivity();
		if (activity == null) {
			// before doing, check whether activity is null
			Log.d("DataConnectionStatusFragment_Log", "doCheckItemClick, activity is null!");
			return;
		}

		switch (id) 
		{
		case 0:
			HtcUtil.showEnableMobileNetworkDialog(activity);
			break;
		case 1:
			// An explicit in-app intent; the extra passes the network category text for the action
			// bar.
			final Intent intent = new Intent();
			intent.setClassName(activity, PreferredNetworkActivity.class.getName());
			intent.putExtra(PreferredNetworkActivity.KEY_ACTIONBAR, getString(R.string.category_network));
			startActivity(intent);
			break;
		case 2:
			HtcUtil.goToPowerSaverActivity(activity, getString(R.string.category_network));
			break;
		case 3:
			HtcUtil.goToRestartActivity(activity, getCategoryText());
			break;
		default:
			break;
		}
	}

	private void updateMobileStatus()
	{
		boolean isUpdated = false;
		
		// Keeps the cached value when the PhoneManager has already been released.
		boolean isMobileNetworkEnabled = mMobileNetworkEnabled;
	    
		if(mPhoneManager != null)
		{
			isMobileNetworkEnabled = mPhoneManager.isMobileNetworkEnabled();
		}
		
		// Order matters, because updateDisconnectedState reads the mMobileNetworkEnabled written
		// here. Separate ifs make all three updates run even after an earlier one reports a
		// change.
		if(updateMobileNetworkState(isMobileNetworkEnabled))
		{
			isUpdated = true;			
		}
		
		if(updateDisconnectedState())
		{
			isUpdated = true;			
		}
		
		if(updatePrimarySimReady())
		{
			isUpdated = true;			
		}

		if(isUpdated)
		{
			updateView();	
		}
	}

	private boolean shouldShowDisconnected(boolean isMobileNetworkEnabled, boolean isSim1DataConnected, boolean isSim2DataConnected)
	{
		// Disabled network means disconnected whatever the SIMs report; with the network enabled
		// it takes both SIMs lacking data, so enabled with only slot 2 connected gives false.
		return !isMobileNetworkEnabled || (!isSim1DataConnected && !isSim2DataConnected);
	}
	
	private boolean updateMobileNetworkState(boolean isMobileNetworkEnabled)
	{
		// Returns true only on a real change, which lets callers skip redundant redraws.
		boolean isUpdated = false;
		if(mMobileNetworkEnabled != isMobileNetworkEnabled)
		{
			debug.d("DataConnectionStatusFragment_Log", "checkMobileNetworkEnabled state chagned, "+ " state from "+ mMobileNetworkEnabled + " to "+ isMobileNetworkEnabled);
			mMobileNetworkEnabled = isMobileNetworkEnabled;
			isUpdated = true;
		}		
		return isUpdated;
	}

	private boolean updatePrimarySimReady()
	{
		// With no PhoneManager, the old value is kept and no change is reported.
		boolean isNewSimReadyState = mPrimarySimReady;
		
		if(mPhoneManager != null)
		{
			// TelephonyManager.SIM_STATE_READY
			isNewSimReadyState = mPhoneManager.getSimState(PhoneUtil.SLOT_1) == 5;
		}
		
		if(mPrimarySimReady != isNewSimReadyState)
		{
			debug.d("DataConnectionStatusFragment_Log", "mPrimarySimReady state chagned!, "+ " state from "+ mPrimarySimReady + " to "+ isNewSimReadyState);
			mPrimarySimReady = isNewSimReadyState;
			return true;
		}		
		
		return false;
	}

	private boolean updateOperatorName(String operatorName)
	{
		boolean isUpdated = false;
		// Called with each connection report, so the name from the most recent report replaces the
		// old one, whatever the slot.
		if(!mOperatorName.equals(operatorName))
		{
			debug.d("DataConnectionStatusFragment_Log", "checkOperatorName chagned, "+ " name from "+ mOperatorName + " to "+ operatorName);
			mOperatorName = operatorName;
			isUpdated = true;
		}		
		return isUpdated;
	}	

	private boolean updateDisconnectedState()
	{
		// Works only from cached fields, so callers must update mMobileNetworkEnabled and the SIM
		// flags before calling it.
		boolean newShouldShowDisconnected = shouldShowDisconnected(mMobileNetworkEnabled, mIsSim1DataConnected, mIsSim2DataConnected);
		if(mShowMobileDisconnected != newShouldShowDisconnected)
		{
			debug.d("DataConnectionStatusFragment_Log", "showMobileDisconnected state chagned, "+ " state from "+ mShowMobileDisconnected + " to "+ newShouldShowDisconnected);
			mShowMobileDisconnected = newShouldShowDisconnected;
			return true;
		}	
		return false;
	}	
	
	private String buildStatusText() 
	{
		// Enabled with a SIM connected and a non-empty operator gives the label, the enabled text
		// and ", operator"; disabled never shows the operator.
		String result;

		if(mMobileNetworkEnabled)
		{
			result = mStatus + mEnabled;
			if ((mIsSim1DataConnected || mIsSim2DataConnected) && !TextUtils.isEmpty(mOperatorName)) 
			{				
				result += ", " + mOperatorName;
			}
		}
		else
		{
			result = mStatus + mDisabled;
		}
		return result;
	}

	/**
	 * Wi-Fi state and signal strength don't affect this screen, so these callbacks are empty.
	 */
	@Override
	public void onWifiChanged(boolean wifiEnable, boolean connected) {
	}

	@Override
	public void onStrengthChanged(int strength) {
	}

	@Override
	public void onPowerSaverModeChanged(boolean isPowerSaverMode) {
		
		debug.d("DataConnectionStatusFragment_Log", "onPowerSaverModeChanged, PowerSaverMode:"+ isPowerSaverMode);
		
		// Only a change redraws, since item 2 is the sole item that depends on this flag.
		if(mIsPowerSaverModeOn != isPowerSaverMode)
		{
			debug.d("DataConnectionStatusFragment_Log", "onPowerSaverModeChanged, state from "+ mIsPowerSaverModeOn + " to" + isPowerSaverMode +", dataConnection:" + isPowerSaverMode);
			mIsPowerSaverModeOn = isPowerSaverMode;			
			updateView();
		}
	}

	@Override
	public void onMobileNetworkChanged(boolean enable) {

		boolean isUpdated = false;
		
		// Same order as updateMobileStatus: the network flag must be stored before the
		// disconnected state is derived from it.
		if(updateMobileNetworkState(enable))
		{
			isUpdated = true;			
		}
		
		if(updateDisconnectedState())
		{
			isUpdated = true;			
		}

		if(isUpdated)
		{
			updateView();	
		}
	}

	@Override
	public void onAirplaneModeChanged() {
		// do nothing		
	}

	@Override
	public void onMobileDataConnectionChanged(int slot, int state, String operatorName) {
		
		boolean isUpdated = false;
		
		// On single-SIM devices the slot is ignored and every report lands in the slot 1 flag.
		if(!mIsDualSim)
		{
			mIsSim1DataConnected = (state == TelephonyManager.DATA_CONNECTED);
		}
		else
		{
			if(slot == PhoneUtil.SLOT_1)
			{
				mIsSim1DataConnected = (state == TelephonyManager.DATA_CONNECTED);
			}
			else if(slot == PhoneUtil.SLOT_2)
			{
				mIsSim2DataConnected = (state == TelephonyManager.DATA_CONNECTED);
			}
			else
			{
				// An unknown slot leaves both flags unchanged, though the operator name and
				// derived state below are still checked.
				Log.d("DataConnectionStatusFragment_Log", "onDualSimDataConnectionStateChanged, unknown slot:" + slot);
			}
		}

		if(updateOperatorName(operatorName))
		{
			isUpdated = true;			
		}

		if(updateDisconnectedState())
		{
			isUpdated = true;			
		}		
		
		if(isUpdated)
		{
			updateView();
		}		
	}

	@Override
	public void onSimStateChanged() {
		
		boolean isUpdated = false;
		
		// Only primary SIM readiness is re-read; connection flags wait for their own callback.
		if(updatePrimarySimReady())
		{
			isUpdated = true;			
		}		
		
		if(isUpdated)
		{
			updateView();	
		}		
	}
}
