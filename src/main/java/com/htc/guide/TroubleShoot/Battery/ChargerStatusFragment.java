/*
 * Charger status screen: which rows appear depends first on whether the device is charging, and
 * every row counts as a root cause.
 */
package com.htc.guide.TroubleShoot.Battery;

public class ChargerStatusFragment extends BatteryBaseFragment {
	@Override
	protected boolean showCheckItem(int id) {
		boolean bShow = true;
		switch(id){
		case ID_NO_CHARGER:
			// When not charging, only the no-charger row can appear, because every other case
			// requires mIsInCharging.
			bShow = !mIsInCharging;
			break;
		case ID_CHARGER_COMPATIBILITY:
			bShow = (mIsInCharging && !isACCharger());
			break;
		case ID_CHECK_APP_USAGE:
			bShow = mIsInCharging;
			break;
		case ID_SOFTWARE_UPDATE:
			bShow = mIsInCharging && mIsSoftwareUpdateExist;
			break;
		default:
			bShow = false;
			break;
		}
		return bShow;
	}

	@Override
	protected boolean isRootCauseItem(int id) {
		return true;
	}
}
