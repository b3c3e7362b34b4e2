/*
 * Base for activities that show a customized action bar. It requests the action-bar window
 * feature, wraps the platform action bar in ActionBarExt, and centers an ActionBarText title taken
 * from getActionBarTitle. Theme setup stores a solid color and an asset texture, and switchBkg
 * later picks one of them for the bar based on orientation, screen zoom and multi-window mode.
 * Subclasses can make the bar transparent, change its title texts and control the back-up button.
 * If the library methods fail to link, the wrapper fields stay null and the helpers skip their
 * work.
 */
package com.htc.guide.widget.Activity;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View.OnClickListener;
import android.view.Window;

import com.htc.guide.util.HtcAssetUtil;
import com.htc.guide.util.HtcUtil;
import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.ActionBarText;
import com.htc.lib1.theme.NavBarColorUtil;

/**
 * Common Implementation for subclass of activity which wants to add an Action Bar.
 */
public abstract class ActionBarActivity extends HtcActivity {

    private static String TAG = "ActionBarActivity_Log";

    /**
     * Wrapper around the window's action bar. It is null after setupActionBar hits
     * NoSuchMethodError, which turns setActionBarDrawable into a no-op.
     */
    private ActionBarExt mActionBarExt = null;

    /**
     * Custom area of the action bar that holds the title and the back-up button. It is protected
     * so subclasses can add views, but it may be null.
     */
    protected ActionBarContainer mActionBarContainer = null;
    private ActionBarText mActionBarText = null;

    /**
     * Solid-color background built from the theme value. It is used in landscape, zoom or
     * multi-window mode, and as the fallback when the texture is missing.
     */
    private ColorDrawable mActionBarColorDrawable = null;

    /**
     * Asset texture used for plain portrait. It may be null, in which case switchBkg falls back to
     * the color.
     */
    private Drawable mActionBarDrawable = null;

    /**
     * Default back-up handler, used when setActionBarBackUpEnabled is given no listener of its
     * own.
     */
    private OnClickListener mFinishClick = new BackClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added to the window, so this
        // runs ahead of super.onCreate. Subclasses override getWindowFeatureFlag to request a
        // different feature.
        requestWindowFeature(getWindowFeatureFlag());
        super.onCreate(savedInstanceState);
        setupActionBar();
        NavBarColorUtil.setNavBarBkg(getWindow());

    }
    
    @Override
    protected void initThemeRes(int themeValue){
        super.initThemeRes(themeValue);
        // themeValue is used directly as an ARGB color, so it must be a color value, not a
        // resource id.
        mActionBarColorDrawable = new ColorDrawable(themeValue);
        // May return null; switchBkg checks for that case.
        mActionBarDrawable = HtcAssetUtil.getActionBarTexture(this);
    }

    /**
     * Setup action bar
     */
    private void setupActionBar() {
        // NoSuchMethodError means the action-bar library methods called here are not present at
        // runtime. The catch resets all three fields to null, so later calls see a consistent
        // state with no custom bar instead of a half-built one.
        try {
            mActionBarExt = new ActionBarExt(getWindow(), getActionBar());
            // Transparency is applied here and again in setActionBarDrawable, because each later
            // background switch would otherwise put a drawable back.
            if(isActoinBarTransparent()){
            	//if need to transparent actionbar
            	mActionBarExt.setTransparentEnabled(true);
            	mActionBarExt.setBackgroundDrawable(null); //transparent	
            }
            
            mActionBarContainer = mActionBarExt.getCustomContainer();
            mActionBarText = new ActionBarText(this);
            mActionBarText.setPrimaryText(getActionBarTitle());
            // Without a custom container the title view is still created but never shown, and
            // setActionbarPrimaryText keeps updating it.
            if (null != mActionBarContainer)
                mActionBarContainer.addCenterView(mActionBarText);
            else
                Log.d(TAG, "mActionBarContainer is null");
        }
        catch (NoSuchMethodError err) {
            System.err.println("Caught NoSuchMethodError");
            err.printStackTrace();

            mActionBarContainer = null;
            mActionBarExt = null;
            mActionBarText = null;
        }

        // Runs even after the catch; with a null container it only logs.
        setActionBarBackUpEnabled(true);
    }

    /**
     * Get window feature flag.
     * 
     * @return can provide window features
     */
    protected int getWindowFeatureFlag() {
        return Window.FEATURE_ACTION_BAR;
    }

    /**
     * Set ActionBar back up enable
     * 
     * @param enable enable back up or not
     */
    protected void setActionBarBackUpEnabled(boolean enable) {
        setActionBarBackUpEnabled(enable, null);
    }

    /**
     * Set ActionBar back up enable
     * 
     * @param enable enable back up or not
     * @param onClickListener on back click will work only if enable is true
     */
    protected void setActionBarBackUpEnabled(boolean enable, OnClickListener onClickListener) {
        // With no container (failed setup or no custom area) nothing changes, and the given
        // listener is dropped.
        if (null == mActionBarContainer) {
            Log.d(TAG, "setActionBarBackUpEnabled, mActionBarContainer is null.");
            return;
        }

        if (enable) {
            mActionBarContainer.setBackUpEnabled(true);
            OnClickListener listener = onClickListener;
            // A null listener means the default is used, so enabling with null still wires
            // mFinishClick.
            if (onClickListener == null)
                listener = mFinishClick;
            mActionBarContainer.setBackUpOnClickListener(listener);
        }
        else {
            // This branch only turns back-up off; it sets no listener.
            mActionBarContainer.setBackUpEnabled(false);
        }
    }

    /**
     * Set text of primary TextView in ActionBar
     * 
     * @param text Changed Text
     */
    protected void setActionbarPrimaryText(String text) {
        if (null != mActionBarText)
            mActionBarText.setPrimaryText(text);
        else
            Log.d(TAG, "setActionbarPrimaryText, mActionBarText is null.");
    }

    /**
     * Set text of the secondary TextView in ActionBar
     * 
     * @param text Changed Text
     */
    protected void setActionbarSecondaryText(String text) {
        if (null != mActionBarText)
            mActionBarText.setSecondaryText(text);
        else
            Log.d(TAG, "setActionbarSecondaryText, mActionBarText is null.");
    }
    
    @Override
    protected void switchBkg(int orientation) {

        super.switchBkg(orientation);

        boolean isScreenZoom = HtcUtil.isScreenZoom(this);
        boolean isInMultiWindow = isInMultiWindowMode();
        Log.d(TAG, "switchBkg(), isInMultiWindow = " + isInMultiWindow);
        // Any one of landscape, screen zoom or multi-window forces the solid color. For example,
        // portrait in multi-window still gets the color, while plain portrait uses the texture
        // when it exists.
        if ((orientation == Configuration.ORIENTATION_LANDSCAPE) || (isScreenZoom) || (isInMultiWindow)) {
            setActionBarDrawable(mActionBarColorDrawable);
        }
        else {
            if (mActionBarDrawable != null) {
                setActionBarDrawable(mActionBarDrawable);
            }
            else {
                setActionBarDrawable(mActionBarColorDrawable);
                Log.d(TAG, "switchBkg(), mActionBarDrawable is null, set to mColorDrawable!!");
            }
        }
    }

    /**
     * Hook for subclasses: returning true keeps the bar background null through setup and through
     * every switchBkg call.
     */
    protected boolean isActoinBarTransparent(){
    	return false;
    }
    /**
     * Does nothing when mActionBarExt is null. The transparency check takes precedence over the
     * requested drawable.
     */
    private void setActionBarDrawable(Drawable drawable) {
        if (null != mActionBarExt){
        	if(isActoinBarTransparent()){
        		//still need transparent
        		mActionBarExt.setBackgroundDrawable(null);
        	} else {
        		mActionBarExt.setBackgroundDrawable(drawable);
        	}
        }
    }

    /**
     * Return text for action bar title
     * 
     * @return String
     */
    protected abstract String getActionBarTitle();

}
