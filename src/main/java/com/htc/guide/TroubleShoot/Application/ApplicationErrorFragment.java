/*
 * Builds the numbered check list for the application-error trouble topic and routes taps on it.
 * checkItems pairs each id with a title resource. addCheckList walks that table in order, skips
 * any id that isItemVisible rejects, and numbers the visible rows one after another.
 * softwareUpdateExists is read once in onCreate; it hides the software update row and lowers the
 * count used by getExplanations. ApplicationErrorItemClickListener maps a tapped row back to its
 * id and calls doCheckItemClick, which opens the matching screen.
 */
package com.htc.guide.TroubleShoot.Application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoFragment;
import com.htc.guide.TroubleShoot.RecentAppActivity;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class ApplicationErrorFragment extends BaseInfoFragment {

    private static final int APP_USAGE_ID = 0;
    private static final int RECENT_APP_ID = 1;
    private static final int ALL_APP_ID = 2;
    private static final int SOFTWARE_UPDATE_ID = 3;

    /**
     * Row order here is display order. Each id must match a case in isItemVisible and in
     * doCheckItemClick; otherwise the row is hidden or a tap does nothing.
     */
    private static final Object[][] checkItems = {
        {APP_USAGE_ID, R.string.general_check_application_usage},
        {RECENT_APP_ID, R.string.application_check_recent_app},
        {ALL_APP_ID, R.string.application_check_all_app},
        {SOFTWARE_UPDATE_ID, R.string.general_software_update}
    };
    /**
     * Holds true until onCreate replaces it with the utility helper's answer.
     */
    private boolean softwareUpdateExists = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        softwareUpdateExists = HtcUtil.isSoftwareUpdateExist(this.getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void addCheckList(ArrayList<Object> itemsToAdd) {
        int len = checkItems.length;
        // Only visible rows are counted, so the numbers have no gaps: with the update row hidden,
        // the list reads 1, 2, 3.
        int itemNum = 0;
        for (int i = 0; i < len; i++) {
            final int id = (Integer) checkItems[i][0];
            if (isItemVisible(id)) {
                itemNum++;
                // For the update id, the title resource comes from the utility helper at run time,
                // and the table's second column is not used.
                if (id == SOFTWARE_UPDATE_ID) {
                    final String title = getCheckItemTitle(itemNum, HtcUtil.getSotwareUpdateId(mContext));
                    itemsToAdd.add(new BaseInfoItem.CheckItem(id, title));                    
                } else {
                    final String title = getCheckItemTitle(itemNum, (Integer) checkItems[i][1]);
                    itemsToAdd.add(new BaseInfoItem.CheckItem(id, title));
                }
            }
        }
    }

    @Override
    protected String getTitleText() {
        return getActivity().getIntent().getStringExtra(
                "check_info_item_name");
    }

    @Override
    protected String getExplanations() {
        // Passes the visible row count, 4 with the update row or 3 without it, so the explanation
        // matches the length of the list.
        final String baseExplanation = createExplanationTextByCount(buildItems());
        return baseExplanation + "\n\n" + getString(R.string.application_error_explanation);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new ApplicationErrorItemClickListener(this);
    }

    private int buildItems() {
        // The count is right only while the update row is the sole conditional entry: 4 rows with
        // it, 3 without.
        return softwareUpdateExists ? checkItems.length : checkItems.length - 1;
    }

    private boolean isItemVisible(int id) {
        boolean isVisible = true;
        switch (id) {
            case APP_USAGE_ID:
            case RECENT_APP_ID:
            case ALL_APP_ID:
                break;
            case SOFTWARE_UPDATE_ID:
                isVisible = softwareUpdateExists;
                break;
            // An unknown id is hidden, not shown as a row whose tap has no handler.
            default:
                isVisible = false;
                break;
        }
        return isVisible;
    }

    final void doCheckItemClick(int id) {
        Activity activity = getActivity();
        // The fragment can be detached when the tap arrives. With no activity to start from, the
        // tap is logged and dropped.
        if (activity == null) {
            Log.d("ApplicationErrorFragment_Log", "doCheckItemClick, activity is null!");
            return;
        }
        Intent intent = null;
        switch (id) {
            case SOFTWARE_UPDATE_ID:
                HtcUtil.goToSoftwareUpdate(activity);
                break;
            case RECENT_APP_ID:
                // The recent-apps screen is generic, so its action bar, title and description are
                // passed as extras under its own key constants.
                intent = new Intent();
                intent.setClassName(activity, RecentAppActivity.class.getName());
                intent.putExtra(RecentAppActivity.KEY_ACTIONBAR, getString(R.string.category_appication));
                intent.putExtra(RecentAppActivity.KEY_TITLE, getString(R.string.application_check_recent_app, ""));
                intent.putExtra(RecentAppActivity.KEY_DESCRIPTION, getString(R.string.clear_from_recent_app));
                activity.startActivity(intent);
                break;
            case ALL_APP_ID:
                intent = new Intent();
                intent.setClassName(activity, AllAppSettingActivity.class.getName());
                activity.startActivity(intent);
                break;
            case APP_USAGE_ID:                
                HtcUtil.goToCheckApplicationUsage(activity, getString(R.string.category_appication));
                break;
            default:
                break;
        }
    }
}
