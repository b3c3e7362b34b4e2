/*
 * Recent apps troubleshooting page whose title, description and action bar title all come from
 * intent extras; the checklist adds a contact support link and a clear recent apps button handled
 * by RecentAppClickListener.
 */
package com.htc.guide.TroubleShoot;

import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class RecentAppActivity extends BaseInfoActivity {

    @Override
    protected String getActionBarTitle() {
        return getIntent().getStringExtra(KEY_ACTIONBAR);
    }

    private String clearButtonLabel;
    @Override
    protected void initResources() {
        super.initResources();
        // Set during the base onCreate, before addCheckList first reads it in onResume.
        clearButtonLabel = getString(R.string.clear_recent_app_button);
    }

    private View.OnClickListener clickListener=new RecentAppClickListener(this);
    @Override
    protected void addCheckList(ArrayList<Object> items) {
        items.add(createContactHtcItem());
        items.add(new BaseInfoItem.ButtonItem(clearButtonLabel, clickListener));
    }

    @Override
    protected String getTitleText() {
        // If the title extra is missing or empty, addBaseItems leaves out the title row; the
        // description extra behaves the same way.
        return getIntent().getStringExtra(KEY_TITLE);
    }

    @Override
    protected String getDescription() {
        return getIntent().getStringExtra(KEY_DESCRIPTION);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return null;
    }
}
