/*
 * Supplies the pager's tab fragments by tag and mirrors each tab switch into the hosting
 * activity's intent action. The three tag constants are the keys the pager fragment uses when
 * adding tabs.
 */
package com.htc.showme.ui.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.text.TextUtils;

import com.htc.lib1.cc.view.viewpager.HtcTabFragmentPagerAdapter;
import com.htc.showme.utils.SMLog;

public class HtcTabFragmentPagerAdapterEx extends HtcTabFragmentPagerAdapter {
    private static final String TAG = HtcTabFragmentPagerAdapterEx.class.getSimpleName();

    public HtcTabFragmentPagerAdapterEx(Fragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    Fragment fragment = null;

    public static final String SHOWME_TAG = "showme";
    public static final String HOWTOS_TAG = "howtos";
    public static final String FAQ_TAG = "faq";

    /**
     * Returns a fresh fragment for a known tag and null for any other tag.
     */
    @Override
    public Fragment getItem(String tag) {
        Fragment f;
        if (SHOWME_TAG.equals(tag)) {
            f = new ShowMeFragment();
        } else if (HOWTOS_TAG.equals(tag)) {
            f = new HowtosFragment();
        } else if (FAQ_TAG.equals(tag)) {
            f = new FaqFragment();
        } else
            f = null;
        return f;
    }

    /**
     * Any tab other than showme or howtos, null included, sets the FAQ action; the literals match
     * SHOWME_TAG and HOWTOS_TAG.
     */
    @Override
    public void onTabChanged(String previousTab, String currentTab) {
        SMLog.d(TAG, "[onTabChanged] pre-tab = " + previousTab + ", cur-tab = " + currentTab);
        Intent intent = new Intent();
        if(TextUtils.equals(currentTab,"showme")){
            intent.setAction("com.htc.showme.SHOWME");
        }else if(TextUtils.equals(currentTab,"howtos")){
            intent.setAction("com.htc.showme.HOWTO");
        }else{
            intent.setAction("com.htc.showme.FAQ");
        }
        // Requires the fragment to still be attached, since getActivity() is dereferenced.
        fragment.getActivity().setIntent(intent);
    }

}
