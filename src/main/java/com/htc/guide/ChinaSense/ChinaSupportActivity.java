/*
 * Lists support topics as two-line items built from items and filtered by isTabVisible, rebuilding
 * the list on each resume so availability is checked again. handleItemClick maps IDs 0 to 4 to
 * tags for the detail activity. The three tips tags go through openTips, which may first request
 * storage permission and hand a ShowDetailTask along with the request to open the screen later.
 * ShowDetailTask holds the activity weakly and launches only if the activity is still usable.
 */
package com.htc.guide.ChinaSense;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.htc.guide.R;
import com.htc.guide.debug;
import com.htc.guide.util.RequestPermissionUtil;
import com.htc.guide.widget.Activity.ActionBarActivity;
import com.htc.guide.widget.HtcCareItem;
import com.htc.guide.widget.HtcCareItemAdapter;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.showme.provider.ContentHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChinaSupportActivity extends ActionBarActivity {

    private static final String logTag = "ChinaSupportActivity_Log";

    private Context appContext;

    /**
     * Stays null until setupList runs; onResume checks this before refilling.
     */
    HtcCareItemAdapter adapter = null;

    //china support activity items
    private static final Object[][] items = new Object[][] {
            {0, R.string.menu_product_tour, R.string.menu_product_tour_description},
            {1, R.string.menu_how_to, R.string.menu_how_to_description},
            {2, R.string.menu_faq, R.string.menu_faq_description},
            {3, R.string.menu_troubleshoot, R.string.menu_troubleshoot_description},
            {4, R.string.menu_diagnostic_tool, R.string.menu_diagnostic_tool_description}

    };


    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_listview);
        setStatusBarColor();
        appContext = getApplicationContext();
        setupList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears and refills the adapter so that items whose availability changed while the screen
        // was hidden appear or disappear.
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(buildItems());
        }
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.csense_item_phone_support);
    }

    private void setupList() {
        // 1. set up list adapter
        adapter = new HtcCareItemAdapter(appContext, buildItems());

        // 2. set up list view
        HtcListView listView = (HtcListView)findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ChinaSupportItemClickListener(this));
    }

    /**
     * Keeps the rows whose ID passes isTabVisible. For example, when the FAQ tab cannot be
     * displayed, the list holds IDs 0, 1, 3 and 4 in that order.
     */
    private ArrayList<Object> buildItems() {

        ArrayList<Object> list = new ArrayList<Object>();

        final int length = items.length;

        for (int i = 0; i < length; i++) {
            final int itemId =(Integer) (items[i][0]);

            final boolean visible = isTabVisible(itemId);

            if (visible){
                final String mainText = getString((Integer)items[i][1]);
                final String subText = getString((Integer)items[i][2]);

                HtcCareItem.TwoLineItem item = new HtcCareItem.TwoLineItem(
                        itemId,
                        mainText,
                        subText
                );
                list.add(item);
            }
        }

        return list;
    }


    /**
     * The product tour, how-tos and FAQ depend on ContentHelper's availability checks;
     * troubleshooting, the diagnostic tool and any other ID are always shown.
     */
    private boolean isTabVisible(int itemId) {
        boolean visible = true;

        switch (itemId) {
            case 0://product tour
                visible = ContentHelper.canDisplayShowMeTab(appContext);
                break;
            case 1://how tos
                visible = ContentHelper.canDisplayHowtos(appContext);
                break;
            case 2://faq
                visible = ContentHelper.canDisplayFaqTab(appContext);
                break;
            default:
                visible = true;
                break;
        }

        return visible;
    }

    /**
     * Only the three tips entries go through openTips and its permission check; troubleshooting
     * and diagnostics start the detail activity directly.
     */
    void handleItemClick(int position) {
        switch (position) {
            case 0://product tour
                openTips("tips_show_me");
                break;
            case 1://how tos
                openTips("tips_how_tos");
                break;
            case 2://faq
                openTips("tips_faq");
                break;
            case 3: //Troubleshoot
                startActivity(ChinaSupportDetailActivity.creatTipsHelpIntent(this, "help_troubleshooting"));
                break;
            case 4://diagnostic tool
                startActivity(ChinaSupportDetailActivity.creatTipsHelpIntent(this, "help_diagnostics_tools"));
                break;
            default:
                break;
        }
    }


    /**
     * For the three tips tags, the required permission is mapped to a request code. When a code
     * exists and handleRequestPermission returns false, the launch stops here, and the
     * ShowDetailTask passed with the request carries the same tag. A code of -1 or a non-tips tag
     * falls through to an immediate start.
     */
    private void openTips(final String destFragment){
        final WeakReference<Activity> weakActivity = new WeakReference<Activity>(this);
        final ShowDetailTask task = new ShowDetailTask(this, destFragment);

        if (destFragment != null
                && (destFragment.equals("tips_show_me")|| destFragment.equals("tips_how_tos")|| destFragment.equals("tips_faq"))){
            String permission = getPermissionFor(destFragment);
            int requestCode = RequestPermissionUtil.getPermissionRequestCode(permission);
            if(requestCode != -1) {
                if (!handleRequestPermission(weakActivity, permission, requestCode, task)) {
                    debug.d(logTag, "Return, doesn't have permision:"+permission);
                    return;
                }
            }
        }

        startActivity(ChinaSupportDetailActivity.creatTipsHelpIntent(this, destFragment));
    }

    /**
     * Get the permission for certain fragment
     * @param fragmentTag fragment tag
     * @return the permission needed, or an empty string if none
     */
    private String getPermissionFor(String fragmentTag) {
        // A null tag and any tag other than the three tips tags both get this empty default.
        String needReuqestPermission = "";
        if( fragmentTag == null ){
            return needReuqestPermission ;
        }

        if (fragmentTag.equals("tips_show_me")) {
            needReuqestPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else if (fragmentTag.equals("tips_how_tos")) {
            needReuqestPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else if (fragmentTag.equals("tips_faq")) {
            needReuqestPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        return needReuqestPermission;
    }

    /**
     * Start detail activity after get the permission
     */
    private static class ShowDetailTask extends RequestPermissionUtil.PendingPermissionTask {

        /**
         * A weak reference, so a pending task does not keep a closed activity in memory.
         */
        private WeakReference<Activity> mWeakActivity;
        /**
         * Always overwritten by the constructor.
         */
        private String fragmentName = "tips_show_me";

        public ShowDetailTask(final Activity activity, String fragmentName) {
            mWeakActivity = new WeakReference<Activity>(activity);
            this.fragmentName = fragmentName;
        }

        @Override
        public void run() {
            if( mWeakActivity == null ){
                debug.d(logTag, "mWeakActivity is null");
                return;
            }
            Activity activity = mWeakActivity.get();
            // Skips the launch when the activity has been collected or is finishing or destroyed,
            // because starting an activity from it would then be pointless or fail.
            if( activity == null || activity.isFinishing() || activity.isDestroyed()){
                debug.d(logTag, "target is null");
                return;
            }
            activity.startActivity(ChinaSupportDetailActivity.creatTipsHelpIntent(activity, fragmentName));
        }
    }

}
