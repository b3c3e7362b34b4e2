/*
 * Shows an audio file quality screen laid out like the volume screen. Intent extras supply the
 * action bar and title text, and one play button hands its clicks to a new
 * AudioFileQualityClickListener.
 */
package com.htc.guide.TroubleShoot.Notification;

import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoActivity;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class AudioFileQualityActivity extends BaseInfoActivity {

    @Override
    protected String getActionBarTitle() {
        // getStringExtra returns null when the caller did not set this extra.
        return getIntent().getStringExtra(KEY_ACTIONBAR);
    }

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra(KEY_TITLE);
    }


    @Override
    protected String getDescription() {
        return getString(R.string.notification_audio_file_quality_desc) ;
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return null;
    }

    @Override
    protected void addCheckList(ArrayList<Object> check_list) {
        check_list.add(new BaseInfoItem.ButtonItem(getString(R.string.notification_audio_file_quality_play), new AudioFileQualityClickListener(this)));
    }
}
