/*
 * Shows help for an incompatible SIM card. The action bar title comes from the launching intent,
 * and the title text has SIM swapped for UIM wording through StringUtil. The list offers a contact
 * item followed by a restart button.
 */
package com.htc.guide.TroubleShoot.Phone;

import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoActivity;
import com.htc.guide.util.StringUtil;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class IncompatibleSimActivity extends BaseInfoActivity
{
    private String descriptionText;
    private String buttonText;

    @Override
    protected String getActionBarTitle()
    {
        // Reads the KEY_ACTIONBAR extra that PhoneBaseFragment sets to its category name when it
        // starts this page; if the extra is missing, the title is null.
        return getIntent().getStringExtra(KEY_ACTIONBAR);
    }

    @Override
    protected void initResources()
    {
        super.initResources();

        descriptionText = getString(R.string.phone_check_micro_sim_description);
        buttonText = getString(R.string.general_restart);
    }

    @Override
    protected void addCheckList(ArrayList<Object> mListItemList)
    {
        mListItemList.add(createContactHtcItem());
        mListItemList.add(new BaseInfoItem.ButtonItem(buttonText, new IncompatibleSimClickListener(this)));
    }

    @Override
    protected String getTitleText()
    {
        return StringUtil.replaceSimOrUIMString(mContext, getString(R.string.phone_use_incompatible_sim, ""));
    }

    @Override
    protected String getDescription()
    {
        return descriptionText;
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener()
    {
        return null;
    }
}
