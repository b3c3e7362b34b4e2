/*
 * Shows a checklist for the volume-up, volume-down and back keys and reveals an indicator beside a
 * key's row when that key is pressed. onCreate loads the layout, and initWizardLayout binds the
 * three list rows with their text and a hidden indicator. onKeyDown later makes an indicator
 * visible through setItemButtonVisible, gated by the matching done flag. The back-key row is
 * hidden in the setup wizard flow, and the footer done button is handled by a
 * ButtonTestFinishListener built with this activity.
 */
package com.htc.guide.Diagnostic;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.guide.R;
import com.htc.guide.util.HtcAssetUtil;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.Activity.BaseSetupWizardActivity;
import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcFooterButton;
import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;

/**
 * The activity used for testing HW button (volume up, volume down, back key).
 */
public class ButtonTestActivity extends BaseSetupWizardActivity {

    private Resources resources;
    private View volumeUpItem;
    private View volumeDownItem;
    private View backKeyItem;
    /**
     * One drawable instance is passed to all three rows.
     */
    private Drawable indicatorDrawable;
    /**
     * While a flag is false, pressing its key shows that row's indicator; a true flag leaves the
     * indicator untouched.
     */
    private boolean volumeUpDone = false;
    private boolean volumeDownDone = false;
    private boolean backKeyDone = false;
    private HtcFooter footer = null;
    private boolean firstFocus = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getOOBEFlag()) {
            setSubContentView(R.layout.main_button_test_activity);
        } else {
            setContentView(R.layout.main_button_test_activity);
        }

        resources = getResources();
        initWizardLayout();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first focus gain changes the flag; later calls leave it false.
        if (firstFocus) {
            firstFocus = false;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (HtcUtil.isChinaSense()) {
            HtcAssetUtil.doChinaFooterOrientationChanged(newConfig.orientation, footer);
        }
    }

    private final static String TAG = "ButtonTestActivity_Log";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Show the indicator of the pressed key; every key event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!backKeyDone) {
                // Repeated presses just set VISIBLE again; nothing here hides an indicator once
                // shown.
                setItemButtonVisible(backKeyItem, true);
            }
            Log.v(TAG, "back key");
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            Log.v(TAG, "volume down");
            if (!volumeDownDone) {
                setItemButtonVisible(volumeDownItem, true);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            Log.v(TAG, "volume up");
            if (!volumeUpDone) {
                setItemButtonVisible(volumeUpItem, true);
            }
        }
        return true;
    }

    private void initWizardLayout() {
        indicatorDrawable = HtcAssetUtil.getCategoryDrawable(this,
                R.drawable.icon_indicator_connected);
        TextView titleTv = (TextView)findViewById(R.id.primary_text);
        TextView descTv = (TextView)findViewById(R.id.secondary_text);
        
        titleTv.setText(R.string.button_test_desc_primary);
        descTv.setText(R.string.button_test_desc_secondary);
        
        ImageView hardwareIv = (ImageView)findViewById(R.id.hardware_image);
        hardwareIv.setImageResource(R.drawable.htcadvantage_button);
        
        volumeUpItem = findViewById(R.id.li_volumn_up);
        bindItem(volumeUpItem, R.string.button_test_volume_up_key, indicatorDrawable);
        volumeDownItem = findViewById(R.id.li_volumn_down);
        bindItem(volumeDownItem, R.string.button_test_volume_down_key, indicatorDrawable);
        backKeyItem = findViewById(R.id.li_back_key);
        bindItem(backKeyItem, R.string.button_test_back_key, indicatorDrawable);
        // In the setup wizard flow the back-key row is dropped from view; its indicator can still
        // be set visible, but the row stays GONE.
        if (getOOBEFlag() && backKeyItem != null) {
            backKeyItem.setVisibility(View.GONE);
        }
        
        //init HTC footer
        footer = (HtcFooter) findViewById(R.id.footer);
        HtcAssetUtil.initChinaFooter(this, footer);
        HtcFooterButton doneBtn = (HtcFooterButton) findViewById(R.id.footer_btn_done);
        doneBtn.setOnClickListener(new ButtonTestFinishListener(this));
    }

    /**
     * Binds the given view with some data.
     *
     * @param view The container view of the HtcListitem.
     * @param textId The resource id of the text.
     * @param drawable The drawable to be shown.
     */
    private void bindItem(View view, int textId, Drawable drawable) {
        // The view must be an HtcListItem holding an HtcImageButton with id btn1 and an
        // HtcListItem2LineText with id text1, or the casts fail.
        HtcListItem item = (HtcListItem)view;
        HtcImageButton button = (HtcImageButton)view.findViewById(R.id.btn1);
        HtcListItem2LineText text2 =
                (HtcListItem2LineText)(view.findViewById(R.id.text1));

        item.setLastComponentAlign(true);
        text2.setPrimaryText(textId);
        text2.setSecondaryTextVisibility(View.GONE);
        button.setBackgroundDrawable(drawable);
        // Every indicator starts hidden until its key is pressed.
        button.setVisibility(View.GONE);
    }

    /**
     * Sets the display of the button in given view
     *
     * @param view the parent view of the HtcImageButton
     * @param enabled enabled or not.
     */
    private void setItemButtonVisible(View view, boolean enabled) {
        // Null rows and rows without a btn1 button are skipped silently.
        if (view != null) {
            HtcImageButton button = (HtcImageButton)(view.findViewById(R.id.btn1));
            if (button != null) {
                button.setVisibility(enabled ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.test_button);
    }

    @Override
    protected void handleWizardSetting() {
        // The wizard's next button reads as Done on this screen.
        setNextBtnText(R.string.general_done);
    }

}
