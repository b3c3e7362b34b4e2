/*
 * Activity that shows the sync settings. onCreate builds a custom action bar with a centered
 * dropdown titled with the sync string and a back-up button that finishes the activity. It then
 * replaces the window content with PrefsFragment, which loads its preferences from
 * sync_preferences.xml. setActionBarTextureDrawable changes the action bar background only after
 * onCreate has built the bar and ignores earlier calls.
 */
package com.htc.showme.sync;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarDropDown;
import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.preference.HtcPreferenceFragment;
import com.htc.showme.R;
import com.htc.showme.ui.BaseActivity;

public class SyncPreference extends BaseActivity {

    private ActionBarExt actionBar;
    private ActionBarDropDown dropDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = new ActionBarExt(getWindow(), getActionBar());
        ActionBarContainer container = actionBar.getCustomContainer();

        dropDown = new ActionBarDropDown(this);
        container.addCenterView(dropDown);
        dropDown.setPrimaryVisibility(View.VISIBLE);
        dropDown.setPrimaryText(R.string.sync);

        // set action bar backup
        container.setBackUpEnabled(true);
        container.setBackUpOnClickListener(new FinishClickListener(this));

        // Replacing android.R.id.content puts the fragment in place of the window's content;
        // savedInstanceState is not checked, so a new fragment is added on every creation.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new PrefsFragment()).commit();

        // Called after actionBar is assigned, so a drawable sent to setActionBarTextureDrawable
        // from here reaches the bar instead of the null guard.
        setThemeColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setActionBarTextureDrawable(Drawable drawable) {
        // Guards against calls that arrive before onCreate has built the action bar.
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(drawable);
        }
    }

    public static class PrefsFragment extends HtcPreferenceFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            // Makes the preference list take space for the system bars so its items are not drawn
            // under them.
            view.setFitsSystemWindows(true);
            return view;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.sync_preferences);
        }

    }

}
