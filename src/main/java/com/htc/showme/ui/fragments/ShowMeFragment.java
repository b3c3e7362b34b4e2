/*
 * Lists ShowMe videos from the content provider and opens the detail screen or playback on taps. A
 * cursor loader fills the list's cursor adapter. Item clicks launch the detail screen, and the
 * play-icon handler launches the video player. On each pause, the current default locale language
 * is saved to private preferences.
 */
package com.htc.showme.ui.fragments;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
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

import com.htc.lib1.cc.widget.HtcListView;
import com.htc.showme.R;
import com.htc.showme.provider.Provider;
import com.htc.showme.ui.ShowMeCursorAdapter;
import com.htc.showme.ui.ShowMeDetail;
import com.htc.showme.ui.VideoPlayer;
import com.htc.showme.utils.SMLog;

import java.util.Locale;

/**
 * Fragment showing the ShowMe list.
 */
public class ShowMeFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    private static final Uri CONTENT_URI = Provider.Showme.CONTENT_URI;
    private static final String TAG = ShowMeFragment.class.getSimpleName();
    /**
     * A single _id column, used only for the empty placeholder cursor.
     */
    private static final String[] PROJECTION = new String[] { "_id" };

    private Context context;
    private HtcListView listView = null;
    private ShowMeCursorAdapter cursorAdapter = null;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SMLog.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_showme_fragment, container, false);
        listView = (HtcListView) rootView.findViewById(R.id.showme_list);
        // The adapter is built only once per fragment instance, and each new list view is given it.
        // It starts on an empty cursor with an _id column, so the list can bind before the loader
        // delivers data.
        if (cursorAdapter == null) {
            ShowMeCursorAdapter.YoutubeUtilWrapper ytbWrapper = new ShowMeYoutubeWrapper(this);
            cursorAdapter = new ShowMeCursorAdapter(context,
                    new MatrixCursor(PROJECTION), ytbWrapper);
        }
        listView.setAdapter(cursorAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnPullDownListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses loader id 0; on re-creation, the loader manager reuses an existing loader with that
        // id instead of creating a new one.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onPause() {
        // Saved before super.onPause on every pause, even if the locale did not change.
        saveLocalePreference();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri baseUri = CONTENT_URI;
        // Null projection, selection, arguments and sort order mean every column and row of the
        // ShowMe URI, in the provider's default order.
        return new CursorLoader(getActivity(), baseUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the previous cursor; the loader owns and closes the cursors it
        // delivers.
        cursorAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes its cursor.
        cursorAdapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The adapter's item must be an Integer video id; a value of -1 opens nothing.
        int videoId = (Integer) cursorAdapter.getItem(position);
        if (videoId != -1) {
            ShowMeDetail.launch(context, videoId);
        }
    }

    String currentLocaleLanguage() {
        return Locale.getDefault().getLanguage();
    }

    void saveLocalePreference() {
        String pref_id = "pref_last_locale";
        SharedPreferences prefs = context.getSharedPreferences("locale_str_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(pref_id, currentLocaleLanguage());
        // apply() writes asynchronously, so the pause is not held up by disk I/O.
        prefsEditor.apply();
    }

    @Override
    public void onRefreshUi() {

    }

    public void onVideoItemPlayClick(View path) {
        // The clicked view's tag must hold the video path as a String, or the cast fails.
        VideoPlayer.launchVideo((String) path.getTag(), getActivity());
    }

    @Override
    public void onTapTop() {
        // An empty list is left alone; otherwise the list jumps to the first row.
        if (listView != null && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

}
