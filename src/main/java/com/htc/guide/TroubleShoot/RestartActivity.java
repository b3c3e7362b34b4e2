/*
 * Restart suggestion page: a title and a description from string resources, then a contact support
 * link and a restart button wired to RebootClickListener. createRestartIntent builds the launch
 * intent with the action bar title that getActionBarTitle reads back.
 */
package com.htc.guide.TroubleShoot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class RestartActivity extends BaseInfoActivity {

    /**
     * Built during construction, before onCreate, and shared by every rebuild of the list.
     */
    private View.OnClickListener clickListener = new RebootClickListener(this);
    @Override
    protected void addCheckList(ArrayList<Object> items) {
        items.add(createContactHtcItem());
        // These rows follow the title and description sections; getExplanations is not overridden,
        // so no explanation section appears.
        items.add(new BaseInfoItem.ButtonItem(getString(R.string.general_restart), clickListener));
    }

    @Override
    protected String getActionBarTitle() {
        return getIntent().getStringExtra(KEY_ACTIONBAR);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.general_attempt_restart, "");
    }

    @Override
    protected String getDescription() {
        return getString(R.string.restart_desc);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only KEY_ACTIONBAR is set, so the title and description keys stay absent and the page uses
     * its resource text.
     */
    public static Intent createRestartIntent(Context context, String actionBarTitle) {
        Intent intent = new Intent();
        intent.setClassName(context, RestartActivity.class.getName());
        intent.putExtra(KEY_ACTIONBAR, actionBarTitle);
        return intent;
    }
}
