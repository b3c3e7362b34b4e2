/*
 * Diagnoses a phone that does not vibrate. Each resume gets the VibrationUtil, registers a
 * VibrationListener and runs refreshStatus. refreshStatus reads the vibration toggles, sound
 * profile, DND and power saver into cached fields and calls updateView when any of them differ.
 * Those fields decide which check items appear, how many explanation items are counted and the
 * two-line on/off status text. Every listener callback re-runs refreshStatus, and onPause releases
 * the VibrationUtil instance.
 */
package com.htc.guide.TroubleShoot.Notification;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;

import com.htc.guide.Diagnostic.VibrationTestActivity;
import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoFragment;
import com.htc.guide.debug;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.PhoneUtil;
import com.htc.guide.util.PowerUtil;
import com.htc.guide.util.VibrationUtil;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class VibrationFragment extends BaseInfoFragment {

    /**
     * Ids here are the cases handled in isCheckItemVisible and handleCheckItemClick. Rows 0 to 2
     * are conditional, and rows 3 and 4 always appear.
     */
    private static final Object checkItems[][] = { { 0, R.string.vibration_setting }, { 1, R.string.notification_dnd_enable },
            { 2, R.string.vibration_power_saver_mode }, { 3, R.string.vibration_check_function }, { 4, R.string.general_attempt_restart } };

    private VibrationUtil vibrationUtil = null;
    private int soundProfile = 0;
    private boolean buttonVibrateOn = false;
    private boolean phoneVibrateOn = false;
    private boolean vibrationKeyboardFeedback = false;
    /**
     * dndEnabled and powerSaverOn start true while the vibration flags start false. So the first
     * refresh registers a change, and redraws, whenever DND or power saver is off.
     */
    private boolean dndEnabled = true;
    private boolean powerSaverOn = true;
    private boolean isVibrate = false;
    private boolean isSilent = false;
    VibrationListener listener = null;
    private boolean isAttached = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onResume() {
        super.onResume();
        // buildItems runs first because refreshStatus reads the vibration settings only when
        // vibrationUtil is set.
        buildItems();
        refreshStatus();

    }

    public void onPause() {
        super.onPause();
        if (vibrationUtil != null) {
            // Releases the instance from buildItems; the next resume obtains a new one and
            // registers a new listener.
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
        // Power save mode is read again here instead of taken from powerSaverOn.
        debug.v("VibrationFragment", "mPowerSaverMode is :" + PowerUtil.isPowerSaveMode(mContext));
        debug.v("VibrationFragment", "mDNDEnabled is :" + dndEnabled);
        debug.v("VibrationFragment", "mPhoneVibrateStatus is :" + phoneVibrateOn);
        debug.v("VibrationFragment", "mButtonVibrateStatus is :" + buttonVibrateOn);
        debug.v("VibrationFragment", "mVibrationKeyboardFeedback is :" + vibrationKeyboardFeedback);
        debug.v("VibrationFragment", "mIsVibrate is :" + isVibrate);
        debug.v("VibrationFragment", "mIsSilent is :" + isSilent);
    }

    @Override
    protected void addCheckList(ArrayList<Object> check_list) {
        int size = checkItems.length;
        int index = 0;
        int displayIndex = 0;
        for (index = 0; index < size; ++index) {
            int id = (Integer) checkItems[index][0];
            // Hidden rows are skipped before numbering, so with only rows 3 and 4 visible they are
            // titled 1 and 2.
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
        return getString(R.string.sound_cannot_vibrate);
    }

    @Override
    protected String getStatus() {
        // Two lines: touch vibration state, then phone call vibration state. Each is rendered as
        // the on or off string from the cached flags.
        String status = getString(R.string.vibration_button_status_title) + getButtonVibrateStatus() + "\n" + getString(R.string.vibration_phone_call_status_title)
                + getPhoneCallStatus();
        return status;
    }

    private String getPhoneCallStatus() {
        String phoneCallStatus = phoneVibrateOn ? getString(R.string.general_state_on) : getString(R.string.general_state_off);
        return phoneCallStatus;
    }

    private String getButtonVibrateStatus() {
        String touchNotificationsStatus = buttonVibrateOn ? getString(R.string.general_state_on) : getString(R.string.general_state_off);
        return touchNotificationsStatus;
    }

    @Override
    protected String getExplanations() {
        return createExplanationTextByCount(countExplanationItems());
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new VibrationItemClickListener(this);
    }

    private boolean isCheckItemVisible(int itemId) {
        boolean visible = true;
        switch (itemId) {
        case 0:
            // Shown when any vibration setting is off or the phone is silent; rows 1 and 2 follow
            // DND and power saver.
            visible = isVibrationDisabled();
            break;
        case 1:
            visible = dndEnabled;
            break;
        case 2:
            visible = powerSaverOn;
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
     * Switches on the check-item id from checkItems. A detached fragment logs and ignores the
     * click, and unknown ids do nothing.
     */
    final void handleCheckItemClick(int id) {
        Activity activity = getActivity();
        if (activity == null) {
            Log.d("VibrationFragment", "doCheckItemClick, activity is null!");
            return;
        }
        switch (id) {
        case 0:
            HtcUtil.goToVibrateSettingActivity(activity, getString(R.string.category_sound, ""), getString(R.string.vibration_setting, ""));
            break;
        case 1:
            HtcUtil.goToDNDSetting(activity);
            break;
        case 2:
            HtcUtil.goToPowerSaverActivity(activity, getString(R.string.category_sound, ""));
            break;
        case 3:
            HtcUtil.goToTestActivity(activity, getString(R.string.category_sound), getString(R.string.vibration_check_function, ""),
                    getString(R.string.general_start_test_description), VibrationTestActivity.class.getName());
            break;
        case 4:
            HtcUtil.goToRestartActivity(activity, getString(R.string.category_sound));
            break;
        }
    }

    private void refreshStatus() {
        boolean buttonVibrateStatusChanged = false;
        boolean phoneCallVibrateStatusChanged = false;
        boolean keyboardFeedbackChanged = false;
        boolean SoundStatusChanged = false;
        boolean DNDEnabledChanged = false;
        boolean powerModeChanged = false;

        boolean DNDEnabled = false;

        DNDEnabled = PhoneUtil.isInDnD(mContext);
        // Without a VibrationUtil only DND and power saver are re-read; the vibration and profile
        // flags keep their cached values.
        if (vibrationUtil != null) {
            boolean phoneCallVibrate = vibrationUtil.getVibrationState();
            boolean buttonVibrate = vibrationUtil.getVibrateOnTouchState();
            boolean keyboardFeedbackStatus = vibrationUtil.getVibrateKeyboardState();
            // soundProfile is stored on every refresh, but only the derived silent and vibrate
            // flags count as a change.
            soundProfile = vibrationUtil.getSoundProfile();
            boolean isSilent = HtcUtil.isSoundSilentMode(vibrationUtil, soundProfile);
            boolean isVibarte = HtcUtil.isSoundVibrateMode(vibrationUtil, soundProfile);
            if (isSilent != this.isSilent) {
                this.isSilent = isSilent;
                SoundStatusChanged = true;
            }

            if (isVibarte != this.isVibrate) {
                this.isVibrate = isVibarte;
                SoundStatusChanged = true;
            }

            if (buttonVibrate != this.buttonVibrateOn) {
                buttonVibrateOn = buttonVibrate;
                buttonVibrateStatusChanged = true;
            }
            // Phone Call
            if (phoneCallVibrate != this.phoneVibrateOn) {
                phoneVibrateOn = phoneCallVibrate;
                phoneCallVibrateStatusChanged = true;
            }

            // Keyboard feedback
            if (keyboardFeedbackStatus != this.vibrationKeyboardFeedback) {
                vibrationKeyboardFeedback = keyboardFeedbackStatus;
                keyboardFeedbackChanged = true;
            }
        }

        // DND
        if (dndEnabled != DNDEnabled) {
            dndEnabled = DNDEnabled;
            DNDEnabledChanged = true;
        }

        // Power mode
        boolean powerMode = PowerUtil.isPowerSaveMode(mContext);
        // isPowerSaveMode is read on every refresh, even when vibrationUtil is null.
        if (powerSaverOn != powerMode) {
            powerSaverOn = powerMode;
            powerModeChanged = true;
        }

        // Redraws if any of the six comparisons found a difference. For example, turning power
        // saver on alone sets powerModeChanged and reaches updateView.
        if (buttonVibrateStatusChanged || phoneCallVibrateStatusChanged || keyboardFeedbackChanged || SoundStatusChanged || DNDEnabledChanged || powerModeChanged) {
            logStatus();
            updateView();
        }
    }

    private boolean isVibrationDisabled() {
        // True if the phone is silent or any one of phone call, touch or keyboard vibration is
        // off. For example, not silent with all three on gives false and hides item 0.
        return isSilent || !buttonVibrateOn || !phoneVibrateOn || !vibrationKeyboardFeedback;
    }

    /**
     * Unlike the notification listener, every callback here re-reads the whole state, since the
     * vibration toggles, DND and the profile all feed visibility.
     */
    class VibrationListener implements VibrationUtil.IVibrationUtilListener {
        @Override
        public void onVibrateChanged(boolean vibrate) {
            debug.d("VibrationFragment", " onVibrateChanged:  " + vibrate);
            refreshStatus();
        }

        @Override
        public void onVibrateOnTouchChanged(boolean vibrateOnTouch) {
            refreshStatus();
        }

        @Override
        public void onDnDChanged(boolean dnd) {
            debug.d("VibrationFragment", " onDnDChanged:  " + dnd);
            refreshStatus();
        }

        @Override
        public void onVibrateKeyboardChanged(boolean vibrate) {
            debug.d("VibrationFragment", " onVibrateKeyboardChanged:  " + vibrate);
            refreshStatus();
        }

        @Override
        public void onProfileChanged(int profile) {
            debug.d("VibrationFragment", " onProfileChanged:  " + profile);
            refreshStatus();
        }
    }

    /**
     * Mirrors isCheckItemVisible by taking 5 and subtracting one per hidden conditional row. With
     * DND off, power saver off, all vibration on and not silent, the count is 2.
     */
    private int countExplanationItems() {
        int itemCount = 5;
        if (!dndEnabled)
            --itemCount;
        if (!isVibrationDisabled())
            --itemCount;
        if (!powerSaverOn)
            --itemCount;
        return itemCount;
    }
}
