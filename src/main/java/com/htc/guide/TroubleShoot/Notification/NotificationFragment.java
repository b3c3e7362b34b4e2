/*
 * Diagnoses missing notification sounds. On resume it obtains the shared VibrationUtil, registers
 * a VibrationListener, then reads Do Not Disturb and the sound profile into cached flags. Those
 * flags decide which check items are shown and how many explanation items are counted. When DND or
 * the silent and vibrate flags change, whether on resume or through listener callbacks, it logs
 * the state and calls updateView. Clicks reach handleCheckItemClick through
 * NotificationItemClickListener, and onPause dismisses any sound profile dialog and releases the
 * VibrationUtil instance.
 */
package com.htc.guide.TroubleShoot.Notification;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;

import com.htc.guide.Diagnostic.AudioTestActivity;
import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoFragment;
import com.htc.guide.debug;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.PhoneUtil;
import com.htc.guide.util.VibrationUtil;
import com.htc.guide.widget.BaseInfoItem;
import com.htc.lib1.cc.widget.HtcAlertDialog;

import java.util.ArrayList;

public class NotificationFragment extends BaseInfoFragment {

    private static final Object checkItems[][] = { { 0, R.string.notification_silent_title }, { 1, R.string.notification_ajust_volume },
            { 2, R.string.notification_dnd_enable }, { 3, R.string.notification_audio_speaker }, { 4, R.string.general_attempt_restart } };

    /**
     * Cached results of the last refreshStatus. They start false, so a refresh only redraws when
     * the device state differs from that.
     */
    private boolean mIsDNDEnabled = false;
    private boolean mIsVibrate = false;
    private boolean mIsSilent = false;
    private VibrationUtil vibrationUtil = null;
    VibrationListener listener = null;
    /**
     * Kept so dismissSoundProfileDialog can close the dialog on pause or when the profile reports
     * normal.
     */
    HtcAlertDialog dialog = null;

    private int mSoundStatus = 0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onResume() {

        super.onResume();
        // buildItems must come first, because refreshStatus reads the sound profile only when
        // vibrationUtil is set. The reverse order would skip the profile check on the first
        // resume.
        buildItems();
        refreshStatus();

    }

    public void onPause() {
        super.onPause();
        dismissSoundProfileDialog();

        if (vibrationUtil != null) {
            // Paired with getInstance in buildItems; a fresh instance and listener are obtained on
            // every resume.
            vibrationUtil.releaseInstance();
        }
    }

    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void initResources() {
        super.initResources();

    }

    private void buildItems() {
        vibrationUtil = VibrationUtil.getInstance(mContext);
        listener = new VibrationListener();
        vibrationUtil.initVibrationUtil(listener);

    }

    private void logStatus() {
        debug.v("NotificationFragment", "mDNDEnabled is :" + mIsDNDEnabled);
        debug.v("NotificationFragment", "mIsVibrate is :" + mIsVibrate);
        debug.v("NotificationFragment", "mIsSilent is :" + mIsSilent);
        debug.v("NotificationFragment", "mSoundStatus is :" + mSoundStatus);
    }

    @Override
    protected void addCheckList(ArrayList<Object> check_list) {
        int size = checkItems.length;
        int index = 0;
        int displayIndex = 0;
        for (index = 0; index < size; ++index) {
            int id = (Integer) checkItems[index][0];
            // Only visible ids get a number, so numbering stays consecutive. For example, with DND
            // off and a normal profile, items 1, 3 and 4 appear as 1, 2 and 3.
            if (isCheckItemVisible(id)) {
                String text = null;
                switch (id) {
                case 0:
                    text = getCheckItemTitle(++displayIndex, (Integer) checkItems[index][1]);
                    break;
                default:
                    text = getCheckItemTitle(++displayIndex, (Integer) checkItems[index][1]);
                    break;
                }

                check_list.add(new BaseInfoItem.CheckItem(id, text));
            }
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.notification_title);
    }

    @Override
    protected String getStatus() {
        return null;
    }

    @Override
    protected String getExplanations() {
        return createExplanationTextByCount(countExplanationItems());
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new NotificationItemClickListener(this);
    }

    private boolean isCheckItemVisible(int itemId) {
        boolean visible = true;
        switch (itemId) {
        case 0:
            // Shown only when the cached profile is vibrate or silent; item 2 likewise needs DND
            // on.
            visible = isVibrateEnabled() || isSilentEnabled();
            break;
        case 1:
            visible = true;
            break;
        case 2:
            visible = mIsDNDEnabled;
            break;
        case 3:
        case 4:
            visible = true;
            break;
        default:
            visible = false;
            break;
        }
        return visible;
    }

    /**
     * Switches on the check-item id from checkItems. It does nothing when the fragment has no
     * activity, and ids outside 0 to 4 fall through with no action.
     */
    final void handleCheckItemClick(int id) {
        Activity activity = getActivity();
        if (activity == null) {
            Log.d("NotificationFragment", "doCheckItemClick, activity is null!");
            return;
        }
        switch (id) {
        case 0:
            showSoundProfileDialog();
            break;
        case 1:
            HtcUtil.goToAdjustVolume(activity, getString(R.string.category_sound), getString(R.string.notification_ajust_volume, ""));
            break;
        case 2:
            showDnDDialog(activity);
            break;
        case 3:
            HtcUtil.goToTestActivity(activity, getString(R.string.category_sound), getString(R.string.notification_audio_speaker, ""),
                    getString(R.string.general_start_test_description), AudioTestActivity.class.getName());
            break;
        case 4:
            HtcUtil.goToRestartActivity(activity, getString(R.string.category_sound));
            break;
        }
    }

    private void refreshStatus() {
        boolean DNDEnabled = false;
        boolean SoundStatusChanged = false;

        DNDEnabled = PhoneUtil.isInDnD(mContext);

        // Without a VibrationUtil the sound flags keep their old values and only DND is re-read.
        if (vibrationUtil != null) {
            mSoundStatus = vibrationUtil.getSoundProfile();
            boolean isSilent = HtcUtil.isSoundSilentMode(vibrationUtil, mSoundStatus);
            boolean isVibarte = HtcUtil.isSoundVibrateMode(vibrationUtil, mSoundStatus);
            if (isSilent != mIsSilent) {
                mIsSilent = isSilent;
                SoundStatusChanged = true;
            }

            if (isVibarte != mIsVibrate) {
                mIsVibrate = isVibarte;
                SoundStatusChanged = true;
            }
        }

        // Redraws when DND changed or either sound flag changed, and returns early otherwise. For
        // example, a switch from normal to silent with DND unchanged sets SoundStatusChanged and
        // still reaches updateView.
        if (mIsDNDEnabled != DNDEnabled) {
            mIsDNDEnabled = DNDEnabled;
        } else if (SoundStatusChanged) {
            // Do nothing
        } else {
            return;
        }

        logStatus();
        updateView();
    }

    /**
     * Only DND and profile changes trigger a refresh; the other callbacks just log, since no flag
     * in this fragment depends on them.
     */
    class VibrationListener implements VibrationUtil.IVibrationUtilListener {
        @Override
        public void onVibrateChanged(boolean vibrate) {
            debug.d("NotificationFragment", " onVibrateChanged:  " + vibrate);
        }

        @Override
        public void onVibrateOnTouchChanged(boolean vibrateOnTouch) {
            debug.d("NotificationFragment", " onVibrateOnTouchChanged:  " + vibrateOnTouch);
        }

        @Override
        public void onDnDChanged(boolean dnd) {
            debug.d("NotificationFragment", " onDnDChanged:  " + dnd);
            refreshStatus();
        }

        @Override
        public void onVibrateKeyboardChanged(boolean vibrate) {

            debug.d("NotificationFragment", " onVibrateKeyboardChanged:  " + vibrate);
        }

        @Override
        public void onProfileChanged(int profile) {
            debug.d("NotificationFragment", " onProfileChanged:  " + profile);

            // When the profile reports normal, any open sound profile dialog is closed before the
            // flags are re-read.
            if (HtcUtil.isSoundNormalMode(vibrationUtil, profile)) {
                dismissSoundProfileDialog();
            }
            
            refreshStatus();
        }
    }

    private boolean isVibrateEnabled() {
        return mIsVibrate;
    }

    private boolean isSilentEnabled() {
        return mIsSilent;
    }

    private void showSoundProfileDialog() {
        dialog = HtcUtil.getSoundProfileDialog(getActivity());
    }

    private void dismissSoundProfileDialog() {
        // dialog stays null until item 0 is first clicked, and the isShowing check skips a dialog
        // that is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    
    private void showDnDDialog(Activity activity) {
        // The positive button passes this fragment to DndSettingClickListener; the negative button
        // has no listener.
        new HtcAlertDialog.Builder(activity).setTitle(activity.getString(R.string.Dialog_title_notice))
                .setMessage(activity.getString(R.string.notification_dnd_dialog))
                .setPositiveButton(R.string.Dialog_button_setting, new DndSettingClickListener(this))
                .setNegativeButton(R.string.Dialog_button_no, null).show();
    }

    private int countExplanationItems() {
        // Starts from all five check items and subtracts one for each hidden conditional item,
        // matching isCheckItemVisible. With DND off and neither vibrate nor silent, the count is
        // 3.
        int itemCount = 5;
        if (!mIsDNDEnabled)
            --itemCount;
        if (!isVibrateEnabled() && !isSilentEnabled())
            --itemCount;
        return itemCount;
    }
}
