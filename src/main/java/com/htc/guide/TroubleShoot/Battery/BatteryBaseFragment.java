/*
 * Shared battery and charger troubleshooting screen. It registers itself with the BatteryUtil
 * singleton while resumed, and on each callback it stores the charging flag and power source. From
 * these it builds a two-line status text and a numbered checklist drawn from a fixed four-row
 * table. Subclasses choose which rows appear through showCheckItem, and the same filter sets both
 * the list and the item count in the explanation. Clicks come back through
 * BatteryCheckItemClickListener into doCheckItemClick, which turns each row id into a dialog or a
 * jump to another screen.
 */
package com.htc.guide.TroubleShoot.Battery;

import android.app.Activity;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoFragment;
import com.htc.guide.util.BatteryUtil;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public abstract class BatteryBaseFragment extends BaseInfoFragment implements BatteryUtil.IBatteryUtilListener {
	/**
	 * These ids are the first column of checkItemTable and the ids stored in each CheckItem, so
	 * the subclass filters and the doCheckItemClick switch must use the same values.
	 */
	protected final static int ID_NO_CHARGER				= 0;
	protected final static int ID_CHARGER_COMPATIBILITY		= 1;
	protected final static int ID_CHECK_APP_USAGE			= 2;
	protected final static int ID_SOFTWARE_UPDATE			= 3;
	/**
	 * Stays true until onCreate asks HtcUtil, and it is not checked again on later resumes.
	 */
	protected boolean mIsSoftwareUpdateExist = true;
	protected boolean mIsInCharging = false;
	/**
	 * Starts as AC, so isACCharger reports true until the first BatteryUtil callback supplies the
	 * real source.
	 */
	private int powerSource = BatteryManager.BATTERY_PLUGGED_AC;

	/**
	 * Text pieces are loaded once in initResources and stay null before that, so the status
	 * builders depend on it having run.
	 */
	private String chargingStatusText;
	private String chargerUsedText;
	private String stateOnText;
	private String stateOffText;
	private String adapterUsedText;
	private String othersUsedText;
	private String noneUsedText;

	/**
	 * Each row holds an id and a title string resource, and row order is display order; the
	 * software update row's resource is swapped at build time.
	 */
	private final static Object[][] checkItemTable = new Object[][] {
			{ID_NO_CHARGER,					R.string.battery_no_charger_connect},
			{ID_CHARGER_COMPATIBILITY,		R.string.battery_check_charger_compatibility},
			{ID_CHECK_APP_USAGE, 			R.string.general_check_application_usage},
			{ID_SOFTWARE_UPDATE,			R.string.general_software_update},
	};

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		mIsSoftwareUpdateExist = HtcUtil.isSoftwareUpdateExist(getActivity());
	}

	@Override
	protected void initResources() {
		super.initResources();

		chargingStatusText = getString(R.string.general_charging_status);
		chargerUsedText = getString(R.string.battery_used_charger_used);
		stateOnText = getString(R.string.general_state_on);
		stateOffText = getString(R.string.general_state_off);
		adapterUsedText = getString(R.string.battery_used_power_adapter);
		othersUsedText = getString(R.string.battery_used_others);
		noneUsedText = getString(R.string.battery_used_none);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registering here and releasing in onPause means battery callbacks reach this fragment
		// only between resume and pause.
		BatteryUtil.getInstance(mContext).initBatteryUtil(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		BatteryUtil.getInstance(mContext).releaseInstance();
	}

	/**
	 * onReady, onConnected and onDisConnected do the same work: they re-read charging state and
	 * power source, then redraw so status and visible rows match the new state.
	 */
	@Override
	public void onReady() {
		mIsInCharging = BatteryUtil.getInstance(mContext).isInCharging();
		powerSource = BatteryUtil.getInstance(mContext).getPowerSource();
		updateView();
	}

	@Override
	public void onConnected() {
		mIsInCharging = BatteryUtil.getInstance(mContext).isInCharging();
		powerSource = BatteryUtil.getInstance(mContext).getPowerSource();
		updateView();
	}

	@Override
	public void onDisConnected() {
		mIsInCharging = BatteryUtil.getInstance(mContext).isInCharging();
		powerSource = BatteryUtil.getInstance(mContext).getPowerSource();
		updateView();
	}

	protected abstract boolean showCheckItem(int id);
	protected abstract boolean isRootCauseItem(int id);

	@Override
	protected void addCheckList(ArrayList<Object> items){
		int length = BatteryBaseFragment.checkItemTable.length;
		// index counts only the rows that are shown, so numbering has no gaps; when rows 0 and 2
		// are hidden, charger compatibility becomes 1 and software update becomes 2.
		int index = 0;
		for(int i = 0; i < length; i++){
			Integer value = (Integer)checkItemTable[i][0];
			if(showCheckItem(value.intValue())){
				index++;
				String s = null;
				// The software update title uses the resource id from HtcUtil in place of the
				// table's second column.
				if(value.intValue()==ID_SOFTWARE_UPDATE)
					s = getCheckItemTitle(index, HtcUtil.getSotwareUpdateId(mContext));
				else
					s = getCheckItemTitle(index, ((Integer)checkItemTable[i][1]).intValue());
				items.add(new BaseInfoItem.CheckItem(value.intValue(), s));
			}
		}
	}

	@Override
	protected String getTitleText() {
		// The title comes from the launching intent under this key and is null when the extra is
		// missing.
		return getActivity().getIntent().getStringExtra("check_info_item_name");
	}

	@Override
	protected String getStatus() {
		return getChargingStateText() + "\n" + getPowerSourceText();
	}

	@Override
	protected String getExplanations() {
		return createExplanationTextByCount(buildItems());
	}

	private String getChargingStateText(){
		StringBuilder builder = new StringBuilder();
		builder.append(chargingStatusText).append((mIsInCharging?stateOnText:stateOffText));
		return builder.toString();
	}

	private String getPowerSourceText(){
		StringBuilder builder = new StringBuilder();
		// Three outcomes: charging on AC gives the adapter text, charging from any other source
		// gives the others text, and not charging gives the none text whatever powerSource holds.
		builder.append(chargerUsedText).append((mIsInCharging?(isACCharger()?adapterUsedText:othersUsedText):noneUsedText));
		return builder.toString();
	}

	protected boolean isACCharger(){
	    return (powerSource == BatteryManager.BATTERY_PLUGGED_AC);
	}

	@Override
	protected AdapterView.OnItemClickListener getItemClickListener(){
		return new BatteryCheckItemClickListener(this);
	}

	/**
	 * Uses the same showCheckItem filter as addCheckList, so the explanation count matches the
	 * number of listed rows as long as the charging state does not change between the two calls.
	 */
	private int buildItems() {
		int itemCount = 0;
		int length = BatteryBaseFragment.checkItemTable.length;
		for(int i = 0; i < length; i++){
			Integer value = (Integer)checkItemTable[i][0];
			if(showCheckItem(value.intValue())){
			    itemCount++;
			}
		}
		return itemCount;
	}

	/**
	 * Package-private and final so the click listener in this package can reach it; getActivity is
	 * null once the fragment is detached, so the click is dropped.
	 */
	final void doCheckItemClick(int id) {
		Activity activity = getActivity();
		if(activity == null){
			Log.d("BatteryBaseFragment_Log", "doCheckItemClick, activity is null!");
			return;
		}

		switch(id){
		case ID_NO_CHARGER:
			HtcUtil.showGeneralNoticeDialog(activity, getString(R.string.battery_no_charger_dialog), getString(R.string.Dialog_button_ok), null);
			break;
		case ID_CHARGER_COMPATIBILITY:
			HtcUtil.showGeneralNoticeDialog(activity, getString(R.string.battery_charger_compatibility_dialog), getString(R.string.Dialog_button_ok), null);
			break;
		case ID_CHECK_APP_USAGE:
			HtcUtil.goToCheckApplicationUsage(activity, getString(R.string.category_battery));
			break;
		case ID_SOFTWARE_UPDATE:
			HtcUtil.goToSoftwareUpdate(activity);
			break;
		// Ids outside the four constants are ignored.
		default:
			break;
		}
	}
}
