/*
 * Shows the ShowMe video list in the fragment variant that takes an action bar container. Its
 * cursor loader feeds one cursor adapter. Item clicks open the detail screen, the play handler
 * starts the video player, and activity results are first offered to the YouTube helper. Each
 * pause stores the default locale's language in the locale preferences before the base class
 * pauses.
 */
package com.htc.showme.ui.fragments;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.showme.R;
import com.htc.showme.provider.Provider;
import com.htc.showme.ui.ShowMeCursorAdapter;
import com.htc.showme.ui.ShowMeDetail;
import com.htc.showme.ui.VideoPlayer;
import com.htc.showme.ui.YoutubeUtil;
import com.htc.showme.utils.SMLog;

import java.util.Locale;

/**
 * Fragment showing the ShowMe list.
 */
public class ShowMeFragmentEx extends BaseFragmentEx implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener {

    private static final Uri CONTENT_URI = Provider.Showme.CONTENT_URI;
    private static final String TAG = ShowMeFragmentEx.class.getSimpleName();
    private static final String[] PROJECTION = new String[] { "_id" };
    private Context context;
    private HtcListView listView = null;
    private ShowMeCursorAdapter cursorAdapter = null;
    private View rootView;

    public ShowMeFragmentEx() {
        super();
    }

    public ShowMeFragmentEx(ActionBarContainer actionBarContainer) {
        super(actionBarContainer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SMLog.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base method's return value is discarded; the fragment's own inflated layout is
        // returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.main_showme_fragment, container, false);
        listView = (HtcListView) rootView.findViewById(R.id.showme_list);
        // The adapter is built only once per fragment instance, and each new list view is given it.
        // It starts on an empty cursor with an _id column, so the list can bind before the loader
        // delivers data.
        if (cursorAdapter == null) {
            ShowMeCursorAdapter.YoutubeUtilWrapper ytbWrapper = new ShowMeExYoutubeWrapper(this);
             cursorAdapter = new ShowMeCursorAdapter(context, new MatrixCursor(PROJECTION),
             ytbWrapper);
        }
        listView.setAdapter(cursorAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnPullDownListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loader id 0 ties this fragment to a single cursor loader, which the loader manager
        // reuses across re-creation.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The YouTube helper sees each result before the base class does.
        YoutubeUtil.handleYoutubeResult(mActivity, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        // Records the current locale language under pref_last_locale before the base pause.
        checkUpdateWhenSyncronizable();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri baseUri = CONTENT_URI;
        // Fetches all columns and rows of the ShowMe URI, in the provider's default order.
        return new CursorLoader(getActivity(), baseUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The previous cursor is not closed here; the loader closes the cursors it delivered.
        cursorAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the adapter so it holds no cursor the loader is about to close.
        cursorAdapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The position maps to an Integer video id from the adapter; -1 skips launching.
        int videoId = (Integer) cursorAdapter.getItem(position);
        if (videoId != -1) {
            ShowMeDetail.launch(context, videoId);
        }
    }

    String checkUpdateWhenOpened() {
        // Returns only the language code of the default locale, for example en, without the
        // country.
        return Locale.getDefault().getLanguage();
    }

    void checkUpdateWhenSyncronizable() {
        String pref_id = "pref_last_locale";
        SharedPreferences prefs = context.getSharedPreferences("locale_str_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(pref_id, checkUpdateWhenOpened());
        prefsEditor.apply();
    }

    // Users click on the play icon to start playing the video.
    public void onVideoItemPlayClick(View path) {
        // The play view's tag is cast to String and passed to the video player.
        VideoPlayer.launchVideo((String) path.getTag(), getActivity());
    }

    @Override
    public void onRefreshUi() {

    }

    @Override
    public void onTapTop() {
        if (listView != null && listView.getCount() > 0) {
            // Scrolls to the first row only when the list exists and has rows.
            listView.setSelection(0);
        }
    }
}
