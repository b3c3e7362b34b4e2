/*
 * Shows an information page about call forwarding under the phone-call category, with one button
 * item whose listener handles the setting check. onCreate also records whether the device has dual
 * SIM, using the shared HtcGuideContext. The getters return the strings that initResources stored.
 */
package com.htc.guide.TroubleShoot.Phone;

import android.os.Bundle;
import android.widget.AdapterView;

import com.htc.guide.HtcGuideContext;
import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoActivity;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class CallForwardActivity extends BaseInfoActivity
{
    private String descriptionText;
    private String buttonText;

    boolean hasDualSim;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Queried only after super.onCreate has run, and mContext comes from the base activity.
        hasDualSim = HtcGuideContext.getInstance(mContext).hasDualSIM();
    }

    @Override
    protected String getActionBarTitle()
    {
        return getString(R.string.category_phone_call);
    }

    @Override
    protected void initResources()
    {
        super.initResources();

        descriptionText = getString(R.string.phone_call_forward_description);
        buttonText = getString(R.string.general_check_setting);
    }

    @Override
    protected void addCheckList(ArrayList<Object> mListItemList)
    {
        // CallForwardClickListener is given this activity, and this button is the only list item.
        mListItemList.add(new BaseInfoItem.ButtonItem(buttonText, new CallForwardClickListener(this)));
    }

    @Override
    protected String getTitleText()
    {
        return getString(R.string.phone_call_forward, "");
    }

    @Override
    protected String getDescription()
    {
        return descriptionText;
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener()
    {
        // There is no row-click listener because the button item handles its own clicks.
        return null;
    }
}
