/*
 * Shows the page for a touch screen that responds slowly, listing a keyboard calibration item and,
 * when a software update tool exists, a software update item. softwareUpdateExists is read once in
 * onCreate and decides both the visible items and the explanation count. Clicking calibration
 * opens a notice dialog whose Setting button goes to KeyboardCalibrationClickListener; clicking
 * the update item opens the software update screen.
 */
package com.htc.guide.TroubleShoot.Display;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoFragment;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class ResponseSlowlyFragment extends BaseInfoFragment {

    private boolean softwareUpdateExists = true;

    public ResponseSlowlyFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        softwareUpdateExists = HtcUtil.isSoftwareUpdateExist(this.getActivity());
    }

    @Override
    protected void addCheckList(ArrayList<Object> itemList) {
        int count = 0;
        for (int i = 0, length = checkItems.length; i < length; i++) {
            int id = (Integer)checkItems[i][0];

            // Only visible items raise count, so numbering has no gap when the update item is
            // hidden.
            if (isCheckItemVisible(id)) {
                count++;
                String title = "";
                // The update title comes from HtcUtil.getSotwareUpdateId, not from the table.
                if(id == CHECKITEM_SOFTWARE)
                    title = getCheckItemTitle(count, HtcUtil.getSotwareUpdateId(mContext));
                else
                    title = getCheckItemTitle(count, (Integer)checkItems[i][1]);
                itemList.add(new BaseInfoItem.CheckItem(id, title));
            }
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.display_touch_respond_slowly);
    }

    @Override
    protected String getExplanations()
    {
        int count = buildItems();
        return createExplanationTextByCount(count);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new ResponseSlowlyItemClickListener(this);
    }

    private static final int CHECKITEM_CALIBRATION = 0;
    private static final int CHECKITEM_SOFTWARE = 1;

    private static final Object[][] checkItems = {
        {  CHECKITEM_CALIBRATION, R.string.display_keyboard_calibration }, // Keyboard calibration
        { CHECKITEM_SOFTWARE, R.string.general_software_update } // Software Update
    };

    /**
     * Two explanations when the update item is shown, else one, matching isCheckItemVisible.
     */
    private int buildItems() {
        if(softwareUpdateExists)
            return 2;
        else
            return 1;
    }

    private boolean isCheckItemVisible(int id) {
        boolean visible = false;
        switch (id)
        {
            case CHECKITEM_CALIBRATION:
                visible = true;
                break;
            case CHECKITEM_SOFTWARE:
                visible = softwareUpdateExists;
                break;
        }

        return visible;
    }

    /**
     * Created once with the fragment and reused by every calibration dialog.
     */
    private DialogInterface.OnClickListener keyboardCalibrationListener = new KeyboardCalibrationClickListener(this);

    final void onCheckItemClick(int id) {
        Activity activity = getActivity();
        // Without an activity no dialog can be shown, so it logs and returns.
        if (activity == null) {
            Log.d("ResponseSlowlyFragment_Log", "doCheckItemClick, activity is null!");
            return;
        }

        switch (id)
        {
        case CHECKITEM_CALIBRATION:
            // The Cancel button gets a null listener, so only Setting runs this fragment's code.
            HtcUtil.showGeneralNoticeDialog(
                activity, 
                getString(R.string.display_keyboard_calibration_dialog), 
                getString(R.string.Dialog_button_setting), keyboardCalibrationListener, 
                getString(R.string.Dialog_button_cancel), null);
            break;
        case CHECKITEM_SOFTWARE:
            HtcUtil.goToSoftwareUpdate(activity);
            break;
        }
    }

}
