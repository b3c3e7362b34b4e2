/*
 * Hosts the tabbed pager for the ShowMe, how-to and FAQ sections and ties it to app state
 * broadcasts. Once the activity exists, it records the context, adds the tabs the content checks
 * allow, marks itself initialized, styles the tab bar and selects the tab last named through the
 * static setter. While resumed, a receiver registered with a permission passes state codes to the
 * handler, which shows or removes a managed dialog. Pausing unregisters the receiver and sends
 * code 5, so no dialog or timeout outlives the visible screen. Each start also runs the
 * test-content installer.
 */
package com.htc.showme.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.htc.lib1.cc.view.viewpager.HtcPagerAdapter;
import com.htc.lib1.cc.view.viewpager.HtcPagerFragment;
import com.htc.lib1.cc.view.viewpager.HtcTabFragmentPagerAdapter;
import com.htc.lib1.cc.widget.HtcOverlapLayout;
import com.htc.showme.Constants;
import com.htc.showme.R;
import com.htc.showme.provider.ContentHelper;
import com.htc.showme.update.StateReceiver;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

public class HtcPagerFragmentEx extends HtcPagerFragment {
    static final String TAG = HtcPagerFragmentEx.class.getSimpleName();
    private HtcTabFragmentPagerAdapter adapter = null;
    Context context;

    /**
     * Package-visible so the state receiver can post messages to it.
     */
    Handler handler = new PagerFragmentHandler(this);

    private StateReceiver stateReceiver = new PagerStateReceiver(this);
    /**
     * Set only after the tabs are added in onActivityCreated; isInited reports it.
     */
    private boolean initialized = false;
    public static boolean mBIsSynchronizable = false;
    public static boolean mBUpdateWhenOpened = false;
    /**
     * This is static, so the choice survives fragment re-creation. It defaults to the how-to tab
     * and is applied only in onActivityCreated.
     */
    private static String currentTabName = HtcTabFragmentPagerAdapterEx.HOWTOS_TAG;
    private Drawable panelTexture = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        SMLog.d(TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);

        // The context must be set before initCarousel, because the tab builders and ContentHelper
        // checks read from it.
        context = this.getActivity();
        // The cast requires a tab adapter, which onCreateAdapter below supplies as a subclass.
        adapter = (HtcTabFragmentPagerAdapter) this.getAdapter();
        initCarousel();
        initialized = true;
        // Loaded before updateTabBarBackground, which applies it in portrait.
        panelTexture = Utils.getPanelTexture(getActivity());
        int orientation = getActivity().getResources().getConfiguration().orientation;
         updateTabBarBackground(orientation);
         selectTab(currentTabName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        SMLog.d(TAG, "onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        SMLog.i(TAG, "onViewCreated()");
        // The root view must be an HtcOverlapLayout, or this cast throws.
        HtcOverlapLayout overLay = (HtcOverlapLayout) getView();
        overLay.setInsetStatusBar(true);
        overLay.setInsetActionbarTop(true);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SMLog.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        SMLog.d(TAG, "onStart()");
        super.onStart();

        // The installer goes through Utils.runInSeparateThread, and context is already set because
        // onActivityCreated precedes onStart.
        Utils.runInSeparateThread(new PagerTestContentInstaller(this));
    }

    @Override
    public void onResume() {
        SMLog.d(TAG, "onResume()");

        // Only broadcasters holding the named permission can reach the receiver. This registration
        // must stay paired with the unregister in onPause, since unregistering a receiver that
        // isn't registered throws.
        context.registerReceiver(
                stateReceiver, Constants.FILTER_ACTION_STATE, "com.htc.showme.permission.STATE", null);
        Utils.handleStickyStateWhenResume(context);

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        SMLog.d(TAG, "onPause()");

        context.unregisterReceiver(stateReceiver);
        // Code 5 removes the managed dialog and any pending timeout message before the screen goes
        // away.
        handler.sendEmptyMessage(5);
    }

    @Override
    public void onStop() {
        SMLog.d(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        SMLog.d(TAG, "onDestroy()");
        super.onDestroy();
    }

    private void initCarousel() {
        SMLog.d(TAG, "initCarousel()");
        // Tabs are added in this order, so the ShowMe tab, when allowed, comes first and FAQ comes
        // last; the how-to tab is always present.
        if (ContentHelper.canDisplayShowMeTab(context))
            addShowMeTab();
        addHowToTab();
        if (ContentHelper.canDisplayFaqTab(context))
            addFaqTab();
    }

    private void addShowMeTab() {
        SMLog.d(TAG, "addShowMeTab");
        String tabTitle;
        tabTitle = context.getResources().getString(R.string.section_videos);
        HtcTabFragmentPagerAdapter.TabSpec mTopTab = new HtcTabFragmentPagerAdapter.TabSpec(tabTitle)
                .setRemovable(false).setBackground(getResources().getDrawable(R.drawable.common_app_bkg));
        adapter.addTab(HtcTabFragmentPagerAdapterEx.SHOWME_TAG, mTopTab);
    }

    private void addHowToTab() {
        SMLog.d(TAG, "addHowToTab");
        String tabTitle;
        tabTitle = context.getResources().getString(R.string.section_howtos);
        HtcTabFragmentPagerAdapter.TabSpec mBottomTab = new HtcTabFragmentPagerAdapter.TabSpec(tabTitle)
                .setRemovable(false).setBackground(getResources().getDrawable(R.drawable.common_app_bkg));
        adapter.addTab(HtcTabFragmentPagerAdapterEx.HOWTOS_TAG, mBottomTab);
    }

    private void addFaqTab() {
        SMLog.d(TAG, "addFaqTab");
        String tabTitle;
        tabTitle = context.getResources().getString(R.string.section_faq);
        HtcTabFragmentPagerAdapter.TabSpec mBottomTab = new HtcTabFragmentPagerAdapter.TabSpec(tabTitle)
                .setRemovable(false).setBackground(getResources().getDrawable(R.drawable.common_app_bkg));
        adapter.addTab(HtcTabFragmentPagerAdapterEx.FAQ_TAG, mBottomTab);
    }

    public boolean isInited() {
        return initialized;
    }

    /**
     * Re-runs only the FAQ step of initCarousel.
     */
    public void updateRightTab() {
        if (ContentHelper.canDisplayFaqTab(context))
            addFaqTab();
    }

    /**
     * Takes effect the next time onActivityCreated runs, not on a pager already shown.
     */
    public static void SetCurrentTabName(String tag) {
        currentTabName = tag;
    }

    private void selectTab(String tag) {
        // Maps the tag to its page index through the adapter and moves the pager there.
        getPager().setCurrentItem(((HtcTabFragmentPagerAdapter) this.getAdapter()).getPagePosition(tag));
    }

    @Override
    protected HtcPagerAdapter onCreateAdapter(Context context) {
        return new HtcTabFragmentPagerAdapterEx(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
         updateTabBarBackground(newConfig.orientation);
    }

    private void updateTabBarBackground(int orientation) {
        // In landscape, the tab bar background is left unchanged.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getTabBar().setBackground(panelTexture);
        }
    }
}
