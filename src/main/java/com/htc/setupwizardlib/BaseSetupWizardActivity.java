/*
 * Abstract base for setup-wizard screens. onCreate hides the system bars, builds a
 * SetupWizardLayout wrapper, places a subclass's content view inside it and wires the back, next
 * and more buttons of its navigation bar to this activity's onClick. Clicks and the back key
 * finish the activity with a result unless the animating flag is still set; that flag starts true,
 * is cleared by a delayed AnimationEndHandler message posted from onResume, and drops at once in
 * onPause. The inner layout adjusts window insets so content fits above a bottom inset taller than
 * the navigation bar, handing the undo to FitsWindowsResetTask. Subclasses change titles, buttons
 * and content through protected helpers, most of which do nothing while the view they touch is
 * null.
 */
package com.htc.setupwizardlib;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.ScrollView;

import com.android.setupwizardlib.R;
import com.android.setupwizardlib.SetupWizardLayout;
import com.android.setupwizardlib.util.SystemBarHelper;
import com.android.setupwizardlib.view.NavigationBar;
import com.htc.lib1.cc.util.HtcCommonUtil;

public abstract class BaseSetupWizardActivity extends Activity implements View.OnClickListener{
	
	private final String tag = "OOBE_BaseSetupWizardActivity" ;
	private SetupWizardLayout wizardLayout;
	/**
	 * The current content view inside the template's content area; kept so a later
	 * setSubContentView call can remove it before adding its replacement.
	 */
	private View subContentView = null;
	/**
	 * Layout resource of the content; non-zero only when set through the int overload, and
	 * replayed by onCreate so a call made before the layout exists still takes effect.
	 */
	private int subContentLayoutId = 0;
	private NavigationBar navigationBar;
	private Button backButton;
	private Button nextButton;
	private Button moreButton;
	private Drawable backButtonArrow;
	private Drawable nextButtonArrow;
	private Drawable moreButtonArrow;
	/**
	 * Height of the system navigation bar in pixels, shared by all instances and looked up once
	 * per process; it stays 0 if the platform dimension is missing, and then the lookup is retried
	 * on each create.
	 */
	private static int navBarHeight = 0;
	/**
	 * True from the end of onCreate until the first window focus gain, which uses it to run
	 * onDelayUIUpdate exactly once.
	 */
	public boolean mCreateInit = false;
	/**
	 * While true, next, back and the back key are ignored; it starts true for each instance and
	 * within this class only ever becomes false.
	 */
	boolean animating = true;
	
	public BaseSetupWizardActivity(){
		
	}
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        onCreate(savedInstanceState, false);
	    }

	 /**
	  * Steps run in a fixed order because content and navigation buttons can only be attached once
	  * the layout exists.
	  */
	 protected void onCreate(Bundle savedInstanceState, boolean isUseShortTemplate) {
	        super.onCreate(savedInstanceState);
	        SystemBarHelper.hideSystemBars(getWindow());
	        
	        HtcCommonUtil.initTheme(this, 0);
	        
	        // The zero check skips the resource lookup after an earlier instance has cached a
	        // height.
	        if (navBarHeight == 0) {
	        	Resources res = getResources();
		        int resId = res.getIdentifier("navigation_bar_height", "dimen", "android");
		        if (resId > 0) {
		        	navBarHeight = res.getDimensionPixelSize(resId);
		        	Log.d(tag, "navigation bar height = "+navBarHeight);
		        }
	        }
	        
	        // A non-zero getSuwLayoutId overrides isUseShortTemplate; with 0 the flag picks
	        // between the layout's default template and the short template.
	        int layoutId = getSuwLayoutId();
	        if(layoutId != 0)
	        	wizardLayout = new InsetsWizardLayout(this, layoutId);
	        else if(!isUseShortTemplate)
	        	wizardLayout = new InsetsWizardLayout(this);
	        else
	        	wizardLayout = new InsetsWizardLayout(this, R.layout.suw_template_short);
	        
	        wizardLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	        // Replays a layout id stored before onCreate; with the default 0 nothing is attached
	        // here.
	        setSubContentView(subContentLayoutId);
	        setContentView(wizardLayout);
	        // Runs after the layout is built; if the template has no navigation bar the button
	        // fields stay null and the button helpers do nothing.
	        initNavigationBar();
	        mCreateInit = true;
	    }

	 /**
	  * Subclasses return a template layout id here to replace the default or short template; 0
	  * means no override.
	  */
	 protected int getSuwLayoutId(){
	    	return 0;
	    }
	
	 /**
	  * Routes all three buttons to this activity's onClick; assumes a present navigation bar
	  * supplies non-null back, next and more buttons.
	  */
	 private void initNavigationBar(){
	        navigationBar = wizardLayout.getNavigationBar();
	        if(navigationBar != null){
	        	backButton = navigationBar.getBackButton();
	        	backButton.setOnClickListener(this);
	        	nextButton = navigationBar.getNextButton();
	        	nextButton.setOnClickListener(this);
	        	moreButton = navigationBar.getMoreButton();
	        	moreButton.setOnClickListener(this);
	        }
	    }
	
	 /**
	  * Records the id even before the layout exists. If the layout is built and the id is
	  * non-zero, it swaps the old content view for a freshly inflated one in the template's
	  * content area. An id of 0 leaves the current content untouched.
	  */
	 protected void setSubContentView(int layoutId){
	        subContentLayoutId = layoutId;
	        if(wizardLayout != null && subContentLayoutId != 0){
	        	ViewGroup sub_root = null;
	        	sub_root = (ViewGroup) wizardLayout.findViewById(R.id.suw_layout_content);
	        	if (subContentView != null){
	        		sub_root.removeView(subContentView);
	        	}
	        	// Inflating with no parent gives the root view no layout params, so the null
	        	// branch below normally applies and both dimensions become MATCH_PARENT.
	        	subContentView = LayoutInflater.from(this).inflate(subContentLayoutId, null);
		        	ViewGroup.LayoutParams lpSubContent = subContentView.getLayoutParams();
		        	if ( lpSubContent == null ){
		        		lpSubContent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		        	}else{
		        		lpSubContent.height = ViewGroup.LayoutParams.MATCH_PARENT;
		        		lpSubContent.width = ViewGroup.LayoutParams.MATCH_PARENT; 
		        	}
		        	subContentView.setLayoutParams(lpSubContent);
	        	sub_root.addView(subContentView);
	        	Log.d(tag, "setSubContentView done");
	        	// A scrolling content root takes focus only when none of its descendants does, so
	        	// inner fields get focus ahead of the scroll view itself.
	        	if(subContentView instanceof ScrollView)
	        		((ScrollView)subContentView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	        }
	    }
	    
	 /**
	  * Same swap as the int overload but with a caller-built view, which must not be null. It
	  * zeroes the stored id so onCreate will not replay an older layout, and the view is dropped
	  * if this is called before the layout exists.
	  */
	 protected void setSubContentView(View view){
	        subContentLayoutId = 0;
	        if(wizardLayout != null){
	        	ViewGroup sub_root = null;
	        	sub_root = (ViewGroup) wizardLayout.findViewById(R.id.suw_layout_content);
	        	if (subContentView != null){
	        		sub_root.removeView(subContentView);
	        	}	        	
	        	subContentView = view;
	        	ViewGroup.LayoutParams lpSubContent = subContentView.getLayoutParams();
	        	if ( lpSubContent == null ){
	        		lpSubContent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	        	}else{
	        		lpSubContent.height = ViewGroup.LayoutParams.MATCH_PARENT;
	        		lpSubContent.width = ViewGroup.LayoutParams.MATCH_PARENT; 
	        	}
	        	subContentView.setLayoutParams(lpSubContent);
	        	sub_root.addView(subContentView);
	        	Log.d(tag, "setSubContentView done");
	        	if(subContentView instanceof ScrollView)
	        		((ScrollView)subContentView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	        }
	    }
	    
	    protected void setTitleText(int strId){
	       if(wizardLayout != null){
	    	   wizardLayout.setHeaderText(strId);
	       }
	    }
	   
	    protected void setTitleText(CharSequence text){
	       if(wizardLayout != null){
	    	   wizardLayout.setHeaderText(text);
	       }
	    }
	    
	    /**
	     * Clears the content description so accessibility services announce the new text rather
	     * than a stale description; the next-button setters leave theirs as is.
	     */
	    protected void setBackBtnText(int strId){
		       if(backButton != null){
		    	   backButton.setText(strId);
		    	   backButton.setContentDescription(null);
		       }
		}
	    
	    protected void setBackBtnText(CharSequence text){
		       if(backButton != null){
		    	   backButton.setText(text);
		    	   backButton.setContentDescription(null);
		       }
		}
	    
	    protected void setNextBtnText(int strId){
		       if(nextButton != null){
		    	   nextButton.setText(strId);
		       }
		}
	    
	    protected void setNextBtnText(CharSequence text){
		       if(nextButton != null){
		    	   nextButton.setText(text);
		       }
		}
	    
	    protected void setMoreBtnText(int strId){
		       if(moreButton != null){
		    	   moreButton.setText(strId);
		    	   moreButton.setContentDescription(null);
		       }
		}
	    
	    protected void setMoreBtnText(CharSequence text){
		       if(moreButton != null){
		    	   moreButton.setText(text);
		    	   moreButton.setContentDescription(null);
		       }
		}

	    protected void hideBackBtn(boolean ishide){
	       if(backButton != null){
	    	   backButton.setVisibility(ishide?View.GONE:View.VISIBLE);
	       }
	    }

	    protected void hideNextBtn(boolean ishide){
	       if(nextButton != null){
	    	   nextButton.setVisibility(ishide?View.GONE:View.VISIBLE);
	       }
	    }
	    
	    protected void hideMoreBtn(boolean ishide){
		       if(moreButton != null){
		    	   moreButton.setVisibility(ishide?View.GONE:View.VISIBLE);
		       }
		    }

	    protected void setBackBtnEnabled(boolean isEnable){
	       if(backButton != null){
	    	   backButton.setEnabled(isEnable);
	       }
	    }

	    protected void setNextBtnEnabled(boolean isEnable){
	       if(nextButton != null){
	    	   nextButton.setEnabled(isEnable);
	       }
	    }

		protected void setMoreBtnEnabled(boolean isEnable){
	       if(moreButton != null){
	    	   moreButton.setEnabled(isEnable);
	       }
	    }
		
		/**
		 * Caps the button width so its text wraps: the screen width minus the navigation bar's
		 * side padding on both sides, split into lineCount parts. For a 1080-pixel screen with
		 * 48-pixel padding and lineCount 2, the cap is (1080 - 96) / 2 = 492 pixels. lineCount
		 * must be positive; 0 throws ArithmeticException.
		 */
		protected void setBtnMultipleLine(Button btn, int lineCount){
			if(btn != null){
				DisplayMetrics metrics = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(metrics);			
				Resources res = getResources();
				int navbarSidePadding = res.getDimensionPixelOffset(R.dimen.suw_navbar_padding_sides);		
				int maxWidth = (metrics.widthPixels - navbarSidePadding * 2)/lineCount;
		    	btn.setMaxWidth(maxWidth);
		    }
		}
		
		protected void setBackBtnMultipleLine(int lineCount){
			setBtnMultipleLine(backButton, lineCount);
		}
		
		protected void setNextBtnMultipleLine(int lineCount){
			setBtnMultipleLine(nextButton, lineCount);
	    }
		
		protected void setMoreBtnMultipleLine(int lineCount){
			setBtnMultipleLine(moreButton, lineCount);
	    }
		
		/**
		 * Saves the left drawable (index 0) on the first removal only, so repeated removals do not
		 * overwrite the saved arrow with null, then clears all four drawables.
		 */
		protected void removeBackButtonArrow(){
	    	if(backButton != null){
	    		if(backButtonArrow == null)
	    			backButtonArrow = backButton.getCompoundDrawables()[0];
	    		backButton.setCompoundDrawables(null, null, null, null);
	    	}
	    }
	    
	    /**
	     * Same as for back, but the arrow kept is the right-hand drawable, index 2.
	     */
	    protected void removeNextButtonArrow(){
	    	if(nextButton != null){
	    		if(nextButtonArrow == null)
	    			nextButtonArrow = nextButton.getCompoundDrawables()[2];
	    		nextButton.setCompoundDrawables(null, null, null, null);
	    	}
	    }
	    
	    protected void removeMoreButtonArrow(){
	    	if(moreButton != null){
	    		if(moreButtonArrow == null)
	    			moreButtonArrow = moreButton.getCompoundDrawables()[2];
	    		moreButton.setCompoundDrawables(null, null, null, null);
	    	}
	    }
	    
	    /**
	     * Does nothing until removeBackButtonArrow has saved an arrow. It sets the arrow both as
	     * the absolute left drawable and as the relative start drawable, the latter following the
	     * layout direction.
	     */
	    protected void revertBackButtonArrow(){
	    	if(backButton != null && backButtonArrow != null){
	    		backButton.setCompoundDrawables(backButtonArrow, null, null, null);
	    		backButton.setCompoundDrawablesRelative(backButtonArrow, null, null, null);
	    	}
	    }
	    
	    /**
	     * Restores the saved arrow on the right and at the relative end position.
	     */
	    protected void revertNextButtonArrow(){
	    	if(nextButton != null && nextButtonArrow != null){
	    		nextButton.setCompoundDrawables(null, null, nextButtonArrow, null);
	    		nextButton.setCompoundDrawablesRelative(null, null, nextButtonArrow, null);
	    	}
	    }
	    
	    protected void revertMoreButtonArrow(){
	    	if(moreButton != null && moreButtonArrow != null){
	    		moreButton.setCompoundDrawables(null, null, moreButtonArrow, null);
	    		moreButton.setCompoundDrawablesRelative(null, null, moreButtonArrow, null);
	    	}
	    }

	/**
	 * A null listener is ignored, so the default routing to onClick cannot be cleared this way.
	 */
	protected void setBackBtnOnClickListener(View.OnClickListener listener) {
		if (backButton != null && listener != null) {
			backButton.setOnClickListener(listener);
		}
	}

	protected void setNextBtnOnClickListener(View.OnClickListener listener) {
		if (nextButton != null && listener != null) {
			nextButton.setOnClickListener(listener);
		}
	}

	protected void setMoreBtnOnClickListener(View.OnClickListener listener) {
		if (moreButton != null && listener != null) {
			moreButton.setOnClickListener(listener);
		}
	}
	    
	/**
	 * Forwards every click from the buttons wired in initNavigationBar to the id-based overload
	 * below.
	 */
	@Override
	public void onClick(View view) {
		onClick(view.getId());
	}

	/**
	 * Back finishes with result code 2 and next with RESULT_OK, both only once animating is false;
	 * other ids, including the more button's, do nothing here.
	 */
	protected void onClick(int id) {
		if (id == R.id.suw_navbar_back) {
			if (!isAnimating()) {
				this.setResult(2);
				this.finish();
			}
			return;
		}
		if (id == R.id.suw_navbar_next) {
			if (!isAnimating()) {
				this.setResult(Activity.RESULT_OK);
				this.finish();
			}
			return;
		}
	}

	/**
	 * While still animating, replaces any pending end message so repeated resumes leave only one.
	 * The delay is the platform medium animation time plus 150 ms; for example, 400 ms gives 550
	 * ms.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(isAnimating()){
			animationHandler.removeMessages(AnimationEndHandler.MSG_ANIMATING_END);
			animationHandler.sendEmptyMessageDelayed(AnimationEndHandler.MSG_ANIMATING_END
							, getResources().getInteger(android.R.integer.config_mediumAnimTime)+150);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the animating window at once, so clicks after returning to this screen are not
		// blocked.
		animating = false;
	}
	
	/**
	 * SetupWizardLayout variant that reads the enclosing class's static navBarHeight to decide how
	 * to treat the bottom window inset.
	 */
	class InsetsWizardLayout extends SetupWizardLayout {

	    public InsetsWizardLayout(Context context) {
            	super(context);
        }
        
        public InsetsWizardLayout(Context context, int template) {
        	super(context, template);
        }
    	
        /**
         * A bottom inset larger than navBarHeight turns on fitsSystemWindows and passes on the
         * side and bottom insets with the top zeroed, so the layout pads its bottom but not its
         * top. Once the inset shrinks back while fitting is still on, one more pass uses the same
         * zeroed top, and a posted FitsWindowsResetTask then turns fitting off. With navBarHeight
         * 0, any positive bottom inset takes the first branch.
         */
        @Override
        public WindowInsets onApplyWindowInsets(WindowInsets insets) {
            int bottomInset = insets.getSystemWindowInsetBottom();
            if (bottomInset > navBarHeight) {
            	setFitsSystemWindows(true);
            	insets = insets.replaceSystemWindowInsets(
                        insets.getSystemWindowInsetLeft(),
                        0, /* top */
                        insets.getSystemWindowInsetRight(),
                        bottomInset);
            } else if(this.getFitsSystemWindows()){
            	insets = insets.replaceSystemWindowInsets(
                        insets.getSystemWindowInsetLeft(),
                        0, /* top */
                        insets.getSystemWindowInsetRight(),
                        bottomInset);
            	
                // Posting runs the reset after the current inset dispatch returns, instead of
                // during it.
                this.post(new FitsWindowsResetTask(this));
            }
            return super.onApplyWindowInsets(insets);
        }
    };
    
    protected boolean isAnimating(){
		return animating;
	}
    
    /**
     * The background resource serves both as the illustration's background and as the tiled layout
     * background.
     */
    protected void setIcon(int resId, int bgResId){
		if(wizardLayout != null){
			wizardLayout.setIllustration(resId, bgResId);
			wizardLayout.setBackgroundTile(bgResId);
		}
	}
    
    /**
     * Hook for subclasses, called once on the first window focus gain after onCreate; empty here.
     */
    public void onDelayUIUpdate(){
    	// Do nothing here
    }
    
    /**
     * Hook called on every window focus gain, after onDelayUIUpdate on the first one; empty here.
     */
    public void onResumeDelayUIUpdate(){
    	// Do nothing here
    }
    
    @Override
	public void onWindowFocusChanged(boolean hasFocus){
	   super.onWindowFocusChanged(hasFocus);
       if(hasFocus){
    	   // Clearing the flag after the one-shot hook makes later focus gains skip it; losing
    	   // focus triggers neither hook.
    	   if(mCreateInit){
    		   onDelayUIUpdate();
    		   mCreateInit = false;
    	   }
    	   onResumeDelayUIUpdate();
       }
    }
    
    protected void showProgressBar(boolean show){
    	if(wizardLayout != null){
    		if(show)
    			wizardLayout.showProgressBar();
    		else
    			wizardLayout.hideProgressBar();
    	}
    }
    
    /**
     * Created during instance construction, so it binds to the constructing thread's looper, the
     * main thread for an activity; onResume uses it to post the end-of-animation message.
     */
    private Handler animationHandler = new AnimationEndHandler(this);
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Holds the calling thread for 500 ms after teardown; an interruption ends the wait early
    	// and is otherwise ignored.
    	try {
    		Thread.sleep(500);
    	}catch(InterruptedException ie) {
    		  
    	}
    	
    }
    
    /**
     * While animating, the key press is dropped; otherwise result code 2 is set before the default
     * back handling finishes the activity.
     */
    @Override
	public void onBackPressed(){
		if(!isAnimating()){
			this.setResult(2);
			super.onBackPressed();
		}
	}
    
    /**
     * Null if the template has no navigation bar.
     */
    protected NavigationBar getNavigationBar(){
    	return navigationBar;
    }
    
    /**
     * Hides or shows the whole navigation bar, not single buttons.
     */
    protected void hideFooter(boolean ishide){
    	if(navigationBar != null)
    		navigationBar.setVisibility(ishide?View.GONE:View.VISIBLE);
    }
    
    /**
     * Toggles the template's title view if it has one; a template without it is left unchanged.
     */
    protected void hideTitle(boolean ishide){
    	if(wizardLayout != null){
    		View title = wizardLayout.findViewById(R.id.suw_layout_title);
    		if(title != null)
    			title.setVisibility(ishide?View.GONE:View.VISIBLE);
    	}
    }

	
};
