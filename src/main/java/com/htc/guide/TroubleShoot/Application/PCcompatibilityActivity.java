/*
 * Shows the PC compatibility help screen: a title, a description ending in a tappable link, and
 * the contact item. getSpannableDescription appends the link text to the description. It then
 * hands both, with a PcCompatibilityLinkSpan, to a SpannableItem so the appended words carry the
 * click. No row needs click handling, so getItemClickListener returns null.
 */
package com.htc.guide.TroubleShoot.Application;

import android.os.Bundle;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoActivity;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class PCcompatibilityActivity extends BaseInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.category_appication);
    }

    @Override
    protected void initResources() {
        super.initResources();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.connection_sync_manager_check_pc_compatibility, "");
    }

    @Override
    protected BaseInfoItem.SpannableItem getSpannableDescription() {
        String description = getString(R.string.pc_compatibility_description);
        String hyperlinkText = getString(R.string.pc_compatibility_hyperlink);
        // Appending places the link text at the end of the full string, so the span's target text
        // is always present in it.
        description = description + hyperlinkText;
        return new BaseInfoItem.SpannableItem(description, hyperlinkText,
                new PcCompatibilityLinkSpan(this));
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return null;
    }

    @Override
    protected void addCheckList(ArrayList<Object> itemsToAdd) {
        itemsToAdd.add(createContactHtcItem());                        
    }
}
