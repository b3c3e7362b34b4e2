/*
 * Shows why external storage can't be used, with the message chosen from the current storage
 * state, under a themed action bar titled with the help-tips string. Releasing Back returns
 * RESULT_OK and closes the screen. Each resume rechecks storage, unless a theme or font-size
 * change is pending. Once storage is mounted, the screen opens the guide page and finishes, so it
 * stays up only while storage is unusable.
 */
package com.htc.showme.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarDropDown;
import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.HtcEmptyView;
import com.htc.showme.R;
import com.htc.showme.utils.Utils;

/**
 * Guide page to show the SdCard error.
 *
 */
public class SdCardError extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The message is picked only once, here. Later changes in storage state are handled in
        // onResume by leaving the screen, not by updating the text.
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.common_sd_error);

        View view = findViewById(R.id.main_sd_error);
        // The root view may be missing from the layout, so fitting to system windows is applied
        // only when it is found.
        if (null != view)
        {
            view.setFitsSystemWindows(true);
        }

        HtcEmptyView empty = (HtcEmptyView)findViewById(R.id.empty);
        // refreshThemeState returns a string resource id, not text, so the int overload of setText
        // is used.
        empty.setText(refreshThemeState());
        actionBar = new ActionBarExt(getWindow(),getActionBar());
        ActionBarContainer customContainer = actionBar.getCustomContainer();
        ActionBarDropDown actionBarDropDown = new ActionBarDropDown(this);
        customContainer.addCenterView(actionBarDropDown);
        actionBarDropDown.setPrimaryText(R.string.nn_tips_help);
        // Called after actionBar is assigned. setActionBarTextureDrawable ignores calls while
        // actionBar is still null.
        this.setThemeColor();
    }

    ActionBarExt actionBar;

    /**
     * Maps the storage state to a message id. Shared or unmounted gives "busy". Removed or bad
     * removal gives "no SD card". Any other state gives the no-SD-card error on emulated storage
     * and the generic error otherwise. For example, MEDIA_SHARED yields sdcard_is_busy.
     */
    private int refreshThemeState()
    {
        String sdcardState = Environment.getExternalStorageState();
        int nVal = R.string.sdcard_error_message;
        if(sdcardState.equals(Environment.MEDIA_SHARED) ||
           sdcardState.equals(Environment.MEDIA_UNMOUNTED))
        {
            nVal = R.string.sdcard_is_busy;
        }
        else if(sdcardState.equals(Environment.MEDIA_REMOVED) ||
                sdcardState.equals(Environment.MEDIA_BAD_REMOVAL))
        {
            nVal = R.string.common_string_no_SD_card;
        }
        else
        {
            nVal = Environment.isExternalStorageEmulated() ?  R.string.sdcard_error_message_nosdcard : R.string.sdcard_error_message;
        }

        return nVal;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean isConsume = false;
        // Only the key release closes the screen; the key-down event still goes through the normal
        // dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            setResult(RESULT_OK);
            finish();
            isConsume = true;
        }
        else
        {
            isConsume = super.dispatchKeyEvent(event);
        }
        return isConsume;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // A resume caused by a theme or font-size change only clears the flag and skips the
        // storage check.
        if (!mIsThemeChangedForChild && !isHtcFontSizeChanged(SdCardError.this, mHtcFontscale))
        {
            String sdcardState = Environment.getExternalStorageState();
            if(sdcardState.equals(Environment.MEDIA_MOUNTED))
            {
                // Storage is back, so the guide page replaces this error screen.
                Utils.showGuidePage(SdCardError.this, 1);
                finish();
            }
        }
        else
        {
            mIsThemeChangedForChild = false;
        }
    }

    @Override
    protected void setActionBarTextureDrawable(Drawable drawable)
    {
        if (actionBar != null)
        {
            actionBar.setBackgroundDrawable(drawable);
        }
    }
}
