/*
 * Shows FAQ entries from the provider in an expandable list. onCreateView builds the list and an
 * adapter over the items list, then starts loader 0, whose cursor arrives in onLoadFinished. There
 * each row becomes a CursorItemInfo in items, the adapter is notified, and the first entry is
 * expanded without animation. onLoaderReset empties the same list again.
 */
package com.htc.showme.ui.fragments;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.MoreExpandableHtcListView;
import com.htc.lib1.cc.widget.OnPullDownListener;
import com.htc.showme.R;
import com.htc.showme.provider.Provider;
import com.htc.showme.ui.FaqExpandableAdapter;
import com.htc.showme.ui.more.CursorItemLinkedList.CursorItemInfo;
import com.htc.showme.utils.SMLog;

import java.util.LinkedList;

/**
 * The lint check is suppressed because of the ActionBarContainer constructor; the empty
 * constructor remains so the framework can recreate the fragment.
 */
@SuppressLint("ValidFragment")
public class FaqFragmentEx extends BaseFragmentEx implements 
LoaderManager.LoaderCallbacks<Cursor>,
OnPullDownListener {

	private static final String TAG = FaqFragmentEx.class.getSimpleName();

	private static final Uri contentUri = Provider.Faq.CONTENT_URI;
	private static final String[] PROJECTION = { "_id", "title", "icon", "uri" };

	private View rootView;
	private Context context;
	private MoreExpandableHtcListView listView = null;
	FaqExpandableAdapter adapter = null;

	/**
	 * This is the same list object passed to the adapter's constructor, so the loader callbacks
	 * refill it in place and never replace it.
	 */
	LinkedList<CursorItemInfo> items;
	
	
	public FaqFragmentEx(){
		super();
	}

	public FaqFragmentEx(ActionBarContainer actionbarContainer) {
		super(actionbarContainer);
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		SMLog.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		SMLog.d(TAG, "onCreateView()");
		rootView = inflater.inflate(R.layout.main_howto, container, false);
		context = getActivity();
		
		listView = (MoreExpandableHtcListView) rootView.findViewById(R.id.expandable_list);
		listView.setOnPullDownListener(this);
		listView.setOnChildClickListener(new FaqFragmentExChildClickListener(this));
		
		items = new LinkedList<CursorItemInfo>();
		adapter = new FaqExpandableAdapter(context, items);
		listView.setAdapter(adapter);
		// Loader id 0 with no arguments; onCreateLoader ignores both and always builds the same
		// query.
		getLoaderManager().initLoader(0, null, this);
		return rootView;
	}

	@Override
	public void onTapTop() {
		if (listView != null && listView.getCount() > 0) {
			listView.setSelection(0);
		}
	}

	@Override
	public void onRefreshUi() {
		// do nothing
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The selection takes only rows of type 3 or 4, sorted by _id, so the list follows
        // insertion order in the provider.
        return new CursorLoader(getActivity(), contentUri, PROJECTION, 
				"(type = 3 OR type = 4)", null, "_id");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Cleared first so a reload replaces the rows rather than appending duplicates.
		items.clear();
		if (cursor.moveToFirst()) {
			do {
				items.add(new CursorItemInfo(CursorItemInfo.getId(cursor), CursorItemInfo.isGroup(cursor), cursor));
			} while (cursor.moveToNext());
		}
		adapter.notifyDataSetChanged();
		// On an empty cursor items.get(0) throws IndexOutOfBoundsException; the catch prints it
		// and the list simply stays empty and collapsed.
		try {
			listView.expandAndSetChildrenWithOutAnimation(items.get(0), adapter.getChildren(0, items.get(0)));
		} catch (Exception e) {
		e.printStackTrace();	
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		items.clear();
		adapter.notifyDataSetChanged();
	}

}
