/*
 * Shows an NFC troubleshooting page with an On/Off status line and numbered check items. On each
 * resume it registers with NFCUtil, reads whether NFC is supported and redraws, and onPause
 * releases it. nfcEnabled is refreshed while the status is built and on each onNFCChanged
 * callback; it decides the explanation count and whether the turn-on item appears. Clicks reach
 * onCheckItemClick through NFCStatusItemClickListener.
 */
package com.htc.guide.TroubleShoot.Connection;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoFragment;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.NFCUtil;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class NFCStatusFragment extends BaseInfoFragment
        implements NFCUtil.INFCUtilListener {

    public NFCStatusFragment() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // nfcUtil stays null until the first resume, which is why onPause and onNFCChanged test
        // it.
        nfcUtil = NFCUtil.getInstance(mContext);
        nfcUtil.initNFCUtil(this);
        if (nfcUtil != null) {
            nfcSupported = nfcUtil.isSupportNFC();
        }

        // Redraws so the status and items reflect the support flag just read.
        this.updateView();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (nfcUtil != null) {
            nfcUtil.releaseInstance();// for initNFCUtil
        }
    }

    private NFCUtil nfcUtil = null;
    private boolean nfcEnabled = false;
    private boolean nfcSupported = false;

    @Override
    protected void addCheckList(ArrayList<Object> itemList) {
        // Only visible items advance count, so numbering stays consecutive when the turn-on item
        // is hidden.
        int count = 0;
        for (int i = 0, length = checkItems.length; i < length; i++) {
            int id = (Integer)checkItems[i][0];

            if (isCheckItemVisible(id)) {
                count++;
                String title = getCheckItemTitle(count, (Integer)checkItems[i][1]);
                itemList.add(new BaseInfoItem.CheckItem(id, title));
            }
        }
    }

    @Override
    protected String getTitleText() {
        // Returns null instead of failing when resources are unavailable.
        return mResources == null ? null : mResources.getString(R.string.connection_nfc);
    }

    private String buildItems() {
        //NFC: On/Off -> R.string.general_state_on/R.string.general_state_off
        String nfcStatus = "";

        if (null != mResources) {
            // For unsupported NFC the flag is not refreshed here, so unless onNFCChanged set it,
            // it keeps its initial false and the status reads Off.
            if (nfcUtil != null && nfcSupported) {
                // Writing the field here also changes what getExplanationCount and
                // isCheckItemVisible read afterwards.
                nfcEnabled = nfcUtil.isNFCEnabled();
            }

            if (nfcEnabled) {
                nfcStatus = mResources.getString(R.string.general_state_on);
            } else {
                nfcStatus = mResources.getString(R.string.general_state_off);
            }
        }

        return nfcStatus;
    }

    @Override
    protected String getStatus() {
        return mResources.getString(R.string.nfc_status_title) + " " + buildItems();
    }

    @Override
    protected String getExplanations() {
        int count = getExplanationCount();
        return createExplanationTextByCount(count);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new NFCStatusItemClickListener(this);
    }

    private int getExplanationCount() {
        // 1 when NFC is enabled, 2 when NFC is disabled
        return nfcEnabled ? 1 : 2;
    }


    private static final int CHECKITEM_NFC_MODE = 0;
    private static final int CHECKITEM_NFC_TIPS = 1;

    // { id, string id }
    private static final Object[][] checkItems = {
        {  CHECKITEM_NFC_MODE,              R.string.nfc_state_off}, // NFC Disabled
        {  CHECKITEM_NFC_TIPS,              R.string.nfc_tips}, // Tips
    };

    private boolean isCheckItemVisible(int id) {
        boolean visible = false;
        switch (id) {
        case CHECKITEM_NFC_MODE:
            // Shown only when NFC exists and is off; a device without NFC gets no turn-on item.
            if(nfcSupported && !nfcEnabled)
                visible = true;
            break;
        case CHECKITEM_NFC_TIPS:
            // Depends on whether tips help is present, not on the NFC state.
            visible = HtcUtil.isTipsHelpExist(mContext);
            break;

        }

        return visible;
    }


    /**
     * Package-private for the click listener in this package; it stops early without an activity,
     * because both actions are opened from it.
     */
    final void onCheckItemClick(int id) {
        Activity activity = getActivity();
        if (activity == null) {
            Log.d("NFCStatusFragment", "doCheckItemClick, activity is null!");
            return;
        }

        switch (id) {
            case CHECKITEM_NFC_MODE:
                HtcUtil.showNFCButtonsDialog(activity);
                break;

            case CHECKITEM_NFC_TIPS:
                HtcUtil.goToTipsHelpKeywordSearh(activity,"NFC");
                break;
        }
    }

    @Override
    public void onNFCChanged(int state) {
        // The state argument is not used; the enabled flag is re-read from nfcUtil, and nothing
        // happens before the first resume has set nfcUtil.
        if (nfcUtil != null) {
            if (nfcUtil.isSupportNFC()) {
                nfcEnabled = nfcUtil.isNFCEnabled();
            }
            updateView();
        }
    }




}
