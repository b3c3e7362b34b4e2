/*
 * Preferred network troubleshooting page: a title and a description from string resources, then
 * one check-setting button handled by NetworkModeClickListener, with the action bar title read
 * from the intent extra.
 */
package com.htc.guide.TroubleShoot;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class PreferredNetworkActivity extends BaseInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getActionBarTitle() {
        // Returns null when the actionbar extra is absent.
        return getIntent().getStringExtra(KEY_ACTIONBAR);
    }

    private String settingLabel;
    @Override
    protected void initResources() {
        // settingLabel has to be set here, because initResources runs inside the base onCreate
        // before any list is built.
        super.initResources();
        settingLabel = getString(R.string.general_check_setting);
    }

    /**
     * Built at construction and reused across onResume and every updateView rebuild.
     */
    private View.OnClickListener clickListener = new NetworkModeClickListener(this);

    @Override
    protected void addCheckList(ArrayList<Object> items) {
        items.add(new BaseInfoItem.ButtonItem(settingLabel, clickListener));
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.network_preferred_network, "");
    }

    @Override
    protected String getDescription() {
        return getString(R.string.network_preferred_description);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return null;
    }
}
