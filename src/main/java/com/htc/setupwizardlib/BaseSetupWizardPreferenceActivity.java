/*
 * List-based counterpart of BaseSetupWizardActivity for preference screens. onCreate hides the
 * system bars, builds a SetupWizardListLayout wrapper as the whole content view and wires its
 * navigation bar's back, next and more buttons to this activity's onClick. Back and next finish
 * with a result only after the animating flag drops, which happens through a delayed
 * PreferenceAnimationEndHandler message posted in onResume, or at once in onPause. The inner list
 * layout zeroes the top window inset and uses PreferenceFitsWindowsResetTask to undo
 * fitsSystemWindows once the bottom inset falls back to the navigation bar height. Unlike the
 * plain activity it has no separate content view, no focus hooks and no title toggle.
 */
package com.htc.setupwizardlib;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.Button;

import com.android.setupwizardlib.R;
import com.android.setupwizardlib.SetupWizardListLayout;
import com.android.setupwizardlib.util.SystemBarHelper;
import com.android.setupwizardlib.view.NavigationBar;
import com.htc.lib1.cc.util.HtcCommonUtil;

public abstract class BaseSetupWizardPreferenceActivity extends PreferenceActivity implements View.OnClickListener{
	
	private final String tag = "OOBE_BaseSetupWizardActivity" ;
	private SetupWizardListLayout wizardLayout;
	private NavigationBar navigationBar;
	private Button backButton;
	private Button nextButton;
	private Button moreButton;
	private Drawable backButtonArrow;
	private Drawable nextButtonArrow;
	private Drawable moreButtonArrow;
	/**
	 * Navigation bar height in pixels, shared across instances of this class and looked up once;
	 * it stays 0, and is retried on each create, if the platform dimension is missing.
	 */
	private static int navBarHeight = 0;
	/**
	 * Blocks back, next and the back key while true; it starts true per instance and within this
	 * class only becomes false.
	 */
	boolean animating = true;
	/**
	 * Built with the instance, so it uses the constructing (main) thread's looper; it carries the
	 * delayed message that clears animating.
	 */
	private Handler animationHandler = new PreferenceAnimationEndHandler(this);
	
	public BaseSetupWizardPreferenceActivity(){
		
	}
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        onCreate(savedInstanceState, false);
	    }

	 /**
	  * initNavigationBar reads the navigation bar from the freshly built layout, so it must come
	  * last; setContentView replaces whatever layout the superclass set.
	  */
	 protected void onCreate(Bundle savedInstanceState, boolean isUseShortTemplate) {
	        super.onCreate(savedInstanceState);
	        SystemBarHelper.hideSystemBars(getWindow());
	        
	        HtcCommonUtil.initTheme(this, 0);
	        
	        // Skips the resource lookup once a height is cached.
	        if (navBarHeight == 0) {
	        	Resources res = getResources();
		        int resId = res.getIdentifier("navigation_bar_height", "dimen", "android");
		        if (resId > 0) {
		        	navBarHeight = res.getDimensionPixelSize(resId);
		        	Log.d(tag, "navigation bar height = "+navBarHeight);
		        }
	        }
	        
	        int layoutId = getSuwLayoutId();
	        // A non-zero getSuwLayoutId overrides isUseShortTemplate; otherwise the flag chooses
	        // the default or the short list template.
	        if(layoutId != 0)
	        	wizardLayout = new InsetsListWizardLayout(this, layoutId);
	        else if(!isUseShortTemplate)
	        	wizardLayout = new InsetsListWizardLayout(this);
	        else
	        	wizardLayout = new InsetsListWizardLayout(this, R.layout.suw_list_template_short);
	        	
	        wizardLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	        
	        setContentView(wizardLayout);
	        initNavigationBar();
	    }
	 
	 /**
	  * Override to supply a template layout id; 0 keeps the default or short template.
	  */
	 protected int getSuwLayoutId(){
	    	return 0;
	    }
	
	 /**
	  * Routes the three buttons to onClick; expects a present navigation bar to provide all three.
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
	     * Clearing the content description lets accessibility read the new text; the next-button
	     * setters do not clear it.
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
		 * Width cap = (screen width - 2 × side padding) / lineCount; for example, (720 - 2 × 32) /
		 * 2 = 328 pixels on a 720-pixel screen with 32-pixel padding. lineCount 0 throws
		 * ArithmeticException.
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
		 * Keeps the left drawable (index 0) from the first removal only, so a later call cannot
		 * replace the saved arrow with null, then clears all four slots.
		 */
		protected void removeBackButtonArrow(){
	    	if(backButton != null){
	    		if(backButtonArrow == null)
	    			backButtonArrow = backButton.getCompoundDrawables()[0];
	    		backButton.setCompoundDrawables(null, null, null, null);
	    	}
	    }
	    
	    /**
	     * Saves the right drawable, index 2, on the first removal.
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
	     * No-op until an arrow has been saved; applies it as the left drawable and as the relative
	     * start drawable.
	     */
	    protected void revertBackButtonArrow(){
	    	if(backButton != null && backButtonArrow != null){
	    		backButton.setCompoundDrawables(backButtonArrow, null, null, null);
	    		backButton.setCompoundDrawablesRelative(backButtonArrow, null, null, null);
	    	}
	    }
	    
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
	 * A null listener is ignored, leaving the previous one in place.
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
	    
	@Override
	public void onClick(View view) {
		onClick(view.getId());
	}

	/**
	 * Back gives result code 2 and next RESULT_OK, each finishing only when not animating; any
	 * other id, including the more button's, is ignored.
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
	 * Replaces any pending end message with one delayed by the medium animation time plus 150 ms;
	 * skipped once animating is already false.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(isAnimating()){
			animationHandler.removeMessages(PreferenceAnimationEndHandler.MSG_ANIMATING_END);
			animationHandler.sendEmptyMessageDelayed(PreferenceAnimationEndHandler.MSG_ANIMATING_END
							, getResources().getInteger(android.R.integer.config_mediumAnimTime)+150);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the flag at once so the buttons work as soon as the screen returns.
		animating = false;
	}
    
	/**
	 * List-layout variant whose inset handling depends on the enclosing class's static
	 * navBarHeight.
	 */
	class InsetsListWizardLayout extends SetupWizardListLayout {

	    public InsetsListWizardLayout(Context context) {
            	super(context);
        }
        
        public InsetsListWizardLayout(Context context, int template) {
        	super(context, template);
        }
    	
        /**
         * A bottom inset over navBarHeight turns fitting on and passes on the side and bottom
         * insets with the top set to 0. When the inset drops back while fitting is still on, one
         * more pass uses the same adjusted insets, and a posted task then turns fitting off so the
         * next inset pass is no longer padded.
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
            	
                // Posting defers the reset until after this inset dispatch has returned.
                this.post(new PreferenceFitsWindowsResetTask(this));
            }
            return super.onApplyWindowInsets(insets);
        }
    };
    
    protected boolean isAnimating(){
		return animating;
	}
    
    /**
     * bgResId is used for both the illustration background and the tiled background.
     */
    protected void setIcon(int resId, int bgResId){
		if(wizardLayout != null){
			wizardLayout.setIllustration(resId, bgResId);
			wizardLayout.setBackgroundTile(bgResId);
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
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Holds the thread 500 ms after teardown; an interruption just ends the wait.
    	try {
    		Thread.sleep(500);
    	}catch(InterruptedException ie) {
    		  
    	}
    	
    }
    
    /**
     * While animating, the back key is swallowed; otherwise result code 2 is set before the
     * default back handling.
     */
    @Override
	public void onBackPressed(){
		if(!isAnimating()){
			this.setResult(2);
			super.onBackPressed();
		}
	}
    
    protected NavigationBar getNavigationBar(){
    	return navigationBar;
    }
    
    /**
     * Hides or shows the entire navigation bar.
     */
    protected void hideFooter(boolean ishide){
    	if(navigationBar != null)
    		navigationBar.setVisibility(ishide?View.GONE:View.VISIBLE);
    }
    
};
