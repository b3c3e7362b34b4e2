/*
 * Shows the application category's screen for clearing data from all apps. The list holds the
 * contact item followed by one button, and pressing the button hands control to
 * AllAppSettingClickListener. buttonText is set in initResources and read in addCheckList, so the
 * button label depends on the base class running initResources first.
 */
package com.htc.guide.TroubleShoot.Application;

import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoActivity;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class AllAppSettingActivity extends BaseInfoActivity {

    private String buttonText;
    private View.OnClickListener clickListener;

    /**
     * The listener can be built in the constructor, before resources exist, because it only keeps
     * a reference and reads nothing until it is clicked.
     */
    public AllAppSettingActivity() {
        clickListener = new AllAppSettingClickListener(this);
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.category_appication);
    }

    @Override
    protected void initResources() {
        super.initResources();
        buttonText = getString(R.string.clear_all_app_button);
    }

    @Override
    protected void addCheckList(ArrayList<Object> itemsToAdd) {
        itemsToAdd.add(createContactHtcItem());                
        itemsToAdd.add(new BaseInfoItem.ButtonItem(buttonText, clickListener));
    }

    @Override
    protected String getTitleText() {
        // The title string takes one format argument, and passing an empty string leaves that slot
        // blank.
        return getString(R.string.application_check_all_app, "");
    }

    @Override
    protected String getDescription() {
        return getString(R.string.clear_from_all_app);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return null;
    }
}
