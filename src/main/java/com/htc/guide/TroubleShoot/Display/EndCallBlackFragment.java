/*
 * Shows the page for a screen that stays black after a call, listing a proximity sensor test and,
 * when a software update tool exists, a software update item. softwareUpdateExists is read once in
 * onCreate and sets both the visible items and the explanation count. The explanations end with an
 * extra call-drop paragraph, and clicks reach onCheckItemClick through
 * EndCallBlackItemClickListener, which starts the sensor test or the update screen.
 */
package com.htc.guide.TroubleShoot.Display;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;

import com.htc.guide.Diagnostic.ProximitySensorTestActivity;
import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoFragment;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class EndCallBlackFragment extends BaseInfoFragment {

    private boolean softwareUpdateExists = true;

    public EndCallBlackFragment() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        softwareUpdateExists = HtcUtil.isSoftwareUpdateExist(this.getActivity());
    }

    @Override
    protected void addCheckList(ArrayList<Object> itemList) {
        int count = 0;
        for (int i = 0, length = checkItems.length; i < length; i++) {
            int id = (Integer)checkItems[i][0];

            if (isCheckItemVisible(id)) {
                // Numbering counts only shown items, so the software item is 2 when present.
                count++;
                String title = "";
                // The software title uses the run-time id from HtcUtil.getSotwareUpdateId instead
                // of the table's string id.
                if(id == CHECKITEM_SOFTWARE)
                    title = getCheckItemTitle(count, HtcUtil.getSotwareUpdateId(mContext));
                else
                    title = getCheckItemTitle(count, (Integer)checkItems[i][1]);
                itemList.add(new BaseInfoItem.CheckItem(id, title));
            }
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.display_screen_remains_black);
    }

    @Override
    protected String getExplanations()
    {
        int count = buildItems();
        String explainStr = createExplanationTextByCount(count);

        // The call-drop text follows the numbered explanations after a blank line.
        return explainStr + "\n\n" + getString(R.string.phone_call_drop_explanation);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new EndCallBlackItemClickListener(this);
    }

    private static final int CHECKITEM_PROXIMITY = 0;
    private static final int CHECKITEM_SOFTWARE = 1;

    private static final Object[][] checkItems = {
        { CHECKITEM_PROXIMITY, R.string.display_psensor_problem }, // Proximity sensor
        { CHECKITEM_SOFTWARE, R.string.general_software_update } // Software Update
    };

    /**
     * Explanation count equal to the number of visible items: 2 with the update item, otherwise 1.
     */
    private int buildItems() {
        if(softwareUpdateExists)
            return 2;
        else
            return 1;
    }

    private boolean isCheckItemVisible(int id) {
        boolean visible = false;
        switch (id)
        {
            case CHECKITEM_PROXIMITY:
                visible = true;
                break;
            case CHECKITEM_SOFTWARE:
                visible = softwareUpdateExists;
                break;
        }

        return visible;
    }


    /**
     * Returns early when detached, because both actions are started from the activity.
     */
    final void onCheckItemClick(int id) {
        Activity activity = getActivity();
        if (activity == null) {
            Log.d("EndCallBlackFragment_Log", "doCheckItemClick, activity is null!");
            return;
        }

        switch (id)
        {
        case CHECKITEM_PROXIMITY:
            // Opens the generic test screen, passing the display category, the sensor item title,
            // a start description and the ProximitySensorTestActivity class name.
            HtcUtil.goToTestActivity(
                activity,
                this.getString(R.string.category_display), 
                this.getString(R.string.display_psensor_problem, ""), 
                this.getString(R.string.general_start_psensor_test_description),
                ProximitySensorTestActivity.class.getName());
            break;
        case CHECKITEM_SOFTWARE:
            HtcUtil.goToSoftwareUpdate(activity);
            break;
        }
    }

}
