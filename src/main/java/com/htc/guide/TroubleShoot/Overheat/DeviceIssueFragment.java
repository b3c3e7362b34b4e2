/*
 * Builds the check list and explanation text for a device-issue page. onCreate records whether a
 * software update entry exists, and that flag decides both whether the second table row is listed
 * and the item count passed into the explanation. Taps arrive at doCheckItemClick through
 * DeviceIssueItemClickListener, and the matching HtcUtil screen is opened from there.
 */
package com.htc.guide.TroubleShoot.Overheat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoFragment;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class DeviceIssueFragment extends BaseInfoFragment {

    private static final Object[][] checkItemTable = new Object[][] {
            { 0, R.string.general_check_application_usage },
            { 1, R.string.general_software_update } };

    // Fields
    private boolean softwareUpdateExists = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment creation, so it must be set before the list and explanation are
        // built from it.
        softwareUpdateExists = HtcUtil.isSoftwareUpdateExist(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void addCheckList(final ArrayList<Object> check_items) {
        final int count = checkItemTable.length;
        int index = 0;
        for (int i = 0; i < count; i++) {
            final int id = (Integer) checkItemTable[i][0];
            if (isItemVisible(id)) {
                String title;
                ++index;
                if (id == 1) {
                    // The software-update row takes its title resource from
                    // HtcUtil.getSotwareUpdateId rather than from the table's second column.
                    int softwareUpdateId = HtcUtil.getSotwareUpdateId(mContext);
                    title = getCheckItemTitle(index, softwareUpdateId);
                } else {
                    title = getCheckItemTitle(index, (Integer) checkItemTable[i][1]);
                }
                check_items.add(new BaseInfoItem.CheckItem(id, title));
            }
        }
    }

    @Override
    protected String getTitleText() {
        return getActivity().getIntent().getStringExtra("check_info_item_name");
    }

    @Override
    protected String getExplanations() {
        // The count-based text and the fixed device error text are joined by a blank line.
        return createExplanationTextByCount(buildItems()) + "\n\n"
                + getString(R.string.device_error_explanation);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new DeviceIssueItemClickListener(this);
    }

    private int buildItems() {
        // Must match the rows isItemVisible allows: 2 normally, or 1 when no software update
        // exists, giving createExplanationTextByCount(1).
        int item_count = 2;
        if (!softwareUpdateExists) {
            --item_count;
        }

        return item_count;
    }

    private boolean isItemVisible(final int id) {
        boolean ret = true;
        switch (id) {
            case 0:
                ret = true;
                break;
            case 1:
                ret = softwareUpdateExists;
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    final void doCheckItemClick(final int id) {
        final Activity activity = getActivity();
        // getActivity() returns null while the fragment is detached, so a late tap is logged and
        // dropped.
        if (activity == null) {
            Log.d(TAG, "doCheckItemClick, activity is null!");
            return;
        }

        switch (id) {
            case 0:
                // Application usage is opened with an empty string here, while
                // OverheatStatusFragment passes a category name.
                HtcUtil.goToCheckApplicationUsage(activity, "");
                break;
            case 1:
                HtcUtil.goToSoftwareUpdate(activity);
                break;
            default:
                break;
        }
    }

    private static final String TAG = "DeviceIssueFragment";
}
