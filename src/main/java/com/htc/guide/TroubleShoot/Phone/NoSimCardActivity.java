/*
 * Shows help when no SIM card is inserted and is opened from the SIM-not-inserted check item. It
 * lists a contact item and a restart button, and its title passes through StringUtil so it uses
 * SIM or UIM wording.
 */
package com.htc.guide.TroubleShoot.Phone;

import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoActivity;
import com.htc.guide.util.StringUtil;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class NoSimCardActivity extends BaseInfoActivity
{
    private String buttonText;

    @Override
    protected String getActionBarTitle()
    {
        return getIntent().getStringExtra(KEY_ACTIONBAR);
    }

    @Override
    protected void initResources()
    {
        super.initResources();

        buttonText = getString(R.string.general_restart);
    }

    @Override
    protected void addCheckList(ArrayList<Object> mListItemList)
    {
        mListItemList.add(createContactHtcItem());
        mListItemList.add(new BaseInfoItem.ButtonItem(buttonText, new NoSimCardClickListener(this)));
    }

    @Override
    protected String getTitleText()
    {
        // The format argument is filled before the SIM-to-UIM replacement runs on the whole
        // string.
        return StringUtil.replaceSimOrUIMString(mContext, getString(R.string.phone_sim_not_inserted, ""));
    }

    @Override
    protected String getDescription()
    {
        // Unlike the sibling pages, the description is fetched on every call instead of being
        // stored in initResources.
        return getString(R.string.phone_no_sim_description);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener()
    {
        return null;
    }
}
