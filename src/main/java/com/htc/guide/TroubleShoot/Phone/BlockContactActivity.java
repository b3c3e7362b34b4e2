/*
 * Shows an information page about blocked contacts under the phone-call category. It has a single
 * button item that starts the setting check. The getters the base activity calls return the
 * strings that initResources stored.
 */
package com.htc.guide.TroubleShoot.Phone;

import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoActivity;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class BlockContactActivity extends BaseInfoActivity
{
    private String descriptionText;
    private String buttonText;

    @Override
    protected String getActionBarTitle()
    {
        return getString(R.string.category_phone_call);
    }

    @Override
    protected void initResources()
    {
        super.initResources();

        descriptionText = getString(R.string.phone_block_contact_description);
        buttonText = getString(R.string.general_check_setting);
    }

    @Override
    protected void addCheckList(ArrayList<Object> mListItemList)
    {
        // The check list holds only this button, and its listener receives this activity.
        mListItemList.add(new BaseInfoItem.ButtonItem(buttonText, new BlockListClickListener(this)));
    }

    @Override
    protected String getTitleText()
    {
        return getString(R.string.phone_black_list, "");
    }

    @Override
    protected String getDescription()
    {
        return descriptionText;
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener()
    {
        // Returns null because the only item carries its own click listener.
        return null;
    }
}
