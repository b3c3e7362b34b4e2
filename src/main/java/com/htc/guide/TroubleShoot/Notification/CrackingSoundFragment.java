/*
 * Lists troubleshooting steps for crackling sound. addCheckList turns the static checkItems table
 * into numbered check items. handleCheckItemClick maps a clicked item's id to the matching screen:
 * the audio file quality page, a speaker test started through StartTestActivity, or the restart
 * page. Clicks reach that method through CrackingSoundItemClickListener, which is given this
 * fragment.
 */
package com.htc.guide.TroubleShoot.Notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;

import com.htc.guide.Diagnostic.AudioTestActivity;
import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoFragment;
import com.htc.guide.TroubleShoot.StartTestActivity;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class CrackingSoundFragment extends BaseInfoFragment {

    /**
     * Each row pairs a check-item id with its title string resource. The id is what
     * handleCheckItemClick switches on, so the ids here and the cases there must stay in step.
     */
    private static final Object checkItems[][] = { { 0, R.string.notification_audio_file_quality },
            { 1, R.string.notification_audio_speaker }, { 2, R.string.general_attempt_restart } };

    private boolean isActive = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onResume() {
        super.onResume();

        buildItems();
    }

    public void onPause() {
        super.onPause();
    }

    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void initResources() {
        super.initResources();

    }

    private void buildItems() {

    }

    @Override
    protected void addCheckList(ArrayList<Object> check_list) {
        int size = checkItems.length;
        int index = 0;
        // Numbering comes from displayIndex rather than the row index, so skipped rows leave no
        // gaps; with all three ids valid the titles get 1, 2 and 3.
        int displayIndex = 0;
        for (index = 0; index < size; ++index) {
            int id = (Integer) checkItems[index][0];
            if (isValidItem(id)) {
                String title = getCheckItemTitle(++displayIndex, (Integer) checkItems[index][1]);
                check_list.add(new BaseInfoItem.CheckItem(id, title));
            }
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.notification_cracking_title);
    }

    @Override
    protected String getExplanations() {

        // Generic root-cause text, then a blank line, then the crackling-specific description.
        return getString(R.string.base_explanation_more_rootcauses) + "\n\n" + getString(R.string.notification_cracking_desc);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new CrackingSoundItemClickListener(this);
    }

    /**
     * Accepts only ids 0 to 2; any other id returns false and its row is left out of the list.
     */
    private boolean isValidItem(int id) {
        boolean valid = true;
        switch (id) {
        case 0:
        case 1:
        case 2:
            valid = true;
            break;
        default:
            valid = false;
            break;
        }
        return valid;
    }

    final void handleCheckItemClick(int id) {
        Activity activity = getActivity();
        // getActivity returns null once the fragment is detached, so the click is logged and
        // ignored rather than starting an intent without a context.
        if (activity == null) {
            Log.d("NotificationFragment", "doCheckItemClick, activity is null!");
            return;
        }
        switch (id) {
        case 0: {
            HtcUtil.goToAudioFileQuality(activity, getString(R.string.category_sound), getString(R.string.notification_audio_file_quality, ""));
            break;
        }
        case 1: {
            Intent intent = StartTestActivity.createStartTestIntent(getActivity(), getString(R.string.category_sound),getString(R.string.notification_audio_speaker, ""),
                    getString(R.string.general_start_test_description), AudioTestActivity.class.getName());
            getActivity().startActivity(intent);
            break;
        }
        case 2: {
            HtcUtil.goToRestartActivity(activity, getString(R.string.category_sound));
            break;
        }
        }
    }

}
