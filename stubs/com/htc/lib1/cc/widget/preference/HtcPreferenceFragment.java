// Stand-in for the common-controls preference fragment: the platform preference fragment.
package com.htc.lib1.cc.widget.preference;

import android.preference.PreferenceFragment;

public class HtcPreferenceFragment extends PreferenceFragment {
}
