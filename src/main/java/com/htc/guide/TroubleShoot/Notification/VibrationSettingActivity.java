/*
 * Lists the vibration and sound-profile fixes that apply to the device's current state and opens
 * the matching setting dialog when one is tapped. On each resume it gets a VibrationUtil,
 * registers a VibrationChangeListener on it, and reads the sound profile and the call, button and
 * keyboard vibration flags into fields; each pause closes any open sound-profile dialog and
 * releases the util. Those fields decide which checkItemTable rows addCheckList shows. Any change
 * the listener reports causes another read, followed by updateView if something differs.
 */
package com.htc.guide.TroubleShoot.Notification;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoActivity;
import com.htc.guide.debug;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.VibrationUtil;
import com.htc.guide.widget.BaseInfoItem;
import com.htc.lib1.cc.widget.HtcAlertDialog;

import java.util.ArrayList;

public class VibrationSettingActivity extends BaseInfoActivity {

    private static final String TAG = "VibrationSettingActivity";

    /**
     * Compared with VibrationUtil.getSoundProfile(); only these two values are told apart, and any
     * other profile leaves both isSilent and isVibrate false.
     */
    private static final int SOUND_MODE_SILENT = 0;
    private static final int SOUND_MODE_VIBRATE = 1;

    /**
     * Each row holds an id and a title resource. isItemVisible and doCheckItemClick both switch on
     * the id, so a new row needs a case in each.
     */
    private static final Object[][] checkItemTable = new Object[][] {
        {0, R.string.vibration_setting_sound_profile},
        {1, R.string.vibration_setting_call_feedback_title},
        {2, R.string.vibration_setting_vibrate_buttons_title},
        {3, R.string.vibration_setting_vibrate_keyboard_title},
    };

    private VibrationUtil vibrationUtil = null;
    /**
     * Cached readings from the util. Because the booleans start false, a first refresh that reads
     * profile 2 with all three feedback flags off changes nothing and skips updateView.
     */
    private int soundProfile = SOUND_MODE_SILENT;
    private boolean vibrationCallFeedback = false;
    private boolean vibrateButtonFeedback = false;
    private boolean vibrateKeyboardFeedback = false;
    private boolean isSilent = false;
    private boolean isVibrate = false;
    /**
     * Both are recreated on each resume in buildItems. The dialog reference is kept so that
     * onPause and a switch to normal sound mode can close it.
     */
    VibrationChangeListener vibrationListener = null;
    HtcAlertDialog soundProfileDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // buildItems must run first so refreshVibrationState has a util to read. The refresh then
        // redraws whenever a state differs from the one the list was built with.
        buildItems();
        refreshVibrationState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is closed first, then the util is released, balancing the getInstance call
        // buildItems makes on every resume.
        dismissSoundProfileDialog();
        if (this.vibrationUtil != null) {
            this.vibrationUtil.releaseInstance();
        }
    }

    /**
     * Runs on every resume. It gets the util and registers a new change listener.
     */
    private void buildItems() {
        vibrationUtil = VibrationUtil.getInstance(mContext);
        vibrationListener = new VibrationChangeListener();
        vibrationUtil.initVibrationUtil(vibrationListener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getActionBarTitle() {
        return getIntent().getStringExtra(KEY_ACTIONBAR);
    }

    @Override
    protected void initResources(){
        super.initResources();
    }

    @Override
    protected void addCheckList(ArrayList<Object> check_items) {
        // index counts only the rows that pass isItemVisible. If only ids 0 and 3 are visible,
        // getCheckItemTitle receives 1 and 2.
        final int count = checkItemTable.length;
        int index = 0;
        for (int i = 0; i < count; i++) {
            int id = (Integer) checkItemTable[i][0];
            if (isItemVisible(id)) {
                ++index;
                String title = getCheckItemTitle(index, (Integer) checkItemTable[i][1]);
                check_items.add(new BaseInfoItem.CheckItem(id, title));
            }
        }
    }

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra(KEY_TITLE);
    }

    @Override
    protected String getStatus() {
        return null;
    }

    @Override
    protected String getDescription() {
        return getString(R.string.vibration_setting_desc);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new VibrationSettingItemClickListener(this);
    }

    /**
     * Row 0 shows only while the profile is silent. Rows 1 to 3 show only while their vibration
     * feedback is off, so turning a feature on removes its row at the next redraw. Unknown ids
     * stay hidden.
     */
    private boolean isItemVisible(int id) {
        boolean ret = true;
        switch (id) {
            case 0:
                ret = isSilentState();
                break;
            case 1:
                ret = vibrationCallFeedback ? false : true;
                break;
            case 2:
                ret = vibrateButtonFeedback ? false : true;
                break;
            case 3:
                ret = vibrateKeyboardFeedback ? false : true;
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }
    /**
     * Called by VibrationSettingItemClickListener with the tapped row's id. Rows 1 to 3 open their
     * HtcUtil dialog with true as the second argument; unknown ids do nothing.
     */
    final void doCheckItemClick(int id) {
        Activity activity = this;
        if (activity == null) {
            Log.d(TAG, "doCheckItemClick, activity is null!");
            return;
        }

        switch (id) {
            case 0:
                // Show Sound Profile dialog
                soundProfileDialog = HtcUtil.getSoundProfileDialog(activity);
                break;
            case 1:
                HtcUtil.showVibrationCallDialog(activity, true);
                break;
            case 2:
                HtcUtil.showVibrationButtonsDialog(activity, true);
                break;
            case 3:
                HtcUtil.showVibrationKeyboardDialog(activity, true);
                break;
            default:
                break;
        }

    }

    /**
     * Reads all four values from the util and updates each cached field that differs. Only when at
     * least one changed does it log and call updateView, so callbacks that bring no real change
     * cause no redraw. Nothing happens if buildItems has not obtained a util.
     */
    private void refreshVibrationState() {
        boolean isChanged = false;
        if (vibrationUtil != null) {
            boolean isCallFeedback = vibrationUtil.getVibrationState();
            boolean isButtonFeedback = vibrationUtil.getVibrateOnTouchState();
            boolean isKeyboardFeedback = vibrationUtil.getVibrateKeyboardState();
            soundProfile = vibrationUtil.getSoundProfile();
            // Silent and vibrate both come from one profile value: 0 sets isSilent, 1 sets
            // isVibrate, and any other value clears both.
            boolean isSilentMode = (soundProfile == SOUND_MODE_SILENT)
                    ? true : false;
            if (isSilentMode != isSilent) {
                isSilent = isSilentMode;
                isChanged = true;
            }
            boolean isVibrateMode = (soundProfile == SOUND_MODE_VIBRATE)
                    ? true : false;
            if (isVibrateMode != isVibrate) {
                isVibrate = isVibrateMode;
                isChanged = true;
            }

            if (isButtonFeedback != vibrateButtonFeedback) {
                vibrateButtonFeedback = isButtonFeedback;
                isChanged = true;
            }

            if (isCallFeedback != vibrationCallFeedback) {
                vibrationCallFeedback = isCallFeedback;
                isChanged = true;
            }

            if (isKeyboardFeedback != vibrateKeyboardFeedback) {
                vibrateKeyboardFeedback = isKeyboardFeedback;
                isChanged = true;
            }
        }

        if (isChanged) {
            logStates();
            updateView();
        }
    }

    private void logStates() {
        debug.v(TAG, "mVibrationCallFeedback is :" + vibrationCallFeedback);
        debug.v(TAG, "mVibrationButtonFeedback is :" + vibrateButtonFeedback);
        debug.v(TAG, "mVibrationKeyboardFeedback is :" + vibrateKeyboardFeedback);
        debug.v(TAG, "mIsSilent is :" + isSilent);
        debug.v(TAG, "mIsVibrate is :" + isVibrate);
    }

    private boolean isSilentState() {
        return isSilent;
    }

    /**
     * Tolerates a dialog that was never created or is already closed, so onPause and
     * onProfileChanged can call it unconditionally.
     */
    private void dismissSoundProfileDialog() {
        if (soundProfileDialog != null && soundProfileDialog.isShowing()) {
            soundProfileDialog.dismiss();
        }
    }

    /**
     * Callbacks from VibrationUtil, registered in buildItems. They re-run refreshVibrationState so
     * the row list follows setting changes, including those made in the dialogs doCheckItemClick
     * opens.
     */
    class VibrationChangeListener implements VibrationUtil.IVibrationUtilListener {

        @Override
        public void onProfileChanged(int profile) {
            debug.d(TAG, " onProfileChanged:  " + profile);

            // When HtcUtil.isSoundNormalMode accepts the new profile, the sound-profile dialog is
            // closed before the state is re-read.
            if (HtcUtil.isSoundNormalMode(vibrationUtil, profile)) {
                dismissSoundProfileDialog();
            }
            refreshVibrationState();
        }

        @Override
        public void onVibrateChanged(boolean vibrate) {
            debug.d(TAG, " onVibrateChanged:  " + vibrate);
            refreshVibrationState();
        }

        @Override
        public void onVibrateOnTouchChanged(boolean vibrateOnTouch) {
            debug.d(TAG, " onVibrateOnTouchChanged:  " + vibrateOnTouch);
            refreshVibrationState();
        }

        @Override
        public void onDnDChanged(boolean dnd) {
            // Do-not-disturb changes are only logged. No cached field depends on them, so there is
            // no refresh.
            debug.d(TAG, " onDnDChanged:  " + dnd);
        }

        @Override
        public void onVibrateKeyboardChanged(boolean vibrateKb) {
            debug.d(TAG, " onVibrateKeyboardChanged:  " + vibrateKb);
            refreshVibrationState();
        }

    }

}
