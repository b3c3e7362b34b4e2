/*
 * Shows the settings screen by placing a PreferenceFragment, loaded from china_settings_pref, into
 * R.id.main. Only the promotion checkbox gets a change listener. That listener logs the new value
 * and accepts it, and a change to any other key it receives is rejected.
 */
package com.htc.guide.ChinaSense;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;
import android.util.Log;

import com.htc.guide.R;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.Activity.ActionBarActivity;

public class ChinaSettingsActivity extends ActionBarActivity{

	private static final String logTag = ChinaSettingsActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_preference_activity);
		setTheme(android.R.style.Theme_DeviceDefault_Light);
		setWindowBkg(1);

		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace() means a recreated activity swaps in a fresh fragment rather than stacking a
		// second one.
		ft.replace(R.id.main, new MyPreferenceFragment()).commit();
	}

	@Override
	protected String getActionBarTitle() {
		// Uses the activity's own label as the action bar title.
		return getTitle().toString();

	}

	public static class MyPreferenceFragment extends PreferenceFragment implements
			OnPreferenceChangeListener, OnPreferenceClickListener {

		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.china_settings_pref);

			// The preference XML must define this key as a CheckBoxPreference; the cast and the
			// listener call both depend on it.
			CheckBoxPreference promoPref = (CheckBoxPreference) findPreference(HtcUtil.PREF_PROMOTION);
			promoPref.setOnPreferenceChangeListener(this);
		}

		@Override
		public boolean onPreferenceChange(final Preference preference,
				final Object newValue) {
			final String key = preference.getKey();

			// Returning true lets the checkbox store the new value; returning false for other keys
			// leaves their stored value unchanged.
			if (key.equals(HtcUtil.PREF_PROMOTION)) {
				Log.v(logTag, "notification pref change => " + newValue);
				return true;
			}

			return false;
		}

		@Override
		public boolean onPreferenceClick(final Preference preference) {
			// Returning false leaves click handling to the default behaviour.
			return false;
		}

	}


}
