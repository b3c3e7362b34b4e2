/*
 * Provides the shared screen for single hardware tests: a picture, a title, a description, one
 * test button and a footer done button. Subclasses supply the text, image and test-button listener
 * through the abstract hooks, which run once during onCreate before any view is bound. Subclasses
 * then set the test button's label through updateTestButton and show or hide the footer through
 * setDoneBtnEnable. The footer click goes to a BaseTestFinishListener built with this activity.
 */
package com.htc.guide.Diagnostic;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.guide.R;
import com.htc.guide.util.HtcAssetUtil;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.Activity.BaseSetupWizardActivity;
import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcFooterButton;
import com.htc.lib1.cc.widget.HtcRimButton;

public abstract class BaseTestActivity extends BaseSetupWizardActivity {

    /**
     * Set in onCreate before initWizardLayout, which reads the label strings from it.
     */
    Resources resources;

    /**
     * Label codes accepted by updateTestButton; BUTTON_TESTING has no label of its own and leaves
     * the current text as it is.
     */
    protected static final int BUTTON_START = 0;
    protected static final int BUTTON_END = 1;
    protected static final int BUTTON_RESTART = 2;
    protected static final int BUTTON_STOP = 3;
    protected static final int BUTTON_TESTING = 4;

    private View.OnClickListener footerClickListener = new BaseTestFinishListener(this);

    private String title;
    private String description;
    private int imageResId;
    private String startLabel;
    private String endLabel;
    private String restartLabel;
    private String stopLabel;
    HtcFooter footer;
    HtcRimButton testButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getOOBEFlag()) {
            setSubContentView(R.layout.main_base_test_activity);
        } else {
            setContentView(R.layout.main_base_test_activity);
        }
        resources = getResources();

        // Order matters: initWizardLayout needs resources and fills the fields that bindViews then
        // pushes into the views.
        initWizardLayout();
        bindViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only China Sense builds rearrange the footer when the orientation changes.
        if (HtcUtil.isChinaSense()) {
            HtcAssetUtil.doChinaFooterOrientationChanged(newConfig.orientation, footer);
        }
    }
    
    private void initWizardLayout() {
        // These hooks run inside super.onCreate of the subclass, so they cannot rely on fields the
        // subclass assigns after that call.
        title = initTitle();
        description = initDescription();
        imageResId = initImageView();
        
        startLabel = resources.getString(R.string.general_test_start);
        endLabel = resources.getString(R.string.general_test_end);
        restartLabel = resources.getString(R.string.general_test_restart);
        stopLabel = resources.getString(R.string.general_test_stop);
    }
    
    private void bindViews() {
        ImageView hardwareIv = (ImageView)findViewById(R.id.hardware_image);
        hardwareIv.setImageResource(imageResId);
        TextView titleTv = (TextView)findViewById(R.id.primary_text);
        TextView descTv = (TextView)findViewById(R.id.secondary_text);
        
        titleTv.setText(title);
        descTv.setText(description);
        
        testButton = (HtcRimButton)findViewById(R.id.test_button);
        testButton.setOnClickListener(getTestButtonClickListener());
        
        //init HTC Footer
        footer = (HtcFooter) findViewById(R.id.footer);
        HtcAssetUtil.initChinaFooter(this, footer);
        HtcFooterButton doneBtn = (HtcFooterButton) findViewById(R.id.footer_btn);
        doneBtn.setOnClickListener(footerClickListener);
    }
   
    protected void updateTestButton(int status) {
        if(null == testButton) {
            // Returns quietly if called before bindViews has found the button.
            return ;
        }
        switch (status) {
            case BUTTON_START:
                testButton.setText(startLabel);
                break;
            case BUTTON_END:
                testButton.setText(endLabel);
                break;
            case BUTTON_RESTART:
                testButton.setText(restartLabel);
                break;
            case BUTTON_STOP:
                testButton.setText(stopLabel);
                break;
            // BUTTON_TESTING and unknown codes end up here and keep the current text.
            default:
                break;
        }
    }

    protected void setDoneBtnEnable(boolean enable) {
        // Hides the whole footer with GONE rather than disabling the button, and needs bindViews
        // to have run first, since footer is only set there.
        footer.setVisibility(enable ? View.VISIBLE : View.GONE); 
    }
    
    @Override
    protected void handleWizardSetting() {
        setNextBtnText(R.string.general_done);
    }
    
    protected abstract String initTitle();    
    protected abstract String initDescription();    
    protected abstract int initImageView();    
    protected abstract View.OnClickListener getTestButtonClickListener();    

}
