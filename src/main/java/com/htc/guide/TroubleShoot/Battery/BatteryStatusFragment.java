/*
 * Battery status screen: hides the no-charger row, always shows app usage, and shows the other
 * rows depending on charger type and update availability.
 */
package com.htc.guide.TroubleShoot.Battery;

public class BatteryStatusFragment extends BatteryBaseFragment {
	@Override
	protected boolean showCheckItem(int id) {
		boolean bShow = true;
		switch(id){
		case ID_CHARGER_COMPATIBILITY:
			// Shown only while charging from a non-AC source.
			bShow = (mIsInCharging && !isACCharger());
			break;
		case ID_CHECK_APP_USAGE:
			break;
		case ID_SOFTWARE_UPDATE:
			bShow = mIsSoftwareUpdateExist;
			break;
		// This also covers ID_NO_CHARGER, so that row never appears here.
		default:
			bShow = false;
			break;
		}
		return bShow;
	}

	@Override
	protected boolean isRootCauseItem(int id) {
		boolean bRootCause = false;
		switch(id){
		case ID_CHARGER_COMPATIBILITY:
			bRootCause = true;
			break;
		case ID_CHECK_APP_USAGE:
			bRootCause = true;
			break;
		case ID_SOFTWARE_UPDATE:
			bRootCause = true;
			break;
		}
		return bRootCause;
	}
}
