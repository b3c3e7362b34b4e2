/*
 * Builds a fixed two-row check list and explanation for the overheating page. Both rows of
 * checkItemTable are always listed, with the title and explanation taken from resources. Taps
 * reach doCheckItemClick through OverheatStatusItemClickListener, which opens either the
 * application-usage screen or the restart screen through HtcUtil.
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

public class OverheatStatusFragment extends BaseInfoFragment {

    // Statics
    private static final Object[][] checkItemTable = new Object[][] {
            { 0, R.string.general_check_application_usage },
            { 1, R.string.general_attempt_restart } };

    // Methods
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void addCheckList(final ArrayList<Object> check_items) {
        // index advances only for visible rows, so the two always-visible rows get 1 and 2 from
        // getCheckItemTitle.
        final int count = checkItemTable.length;
        int index = 0;
        for (int i = 0; i < count; i++) {

            final int id = (Integer) checkItemTable[i][0];
            if (isItemVisible(id)) {
                ++index;
                final String title = getCheckItemTitle(index, (Integer) checkItemTable[i][1]);
                check_items.add(new BaseInfoItem.CheckItem(id, title));
            }

        }
    }

    @Override
    protected String getTitleText() {
        return mResources.getString(R.string.device_overheating);
    }

    @Override
    protected String getExplanations() {
        // The general root-cause text and the overheat-specific text are joined by a blank line.
        return mResources.getString(R.string.base_explanation_more_rootcauses) + "\n\n"
                + mResources.getString(R.string.device_overheat_explanation);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new OverheatStatusItemClickListener(this);
    }

    /**
     * Ids 0 and 1 are always shown; any id outside the table is hidden.
     */
    private boolean isItemVisible(final int id) {
        boolean ret = true;
        switch (id) {
            case 0:
            case 1:
                ret = true;
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    final void doCheckItemClick(final int id) {
        final Activity activity = getActivity();
        // getActivity() is null while the fragment is detached, so a tap arriving then is logged
        // and ignored.
        if (activity == null) {
            Log.d(TAG, "doCheckItemClick, activity is null!");
            return;
        }

        switch (id) {
            case 0:
                // Both actions pass the same application category string to their HtcUtil call.
                HtcUtil.goToCheckApplicationUsage(activity, getString(R.string.category_appication));
                break;
            case 1:
                HtcUtil.goToRestartActivity(activity, getString(R.string.category_appication));
                break;
            default:
                break;
        }
    }

    private static final String TAG = "OverheatStatusFragment";
}
