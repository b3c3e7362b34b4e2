/*
 * Base activity for multi-step audio tests: a subclass supplies the first and last index and one
 * fragment per index, and the activity swaps those fragments into R.id.audio_test_activity. It
 * relabels the back and next controls for each step, either in the setup-wizard bar (OOBE flag
 * set) or in its own footer. Both sets of controls use the same previous/next listeners. While it
 * is resumed, it listens for headset-plug broadcasts. notifyHeadsetState then forwards only actual
 * changes to the fragment on screen, which must implement OnHeadsetStateChangedListener.
 */
package com.htc.guide.Diagnostic;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.htc.guide.R;
import com.htc.guide.util.HtcAssetUtil;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.Activity.BaseSetupWizardActivity;
import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcFooterButton;

public abstract class MediaTestActivity extends BaseSetupWizardActivity
{
    /**
     * Index of the step on screen; it stays within getFirstIndex()..getLastIndex(), because moving
     * past the last index finishes the activity instead.
     */
    int currentIndex;
    /**
     * Last known headset and mic states, both false at start, so a fresh activity reports only a
     * state that becomes true.
     */
    private boolean headsetExist = false;
    private boolean micExist = false;
    private Fragment currentFragment;
    private HtcFooter footer;
    private HtcFooterButton footerBackButton;
    private HtcFooterButton footerNextButton;
    private BroadcastReceiver headsetReceiver;
    private static String[] requiredPermissions;
    private static String[] desiredPermissions;

    /**
     * Callback the step fragments implement so they can react to headset or mic changes while they
     * are shown.
     */
    public static interface OnHeadsetStateChangedListener
    {
        public void onPlugChanged(boolean exist);

        public void onMicChanged(boolean exist);
    }

    public MediaTestActivity()
    {
        // The receiver is built once with the activity and is registered and unregistered across
        // resume and pause.
        headsetReceiver = new HeadsetPlugReceiver(this);
    }

    @Override
    protected String[] getRequiredPermissions()
    {
        return requiredPermissions;
    }

    @Override
    protected String[] getDesiredPermissions()
    {
        return desiredPermissions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With the OOBE flag, the layout goes into the wizard frame and the wizard's own back/next
        // buttons get the same listeners as the footer.
        if(getOOBEFlag())
        {
            setSubContentView(R.layout.main_audio_test_activity);
            this.setBackBtnOnClickListener(backClickListener);
            this.setNextBtnOnClickListener(nextClickListener);
        }
        else
        {
            setContentView(R.layout.main_audio_test_activity);
        }

        this.initWizardLayout();
        // currentIndex is set and the fragment shown directly, not through setCurrentIndex,
        // because that method does nothing when the index equals the default 0.
        currentIndex = getFirstIndex();
        initFooter();
        showFragment(currentIndex);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Headset broadcasts are received only between onResume and onPause.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.intent.action.HEADSET_PLUG");
        registerReceiver(headsetReceiver, mFilter);
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        if(headsetReceiver != null)
        {
            // Unregistering a receiver that is not registered throws, so the exception is caught
            // and logged instead of crashing onPause.
            try
            {
                unregisterReceiver(headsetReceiver);
            }
            catch(Exception e)
            {
                Log.w("MediaTestActivity_Log", "mIntentReceiver not registered");
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        currentFragment = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if(HtcUtil.isChinaSense())
        {
            HtcAssetUtil.doChinaFooterOrientationChanged(newConfig.orientation, footer);
        }
    }

    /**
     * Field initializers run before the constructor body and onCreate, so both listeners exist
     * when the wizard buttons and the footer attach them.
     */
    View.OnClickListener backClickListener = new MediaPreviousListener(this);
    View.OnClickListener nextClickListener = new MediaNextListener(this);

    private void initWizardLayout()
    {

    }

    /**
     * The fragment is stored as currentFragment before the commit, so later headset notifications
     * reach the step now on screen, and the footer is relabelled for the same index.
     */
    private void showFragment(int index)
    {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        currentFragment = getFragment(index);
        fragmentTransaction.replace(R.id.audio_test_activity, currentFragment);
        fragmentTransaction.commit();
        updateFooterForIndex(index);
    }

    /**
     * Example with first 0 and last 2: index 0 shows Cancel with no next button, 1 shows
     * Back/Next, and 2 shows Back/Done. If first equals last, the first branch wins and Done is
     * never shown.
     */
    private void updateFooterForIndex(int index)
    {
        if(index == getFirstIndex())//first item
        {
            if(this.getOOBEFlag())
            {
                this.updateWizrdLayoutNavBar(getString(R.string.general_cancel), "");
            }
            else
            {
                this.updateFooter(getString(R.string.general_cancel), "");
            }
        }
        else if(index == getLastIndex())//last item
        {
            if(this.getOOBEFlag())
            {
                this.updateWizrdLayoutNavBar(getString(R.string.general_back), getString(R.string.general_done));
            }
            else
            {
                this.updateFooter(getString(R.string.general_back), getString(R.string.general_done));
            }
        }
        else
        {
            if(this.getOOBEFlag())
            {
                this.updateWizrdLayoutNavBar(getString(R.string.general_back), getString(R.string.general_next));
            }
            else
            {
                this.updateFooter(getString(R.string.general_back), getString(R.string.general_next));
            }
        }
    }

    /**
     * An empty or null label hides its button, and any other text is set and the button shown.
     * Before initFooter has found both buttons, it only logs.
     */
    public void updateFooter(String backButtonText, String nextButtonText)
    {
        if(footerNextButton == null || footerBackButton == null)
        {
            Log.d("MediaTestActivity_Log", "set footer error, mFooterNextBtn:" + footerNextButton + ", mFooterBackBtn:" + footerBackButton);
        }
        else
        {
            if(TextUtils.isEmpty(backButtonText))
            {
                footerBackButton.setVisibility(View.GONE);
            }
            else
            {
                footerBackButton.setText(backButtonText);
                footerBackButton.setVisibility(View.VISIBLE);
            }
            if(TextUtils.isEmpty(nextButtonText))
            {
                footerNextButton.setVisibility(View.GONE);
            }
            else
            {
                footerNextButton.setText(nextButtonText);
                footerNextButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Changing to the same index is a no-op, so the current fragment is not replaced again.
     */
    final void setCurrentIndex(int index)
    {
        if(currentIndex != index)
        {
            currentIndex = index;
            showFragment(index);
        }
    }

    private void initFooter()
    {

        footer = (HtcFooter) findViewById(R.id.footer);
        footer.ReverseLandScapeSequence(true);
        HtcAssetUtil.initChinaFooter(this, footer);
        footerBackButton = (HtcFooterButton) findViewById(R.id.footer_btn_back);
        footerBackButton.setOnClickListener(backClickListener);
        footerNextButton = (HtcFooterButton) findViewById(R.id.footer_btn_next);
        footerNextButton.setOnClickListener(nextClickListener);
    }

    /**
     * Example with last index 2: from step 2 the next index is 3, which is greater than 2, so the
     * activity finishes instead of showing a step.
     */
    public void goToNextFragment()
    {
        int nextIndex = currentIndex + 1;
        if(nextIndex > getLastIndex())
        {
            finish();
        }
        else
        {
            setCurrentIndex(nextIndex);
        }
    }

    public boolean isLastIndex()
    {
        return currentIndex == getLastIndex();
    }

    /**
     * currentFragment is cast to the listener interface, so every fragment from getFragment must
     * implement it or a ClassCastException follows. After onDestroy it is null and changes are
     * only recorded.
     */
    final void notifyHeadsetState(boolean headsetState, boolean micState)
    {
        MediaTestActivity.OnHeadsetStateChangedListener listener = (MediaTestActivity.OnHeadsetStateChangedListener) currentFragment;
        // The plug and mic states are compared separately, so one broadcast can fire neither, one
        // or both callbacks.
        if(headsetExist != headsetState)
        {
            headsetExist = headsetState;
            if(listener != null)
            {
                listener.onPlugChanged(headsetState);
            }
        }
        if(micExist != micState)
        {
            micExist = micState;
            if(listener != null)
            {
                listener.onMicChanged(micState);
            }
        }
    }

    protected boolean isHeadsetExist()
    {
        return headsetExist;
    }

    protected boolean isMicExist()
    {
        return micExist;
    }

    protected abstract boolean isHeadset();

    protected abstract boolean enableHeadset();

    protected abstract int getFirstIndex();

    protected abstract int getLastIndex();

    protected abstract Fragment getFragment(int position);

    @Override
    protected void handleWizardSetting()
    {
    }

    /**
     * An empty back label sets empty text, while an empty next label hides the wizard's next
     * button rather than blanking it.
     */
    public void updateWizrdLayoutNavBar(String preTxt, String nextTxt)
    {
        if(TextUtils.isEmpty(preTxt))
        {
            setBackBtnText("");
        }
        else
        {
            setBackBtnText(preTxt);
        }
        if(TextUtils.isEmpty(nextTxt))
        {
            hideNextBtn(true);
        }
        else
        {
            setNextBtnText(nextTxt);
            hideNextBtn(false);
        }
    }

    @Override
    public boolean getOOBEFlag()
    {
        return super.getOOBEFlag();
    }

    /**
     * Both permission lists contain only RECORD_AUDIO.
     */
    static
    {
        requiredPermissions = (new String[]{"android.permission.RECORD_AUDIO"});
        desiredPermissions = (new String[]{"android.permission.RECORD_AUDIO"});

    }


}
