/*
 * Shows a guidance screen about adjusting volume. The action bar and title text come from the
 * launching intent's extras, and the description is a fixed string. The check list holds one
 * button, and its clicks go to AdjustVolumeClickListener.
 */
package com.htc.guide.TroubleShoot.Notification;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoActivity;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class AdjustVolumeActivity extends BaseInfoActivity {

    private String str = "";

    /**
     * Built once per activity instance and reused for the button, so every click reaches the same
     * listener bound to this activity.
     */
    private View.OnClickListener btnClickListener = new AdjustVolumeClickListener(this);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getActionBarTitle() {
        return getIntent().getStringExtra(KEY_ACTIONBAR);
    }

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra(KEY_TITLE);
    }

    @Override
    protected String getDescription() {
        return getString(R.string.notification_ajust_volume_desc);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return null;
    }

    protected void addCheckList(ArrayList<Object> check_list) {
        check_list.add(new BaseInfoItem.ButtonItem(getString(R.string.notification_ajust_volume_button), btnClickListener));
    }
}
