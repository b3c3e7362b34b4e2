/*
 * Base for setup-wizard styled screens: a subclass's layout is placed inside a SetupWizardLayout
 * whose navigation bar provides back, next and more buttons. setSubContentView must run before the
 * title, button and progress helpers have any effect, because each of them returns quietly while
 * the layout or the bar is still null. Back and next either run listeners the subclass registered
 * or, when none is set and the screen is not animating, finish with result 2 or RESULT_OK. The
 * animating flag starts true, is cleared in onPause, and blocks default navigation and the back
 * key; while it is set, onResume reposts a delayed handler message. The isFromOOBE intent extra
 * decides whether action-bar back-up is offered.
 */
package com.htc.guide.widget.Activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ScrollView;

import com.android.setupwizardlib.SetupWizardLayout;
import com.android.setupwizardlib.util.SystemBarHelper;
import com.android.setupwizardlib.view.NavigationBar;
import com.android.setupwizardlib.view.NavigationBar.NavigationBarListener;
import com.htc.guide.R;
import com.htc.guide.widget.MyFrameLayout;
import com.htc.lib1.cc.widget.HtcFooter;

public abstract class BaseSetupWizardActivity extends HtcStyleActivity implements NavigationBarListener {

    private final String tag = "HtcHelp_BaseSetupWizardActivity";
    /**
     * Called at the end of every initWizardLayout run, after the bar, illustration and title are
     * set up, so subclasses can adjust the fresh layout here.
     */
    protected abstract void handleWizardSetting();

    private SetupWizardLayout wizardLayout;
    private NavigationBar navigationBar;
    private MyFrameLayout contentFrame;
    private View contentView = null;
    /**
     * Resource id of the content layout; 0 means none and makes setSubContentView skip inflation.
     */
    private int contentLayoutRes = 0;
    /**
     * Optional overrides for the navigation bar buttons; null means the default finish behavior is
     * used.
     */
    private View.OnClickListener backClickListener = null;
    private View.OnClickListener nextClickListener = null;

    /**
     * True from onCreate until the first window focus gain, so onDelayUIUpdate runs once per
     * created instance.
     */
    public boolean mCreateInit = false;

    /**
     * Indicate that this activity is animating (from one screen
     * to another with animation). We should not response to click event at this
     * moment.
     */
    boolean animating = true;

    /**
     * Handler for delay layouting.
     */
    private Handler handler = new WizardMessageHandler(this);
    /**
     * True when the activity was started with the isFromOOBE extra; it disables action-bar back-up
     * through getBackUpEnable.
     */
    private boolean oobeFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(tag, "onCreate");
        super.onCreate(savedInstanceState);

        // A missing extra defaults to false.
        if (getIntent() != null)
            oobeFlag = getIntent().getBooleanExtra("isFromOOBE", false);

        mCreateInit = true;
    }

    /**
     * Builds a new frame, wizard layout and navigation bar on every call, replacing the instances
     * previously held in the fields.
     */
    private void initWizardLayout() {
        SystemBarHelper.hideSystemBars(getWindow());
        contentFrame = new MyFrameLayout(this);
        wizardLayout = new SetupWizardLayout(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        wizardLayout.setLayoutParams(lp);

        navigationBar = wizardLayout.getNavigationBar();
        navigationBar.setNavigationBarListener(this); // handle next or back
                                                      // button click event
        navigationBar.getMoreButton().setVisibility(View.GONE);  // hide more
                                                                 // button
        hideIllustration(); // hide logo
        hideTitle(true);
        // Runs last, so the subclass sees the default hidden state and can override it.
        handleWizardSetting();
    }

    /**
     * Call order matters: the layout is built first, then the content is inflated, wrapped and
     * attached. With res 0 the layout is built but never set as the content view.
     */
    protected void setSubContentView(int contentLayoutRes) {
        initWizardLayout();
        this.contentLayoutRes = contentLayoutRes;

        if (null != wizardLayout) {
            if (0 != this.contentLayoutRes) {
                if (null != this.contentView)
                    wizardLayout.removeView(this.contentView);

                // Inflating with a null parent drops the root's XML layout params, which is why
                // they are usually null below.
                this.contentView = LayoutInflater.from(this).inflate(this.contentLayoutRes, null);

                // Content whose root is already a MyFrameLayout gets the wizard layout set
                // directly as the window content; anything else is wrapped in contentFrame.
                if (this.contentView instanceof MyFrameLayout) {
                    this.setContentView(wizardLayout);
                }
                else {
                    contentFrame.addView(wizardLayout);
                    this.setContentView(contentFrame);
                }

                ViewGroup.LayoutParams lp = this.contentView.getLayoutParams();
                // In both branches the content is forced to fill the wizard layout in both
                // dimensions.
                if (null == lp)
                {
                    lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }
                else
                {
                    lp.height = LayoutParams.MATCH_PARENT;
                    lp.width = LayoutParams.MATCH_PARENT;
                }
                this.contentView.setLayoutParams(lp);
                wizardLayout.addView(contentView);

                Log.d(tag, "setSubContentView done");

                if (this.contentView instanceof ScrollView) {
                    ScrollView screen = (ScrollView) this.contentView;
                    // The scroll view takes focus only when none of its children want it.
                    screen.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                }

                // hide the content's own footer
                hideFooterChildren(this.contentView);
            }
        }
    }

    protected void setTitleText(int textRes) {
        if (null != wizardLayout)
            wizardLayout.setHeaderText(textRes);
    }

    protected void setTitleText(CharSequence text) {
        if (null != wizardLayout)
            wizardLayout.setHeaderText(text);
    }
    
    protected void setSubTitle(int strId) {
    }

    protected void setSubTitle(CharSequence string) {
    }

    protected void setBackBtnText(int resId) {
        if (null != navigationBar)
            navigationBar.getBackButton().setText(resId);
    }

    protected void setBackBtnText(CharSequence text) {
        if (null != navigationBar)
            navigationBar.getBackButton().setText(text);
    }

    protected void setNextBtnText(int resId) {
        if (null != navigationBar)
            navigationBar.getNextButton().setText(resId);
    }

    protected void setNextBtnText(CharSequence text) {
        if (null != navigationBar)
            navigationBar.getNextButton().setText(text);
    }

    protected void setMoreBtnText(int resId) {
        if (null != navigationBar)
            navigationBar.getMoreButton().setText(resId);
    }

    protected void setMoreBtnText(CharSequence text) {
        if (null != navigationBar)
            navigationBar.getMoreButton().setText(text);
    }

    protected void hideBackBtn(boolean b) {
        if (null != navigationBar)
            navigationBar.getBackButton().setVisibility(b ? View.GONE : View.VISIBLE);
    }

    protected void hideNextBtn(boolean b) {
        if (null != navigationBar)
            navigationBar.getNextButton().setVisibility(b ? View.GONE : View.VISIBLE);
    }

    protected void hideMoreBtn(boolean b) {
        if (null != navigationBar)
            navigationBar.getMoreButton().setVisibility(b ? View.GONE : View.VISIBLE);
    }

    protected void setBackBtnEnabled(boolean enabled) {
        if (null != navigationBar)
            navigationBar.getBackButton().setEnabled(enabled);
    }

    protected void setNextBtnEnabled(boolean enabled) {
        if (null != navigationBar)
            navigationBar.getNextButton().setEnabled(enabled);
    }

    protected void setMoreBtnEnabled(boolean enabled) {
        if (null != navigationBar)
            navigationBar.getMoreButton().setEnabled(enabled);
    }

    /**
     * Caps a button at half the screen width minus the side padding, so two buttons fit side by
     * side and long labels must stay within that width. For example, a 1080 px screen with 48 px
     * padding gives 540 − 48 = 492 px.
     */
    private void setButtonMaxWidth(Button btn) {
        if (null != btn) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidthPixels = metrics.widthPixels;

            int buttonMaxWidth = screenWidthPixels / 2 - getResources().getDimensionPixelOffset(R.dimen.suw_navbar_padding_sides);
            btn.setMaxWidth(buttonMaxWidth);
        }
    }

    protected void setBackBtnMultipleLine() {
        if (null != navigationBar)
            setButtonMaxWidth(navigationBar.getBackButton());
    }

    protected void setNextBtnMultipleLine() {
        if (null != navigationBar)
            setButtonMaxWidth(navigationBar.getNextButton());
    }

    protected void setMoreBtnMultipleLine() {
        if (null != navigationBar)
            setButtonMaxWidth(navigationBar.getMoreButton());
    }

    /**
     * 0 means no drawable. Both the absolute (left/right) and the relative (start/end) slots are
     * cleared, since an icon set in either would otherwise stay visible.
     */
    private void removeButtonIcon(Button btn) {
        if (null != btn) {
            btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btn.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    protected void removeBackBtnIcon() {
        if (null != navigationBar)
            removeButtonIcon(navigationBar.getBackButton());
    }

    protected void removeNextBtnIcon() {
        if (null != navigationBar)
            removeButtonIcon(navigationBar.getNextButton());
    }

    protected void removeMoreBtnIcon() {
        if (null != navigationBar)
            removeButtonIcon(navigationBar.getMoreButton());
    }

    /**
     * A registered listener replaces the default finish for that button and then runs even while
     * animating. It is called with a null view.
     */
    protected void setBackBtnOnClickListener(View.OnClickListener listener){
        backClickListener = listener;
    }
    protected void setNextBtnOnClickListener(View.OnClickListener listener){
        nextClickListener = listener;
    }

    /**
     * Default back finishes with result code 2; it is ignored while animating.
     */
    @Override
    public void onNavigateBack() {
        if ( null != backClickListener){
            backClickListener.onClick(null);
        } else if (!isAnimating())
        {
            setResult(2);
            finish();
        }
    }

    /**
     * Default next finishes with RESULT_OK. For example, with no listener and animating false, a
     * tap sets RESULT_OK and closes the screen.
     */
    @Override
    public void onNavigateNext() {
        if ( null != nextClickListener){
            nextClickListener.onClick(null);
        } else if (!isAnimating())
        {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Since animating starts true and onPause clears it, this class posts the delayed message
        // only on the first resume. The delay is the platform medium animation time plus 150 ms,
        // e.g. 550 ms if that time is 400 ms.
        if (isAnimating()) {
            // Remove any pending delay-layout message (400) and post it again
            // after the window animation time.
            handler.removeMessages(400);
            handler.sendEmptyMessageDelayed(400,
                    getResources().getInteger(android.R.integer.config_mediumAnimTime) + 150);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After the first pause, this class never blocks navigation again.
        animating = false;
    }

    protected boolean isAnimating() {
        return animating;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The first focus gain after onCreate runs onDelayUIUpdate, then
            // onResumeDelayUIUpdate; each later gain runs only onResumeDelayUIUpdate.
            if (mCreateInit) {
                onDelayUIUpdate();
                mCreateInit = false;
            }
            onResumeDelayUIUpdate();
        }
    }

    /**
     * Empty hook for subclasses, called from onWindowFocusChanged; the same applies to
     * onResumeDelayUIUpdate below.
     */
    public void onDelayUIUpdate() {

    }

    public void onResumeDelayUIUpdate() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While animating, the back key is reported as handled without closing the screen.
                // Otherwise result 2 is set before the superclass handles the key.
                if (!isAnimating()) {
                    setResult(2);
                    handled = super.onKeyDown(keyCode, event);
                }
                else {
                    handled = true;
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }

        return handled;
    }

    /**
     * The same background id feeds both the illustration background and the layout's background
     * tile.
     */
    protected void setIcon(int drawableId, int backgroundId) {
        if (null != wizardLayout)
        {
            wizardLayout.setIllustration(drawableId, backgroundId);
            wizardLayout.setBackgroundTile(backgroundId);
        }
    }

    protected void showProgressBar(boolean show) {
        if (null != wizardLayout)
        {
            if (show)
                wizardLayout.showProgressBar();
            else
                wizardLayout.hideProgressBar();
        }
    }

    protected void setProgressBar(int target, int duration) {
    }

    /**
     * Get this activity's navigation bar instance.
     * 
     * @return navigation bar
     */
    protected NavigationBar getNavigationBar()
    {
        return navigationBar;
    }

    /**
     * True if the width or height in dp or the orientation differ, so a resize that keeps the
     * orientation, as in multi-window, still counts.
     */
    protected boolean isOrientationChanged(Configuration oldConfig, Configuration newConfig) {
        return (oldConfig.screenWidthDp != newConfig.screenWidthDp ||
                oldConfig.screenHeightDp != newConfig.screenHeightDp ||
                oldConfig.orientation != newConfig.orientation);
    }

    /**
     * Hides the whole navigation bar, not a single button.
     */
    protected void hideFooter(boolean b) {
        if (null != navigationBar)
            navigationBar.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    protected void hideTitle(boolean b) {
        if (null != wizardLayout) {
            View v = wizardLayout.findViewById(R.id.suw_layout_title);
            if (null != v)
                v.setVisibility(b ? View.GONE : View.VISIBLE);
        }
    }

    protected void hideIllustration() {
        if (null != wizardLayout) {
            wizardLayout.setIllustrationAspectRatio(0f);
        }
    }

    /**
     * Looks up only the view with id footer, which must be an HtcFooter. Each child is hidden,
     * then the footer itself.
     */
    private void hideFooterChildren(View view) {
        // Get footer view
        HtcFooter footer = (HtcFooter) view.findViewById(R.id.footer);
        if (null != footer) {
            int childCount = footer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = footer.getChildAt(i);
                child.setVisibility(View.GONE);
            }
            footer.setVisibility(View.GONE);
        }
    }

    protected boolean getOOBEFlag() {
        return oobeFlag;
    }

    protected void setOOBEFlag(boolean flag) {
        oobeFlag = flag;
    }

    @Override
    protected void setupActionBarBackground() {
        setupActionBarForTheme(this, this.getResources().getConfiguration().orientation);
    }

    @Override
    protected boolean getBackUpEnable() {
        // Back-up is offered only outside the OOBE flow.
        return !oobeFlag;
    }
}
