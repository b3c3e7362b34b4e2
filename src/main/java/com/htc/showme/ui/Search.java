/*
 * Searches help content through the com.htc.showme content provider. It opens a single hit
 * directly, lists several, and falls back to the guide page when there is none. onCreate picks the
 * path from the launching intent: ACTION_SEARCH starts loader 0 with the "query" extra,
 * ACTION_VIEW starts loader 1 with the EXTRA_SUBJECT value, and any other intent goes to
 * GlobalSearchResult before the activity closes. Loader results reach updateSearchResult through
 * onLoadFinished. Every chosen row, whether picked automatically or clicked, goes through
 * openSearchItem, which starts a how-to article or show-me detail intent. The tap-to-top receiver
 * is registered in onResume and unregistered in onPause, so those two must stay paired.
 */
package com.htc.showme.ui;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarDropDown;
import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.showme.Constants;
import com.htc.showme.R;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

/**
 * After the user types into the search dialog and hits the Go button the Activity will be intent
 * launched and populated based on the search term entered by the user. This class handles query on
 * search term and update search list item view.
 *
 */
public class Search extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener {
    private static final String TAG = Search.class.getSimpleName();

    ActionBarExt actionBar;

    private SearchCursorAdapter adapter = null;
    private HtcListView listView = null;
    /**
     * Comes from the "origin_ID" extra. It is forced to "application" on the view path and
     * defaults to "search" when a how-to item opens. It is forwarded as the "origin_ID" extra of
     * the article intent.
     */
    private String originId = null;
    /**
     * Latest cursor delivered by the loader; updateSearchResult reads its row count.
     */
    private Cursor cursor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // KDDI and Japan builds hand off to the support web and return before any layout, receiver
        // or loader is set up.
        if (true == Utils.isKddiSku() || true == Utils.isJapanProject()) {
            SMLog.i(TAG, "[onCreate] KDDI or Japan sku, go to JP support web");
            Utils.goJapanSupportWeb(this);
            finish();
            return;
        }

        this.setContentView(R.layout.main_contextual_help);

        View view = findViewById(R.id.search_main);
        if (null != view) {
            view.setFitsSystemWindows(true);
        }

        // set up action bar
        actionBar = new ActionBarExt(getWindow(), getActionBar());
        ActionBarContainer customContainer = actionBar.getCustomContainer();
        ActionBarDropDown actionBarDropDown = new ActionBarDropDown(this);
        customContainer.addCenterView(actionBarDropDown);
        actionBarDropDown.setPrimaryText(R.string.nn_tips_help);
        this.setThemeColor();

        Intent intent = getIntent();

        originId = intent.getStringExtra("origin_ID");

        listView = (HtcListView) findViewById(R.id.search_list);
        listView.setOnItemClickListener(this);
        // The receiver and filter are only built here; registration waits for onResume.
        tapToTopReceiver = new TapToTopReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_TAP_TO_TOP);
        // The adapter starts without a cursor and shows rows only after updateSearchResult hands
        // it a result with more than one row.
        adapter = new SearchCursorAdapter(this, null);
        listView.setAdapter(adapter);

        // the query includes "Intent.ACTION_SEARCH"
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // launch the loader to search the help data
            getLoaderManager().restartLoader(0, null, this);
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // Loader id 1 is answered in onCreateLoader with a subject_path query.
            getLoaderManager().restartLoader(1, null, this);
            originId = "application";
        } else {
            // The intent is neither a search nor a view, so GlobalSearchResult.openContent handles
            // it and this screen closes.
            GlobalSearchResult.openContent(intent, this, originId);
            finish();
        }
    }

    @Override
    public boolean PermissionRule(Context context) {
        // Returns false for any context.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If storage is not mounted, startMainActivity runs, and in this class that also finishes
        // the search screen.
        if (!mIsThemeChangedForChild && !isHtcFontSizeChanged(Search.this, mHtcFontscale)) {
            String sdcardState = Environment.getExternalStorageState();
            if (false == sdcardState.equals(Environment.MEDIA_MOUNTED)) {
                SMLog.w(TAG, "no Sd card mounted");
                startMainActivity();
            }
        } else {
            mIsThemeChangedForChild = false;
        }
        // The broadcast-permission argument accepts tap-to-top broadcasts only from senders
        // holding com.htc.permission.APP_PLATFORM.
        registerReceiver(tapToTopReceiver, intentFilter, "com.htc.permission.APP_PLATFORM", null);
    }

    @Override
    protected void onPause() {
        // Undoes the registration made in onResume. Unregistering a receiver that was not
        // registered throws on Android.
        unregisterReceiver(tapToTopReceiver);
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter returns {intent action, data uri}, or two nulls for a position it cannot
        // reach. openSearchItem ignores the null case.
        String[] itemData = (String[]) adapter.getItem(position);
        openSearchItem(itemData);
        // In view mode the list stays open after an item opens, so another topic can be picked;
        // search mode closes it.
        if (!Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            finish();
        }
    }

    @Override
    public void startMainActivity() {
        super.startMainActivity();
        finish();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {
            case 0:
                String query = getIntent().getStringExtra("query");
                // Encoding keeps the query in one path segment; for example, "wi fi" becomes
                // search_suggest_query/wi%20fi.
                Uri uri = Uri.parse("content://com.htc.showme/search_suggest_query/" + Uri.encode(query));
                loader = new CursorLoader(this, uri, null, null, null, null);
                break;

            case 1:
                String string = getIntent().getStringExtra(Intent.EXTRA_SUBJECT);
                // A missing or empty subject leaves the loader null.
                if (null != string && !"".equals(string)) {
                    SMLog.i(TAG, "receive intent to show the contextual help of \"" + string + "\"");
                    uri = Uri.parse("content://com.htc.showme/subject_path/" + string);
                    loader = new CursorLoader(this, uri, null, null, null, null);
                }
                break;

            default:
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor newCursor) {
        // A null cursor or loader means there is nothing to show, so the activity closes instead
        // of updating the list.
        if (newCursor != null && loader != null) {
            cursor = newCursor;
            updateSearchResult();
        } else {
            // if we don't have any results at all, finish this activity.
            finish();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor from the list without closing it.
        adapter.swapCursor(null);
    }

    @Override
    protected void setActionBarTextureDrawable(Drawable drawable) {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Chooses by row count. With 0 rows it shows the guide page and closes. With 1 row it opens
     * that result directly and closes. With 2 or more rows it fills the list and stays open.
     */
    public void updateSearchResult() {

        int size = cursor.getCount();

        switch (size) {
            case 0:
                // finish the activity as we don't have any results to show
                showHelpGuide();
                finish();
                break;

            case 1:
                if (cursor.moveToFirst()) {
                    // Reads the action and data uri of the only row.
                    String[] itemData = SearchCursorAdapter.getItem(cursor);
                    openSearchItem(itemData);
                }
                finish();
                break;

            default:
                if (size > 1) {
                    // update listview
                    adapter.changeCursor(cursor);
                }
                break;
        }
    }

    /**
     * Shows the guide page, using the user-agreement variant while Utils says that dialog is still
     * needed.
     */
    private void showHelpGuide() {
        if (Utils.needShowUserAgreeDialog(this)) {
            Utils.showGuidePageWithUserAgree(this, 1);
        } else {
            Utils.showGuidePage(this, 1);
        }
    }

    /**
     * itemData[0] is the intent action and itemData[1] the data uri. A how-to item queries its uri
     * and opens the article named by the "uri" column of the first row; an empty value shows the
     * guide page instead. A show-me item passes its data uri straight to the detail screen. Any
     * other action opens nothing.
     */
    private void openSearchItem(String[] itemData) {
        if(itemData == null || itemData[0] == null) {
            return;
        }

        Intent intent = new Intent();
        if ("com.htc.showme.HOWTO".equals(itemData[0])){
            intent.setAction("com.htc.showme.HOWTOARTICLE");
            if (itemData[1] != null) {
                final ContentResolver resolver = getContentResolver();
                // A local cursor that shadows the field; it is closed once its first row is read.
                Cursor cursor = resolver.query(Uri.parse(itemData[1]), null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        String uri = Utils.getString(cursor, "uri");
                        if (!TextUtils.isEmpty(uri)) {
                            // The default is set once and kept for later items opened from the
                            // same screen.
                            if (originId == null) {
                                originId = "search";
                            }
                            intent.putExtra("origin_ID", originId);
                            intent.putExtra("contextual_help",
                                    "from_contextual_help");
                            intent.putExtra("howto_uri", uri);
                            Utils.startSafeIntent(this, intent);
                        } else {
                            showHelpGuide();
                        }
                    }
                    cursor.close();
                }
            }
        } else if ("com.htc.showme.SHOWME".equals(itemData[0])) {
            intent.setAction("com.htc.showme.SHOWMEDETAIL");
            if (itemData[1] != null) {
                intent.putExtra("showmedetail_item_uri", itemData[1]);
                Utils.startSafeIntent(this, intent);
            } else {
                // Without a data uri the guide page is shown. Both branches end in the
                // user-agreement variant when it is required, because showHelpGuide repeats the
                // same check.
                if (Utils.needShowUserAgreeDialog(this)) {
                    Utils.showGuidePageWithUserAgree(this, 1);
                } else {
                    showHelpGuide();
                }
            }
        }
    }

    private BroadcastReceiver tapToTopReceiver;
    private IntentFilter intentFilter;

    /**
     * Scrolls the results back to the first row when a tap-to-top broadcast arrives, but only
     * while the list has rows.
     */
    class TapToTopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constants.ACTION_TAP_TO_TOP.equals(intent.getAction())) {
                /* Back to top of listView */
                SMLog.d(TAG, "ACTION_TAP_TO_TOP");
                if (listView != null && listView.getCount() > 0) {
                    SMLog.d(TAG, "start back to top");
                    listView.setSelection(0);
                }
            }
        }
    }
}
