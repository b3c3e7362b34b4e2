/*
 * Power saver mode troubleshooting page: a title and an explanation from string resources,
 * followed by one button with the check-setting label that runs PowerSaverSettingClickListener.
 * The action bar title is taken from the launch intent's actionbar extra, which is null when
 * absent.
 */
package com.htc.guide.TroubleShoot;

import android.os.Bundle;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class PowerSaverActivity extends BaseInfoActivity {

    private String settingLabel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String  getActionBarTitle() {
        return getIntent().getStringExtra(KEY_ACTIONBAR);
    }

    @Override
    protected void initResources() {
        // super runs first so the shared labels are loaded; settingLabel is set here because
        // buildItems, which reads it, runs only later in onResume.
        super.initResources();
        settingLabel = getString(R.string.general_check_setting);
    }

    @Override
    protected void addCheckList(ArrayList<Object> items) {
        // A new listener is created on each rebuild, bound to this activity.
        items.add(new BaseInfoItem.ButtonItem(settingLabel, new PowerSaverSettingClickListener(this)));
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.general_power_saver_mode, "");
    }

    @Override
    protected String getDescription() {
        return getString(R.string.power_saver_explanation);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return null;
    }
}
