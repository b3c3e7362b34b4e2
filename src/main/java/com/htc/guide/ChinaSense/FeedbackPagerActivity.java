/*
 * Hosts two swipeable pages behind a tab bar: the submit-feedback category grid and the user's own
 * feedback. onCreate sets up the sync account, triggers an immediate sync when a network is
 * present, then builds the pager and opens the page named by the KEY_START_PAGE extra; onNewIntent
 * reuses the same pager to jump to a page. The tab bar background follows the activity's
 * background mode in switchBkg.
 */
package com.htc.guide.ChinaSense;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.htc.guide.R;
import com.htc.guide.sync.SyncUtils;
import com.htc.guide.util.HtcAccountHandler;
import com.htc.guide.util.HtcAssetUtil;
import com.htc.guide.widget.Activity.ActionBarActivity;
import com.htc.guide.widget.ViewPager.BaseFragmentPagerAdapter;
import com.htc.lib1.cc.view.tabbar.TabBar;
import com.htc.lib1.cc.view.viewpager.HtcViewPager;

import java.util.ArrayList;

public class FeedbackPagerActivity extends ActionBarActivity {

    /**
     * Intent extra holding a page index; when absent, INDEX_FRAGMENT_SUBMIT_FEEDBACK is used.
     * These indexes match the order in createFragments and getTabTitles.
     */
    public static final String KEY_START_PAGE = "start_page";
    public static final int INDEX_FRAGMENT_SUBMIT_FEEDBACK = 0;
    public static final int INDEX_FRAGMENT_MY_FEEDBACK = 1;

    private BaseFragmentPagerAdapter pagerAdapter = null;
    private TabBar tabBar = null;
    private Drawable tabBarBackground = null;
    private ColorDrawable defaultBackground = null;
    private HtcViewPager viewPager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set content view
        setContentView(R.layout.main_viewpager_activity);
        setWindowBkg(0);

        // Create Guide sync account
        SyncUtils.createSyncAccount(this);
        // The account is created either way; a sync is only triggered when the account handler
        // reports a network.
        if (HtcAccountHandler.getInstance(this).hasNetwork()) {
            // Sync right away when the network is available.
            SyncUtils.triggerSync();
        }
        // init view
        initViews(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // navigate to the page needed
        setPage(intent.getIntExtra(KEY_START_PAGE, INDEX_FRAGMENT_SUBMIT_FEEDBACK));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // check account status
        SyncUtils.checkAccountStatus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released once and set to null, so a repeated call does nothing.
        if (pagerAdapter != null) {
            pagerAdapter.release();
            pagerAdapter = null;
        }
    }

    @Override
    protected String getActionBarTitle() {
        // set action bar title
        return this.getString(R.string.csense_item_feedback);
    }

    /**
     * List order defines the page indexes, 0 for submit and 1 for my feedback; getTabTitles must
     * list its titles in the same order.
     */
    private ArrayList<Fragment> createFragments() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new FeedbackSubmitFragment());
        fragments.add(new MyFeedbackFragment());
        return fragments;
    }

    private void initViews(Intent intent) {
        int startTab = intent.getIntExtra(KEY_START_PAGE, INDEX_FRAGMENT_SUBMIT_FEEDBACK);

        // Init view pager
        viewPager = (HtcViewPager) findViewById(R.id.view_pager);
        tabBar = (TabBar) findViewById(R.id.tab);
        // The tab bar is linked to the pager before the adapter is set.
        tabBar.linkWithParent(viewPager);
        tabBarBackground = HtcAssetUtil.getTabBarTexture(FeedbackPagerActivity.this);
        defaultBackground = new ColorDrawable(HtcAssetUtil.getMultiplyColor(FeedbackPagerActivity.this));
        pagerAdapter = new BaseFragmentPagerAdapter(getFragmentManager(), createFragments(), getTabTitles());
        viewPager.setAdapter(pagerAdapter);
        // The adapter also serves as the page-change listener.
        viewPager.setOnPageChangeListener(pagerAdapter);

        setPage(startTab);
    }

    private void setPage(int index) {
        // Guard for calls made before initViews has found the pager.
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    private ArrayList<String> getTabTitles() {
        getResources();
        ArrayList<String> categotyTitles = new ArrayList<String>();
        categotyTitles.add(getString(R.string.csense_submit_feedback));
        categotyTitles.add(getString(R.string.csense_my_feedback));
        return categotyTitles;
    }

    @Override
    protected void switchBkg(final int bkg) {
        super.switchBkg(bkg);
        // Does nothing until initViews has set tabBar; both drawables are built there too. Any
        // mode other than 1, or a missing texture, uses the solid drawable made from the multiply
        // color.
        if (null != tabBar) {
            // Use the tab bar texture for background mode 1 when one is available
            if (bkg == 1) {
                if (null != tabBarBackground) {
                    tabBar.setBackground(tabBarBackground);
                } else {
                    tabBar.setBackground(defaultBackground);
                }
            } else {
                tabBar.setBackground(defaultBackground);
            }
        }
    }
}
