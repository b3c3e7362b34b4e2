/*
 * Shows the page for buttons that do not work, with a button test item and, when a software update
 * tool exists, a software update item. softwareUpdateExists is read in onCreate and drives both
 * the visible items and the explanation count, so the two agree. onResume redraws, and item clicks
 * reach onCheckItemClick through DisplayButtonItemClickListener.
 */
package com.htc.guide.TroubleShoot.Display;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoFragment;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class DisplayButtonFragment extends BaseInfoFragment {

    private int firstMode = 0;
    private int secondMode = 1;
    private int thirdMode = 2;
    private int currentMode = firstMode;
    private boolean softwareUpdateExists = true;

    public DisplayButtonFragment() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // This is the only place the flag is read, so later resumes reuse this value.
        softwareUpdateExists = HtcUtil.isSoftwareUpdateExist(this.getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void addCheckList(ArrayList<Object> itemList) {
        getResources();

        int count = 0;
        for (int i = 0, length = checkItems.length; i < length; i++) {
            int id = (Integer)checkItems[i][0];

            if (isCheckItemVisible(id)) {
                // count advances only for shown items, so the software item is numbered 2 after
                // the button item, or is absent.
                count++;
                String title;
                // The software item takes its string id from HtcUtil.getSotwareUpdateId at run
                // time; the id in the table is not used for it.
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
        Resources res = getResources();
        // Falls back to an empty title when resources are null.
        if (res != null)
            return res.getString(R.string.display_button_not_work);

        return "";
    }

    @Override
    protected String getExplanations() {
        final int count = buildItems();
        return createExplanationTextByCount(count);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new DisplayButtonItemClickListener(this);
    }

    private static final int CHECKITEM_BUTTON = 0;
    private static final int CHECKITEM_SOFTWARE = 1;

    private static final Object[][] checkItems = {
            { CHECKITEM_BUTTON, R.string.general_check_button_function },
            { CHECKITEM_SOFTWARE, R.string.general_software_update }         // Software Update
        };

    /**
     * Returns the explanation count, matching the visible items: 2 with the update item, 1 with
     * only the button item.
     */
    private int buildItems() {
        int items = 0;

        if(softwareUpdateExists)
            items = 2;
        else
            items = 1;

        return items;
    }

    private boolean isCheckItemVisible(int id) {
        boolean visible = false;
        switch (id)
        {
            case CHECKITEM_BUTTON:
                visible = true;
                break;
            case CHECKITEM_SOFTWARE:
                visible = softwareUpdateExists;
                break;
        }

        return visible;
    }

    /**
     * Package-private for the click listener; without an attached activity nothing can be started,
     * so it logs and returns.
     */
    final void onCheckItemClick(int id) {
        Activity activity = getActivity();
        if (activity == null) {
            Log.d("DisplayButtonFragment", "doCheckItemClick, activity is null!");
            return;
        }

        switch (id)
        {
            case CHECKITEM_BUTTON:
                HtcUtil.goToButtonTestActivity(activity);
                break;
            case CHECKITEM_SOFTWARE:
                HtcUtil.goToSoftwareUpdate(activity);
                break;
        }


    }
}
