/*
 * Reports whether a USB sync connection is present and offers one check item that depends on it.
 * onCreate registers the fragment with the UsbUtil singleton, and onConnected stores each new
 * state and calls updateView to rebuild the screen. isItemVisible lets exactly one of the two rows
 * show: the not-connected row while disconnected, the PC compatibility row otherwise. onDestroy
 * releases the singleton, and taps reach doCheckItemClick through SyncManagerItemClickListener.
 */
package com.htc.guide.TroubleShoot.Application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoFragment;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.UsbUtil;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class SyncManagerStatusFragment extends BaseInfoFragment implements
        UsbUtil.IUsbUtilListener {

    private static final int NOT_CONNECTE_ID = 0;
    private static final int PC_COMPATIBILITY_ID = 1;

    private static final Object[][] statusItems = {
            {NOT_CONNECTE_ID, R.string.connection_sync_manager_check_not_connected},
            {PC_COMPATIBILITY_ID, R.string.connection_sync_manager_check_pc_compatibility}
    };
    /**
     * Until the first callback, the status reads no and the not-connected row is the one shown.
     */
    private int connectionState = UsbUtil.USB_DISCONNECT; // 0: not connected

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets connection changes trigger updateView while the fragment lives.
        // The matching release is in onDestroy.
        UsbUtil.getInstance(this.mContext).initUsbUtil(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UsbUtil.getInstance(this.mContext).releaseInstance();
    }

    @Override
    public void onConnected(int connectionState) {
        updateConnection(connectionState);
    }

    private void updateConnection(int connectionState) {
        // The state is stored before updateView so the rebuilt list and status read the new value.
        this.connectionState = connectionState;
        updateView();
    }

    @Override
    protected void addCheckList(ArrayList<Object> itemsToAdd) {
        int len = statusItems.length;
        int itemNum = 0;
        for (int i = 0; i < len; i++) {
            final int id = (Integer) statusItems[i][0];
            if (isItemVisible(id)) {
                // Only visible rows are counted, so whichever single row shows is numbered 1.
                itemNum++;
                final String title = getCheckItemTitle(itemNum, (Integer) statusItems[i][1]);
                itemsToAdd.add(new BaseInfoItem.CheckItem(id, title));
            }
        }
    }

    @Override
    protected String getTitleText() {
        return mResources.getString(R.string.application_sync_manager_error);
    }

    @Override
    protected String getStatus() {
        String result;
        // Any state other than USB_DISCONNECT counts as connected and reports yes.
        if (connectionState == UsbUtil.USB_DISCONNECT) {
            result = mResources.getString(R.string.general_no);
        } else {
            result = mResources.getString(R.string.general_yes);
        }
        // The label and the answer are joined with nothing between them, so any spacing has to be
        // in the label resource.
        return mResources.getString(R.string.connection_sync_manager_status) + result;
    }

    @Override
    protected String getExplanations() {
        return mResources.getString(R.string.base_explanation_one_rootcause);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new SyncManagerItemClickListener(this);
    }

    private boolean isItemVisible(int id) {
        boolean isVisible = true;
        switch (id) {
            case PC_COMPATIBILITY_ID:
                if (connectionState == UsbUtil.USB_DISCONNECT) {
                    isVisible = false;
                }
                break;
            case NOT_CONNECTE_ID:
                if (connectionState != UsbUtil.USB_DISCONNECT) {
                    isVisible = false;
                }
                break;
            default:
                isVisible = false;
                break;
        }
        return isVisible;
    }

    final void doCheckItemClick(int id) {
        Activity activity = getActivity();
        // The fragment can be detached when the tap arrives. With no activity, the tap is logged
        // and dropped.
        if (activity == null) {
            Log.d("SyncManagerStatusFragment", "doCheckItemClick, activity is null!");
            return;
        }
        Intent intent = null;
        // An id not listed here falls through the switch and does nothing.
        switch (id) {
            case NOT_CONNECTE_ID:
                // The not-connected row only explains itself in a notice dialog with an OK button;
                // no screen is started.
                HtcUtil.showGeneralNoticeDialog(
                        activity,
                        mResources.getString(R.string.connection_sync_manager_dialog_message),
                        mResources.getString(R.string.Dialog_button_ok), null);
                break;
            case PC_COMPATIBILITY_ID:
                intent = new Intent();
                intent.setClassName(activity, PCcompatibilityActivity.class.getName());
                activity.startActivity(intent);
                break;
        }
    }
}
