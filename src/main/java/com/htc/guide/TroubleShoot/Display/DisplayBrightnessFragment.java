/*
 * Shows a fixed brightness description followed by two entries: the contact item supplied by the
 * base class and a button wired to BrightnessSettingClickListener. getItemClickListener returns
 * null, so no item click listener is supplied for the rows.
 */
package com.htc.guide.TroubleShoot.Display;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.BaseInfoFragment;
import com.htc.guide.widget.BaseInfoItem;

import java.util.ArrayList;

public class DisplayBrightnessFragment extends BaseInfoFragment {
    /**
     * Built once with the fragment and shared by every ButtonItem that addCheckList creates.
     */
    private View.OnClickListener buttonClickListener = new BrightnessSettingClickListener(
            this);

    public DisplayBrightnessFragment() {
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
    protected void addCheckList(ArrayList<Object> itemList) {
        // Contact item first, then the button, in list order.
        itemList.add(createContactHtcItem());

        itemList.add(new BaseInfoItem.ButtonItem(getString(R.string.display_brightness_button_text), buttonClickListener));
    }

    @Override
    protected String getTitleText() {
        return mResources.getString(R.string.display_brightness_problem);
    }

    @Override
    protected String getDescription() {
        return mResources.getString(R.string.display_brightness_explanations);
    }

    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return null;
    }

}
