/*
 * Shows the FAQ list in an expandable pull-down list backed by a cursor loader. onCreateView
 * inflates the layout, wires the pull-down and child-click listeners, and starts loader 0.
 * onCreateLoader queries the FAQ provider for rows of type 3 or 4 ordered by _id, and
 * onLoadFinished rebuilds the item list, notifies the adapter and expands the first entry.
 * Pull-down callbacks go through BaseFragment to the host activity.
 */
package com.htc.showme.ui.fragments;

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

import com.htc.lib1.cc.widget.MoreExpandableHtcListView;
import com.htc.lib1.cc.widget.OnPullDownListener;
import com.htc.showme.R;
import com.htc.showme.provider.Provider;
import com.htc.showme.ui.FaqExpandableAdapter;
import com.htc.showme.ui.more.CursorItemLinkedList.CursorItemInfo;
import com.htc.showme.utils.SMLog;

import java.util.LinkedList;

public class FaqFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, OnPullDownListener {
    private static final String LOG_TAG = FaqFragment.class.getSimpleName();
    
    private static final Uri FAQ_URI = Provider.Faq.CONTENT_URI;

    private Context mContext;
    private View mContentView;
        
    private MoreExpandableHtcListView mListView = null;
    FaqExpandableAdapter mAdapter = null;
    
    /**
     * Columns requested by the loader in onCreateLoader.
     */
    private static final String[] PROJECTION = new String[] {
        "_id",
        "title",
        "icon",
        "uri"
   };
    
    LinkedList<CursorItemInfo> mItems;
    /**
     * Empty: the list refreshes only through the loader callbacks.
     */
    @Override
    public void onRefreshUi() {
    }
    

    /**
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        SMLog.d(LOG_TAG, "onCreate()");
        
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        SMLog.d(LOG_TAG, "onCreateView()");
        mContentView = inflater.inflate(R.layout.main_howto, container, false);
        mContext = (Context)getActivity();
        mListView = (MoreExpandableHtcListView)mContentView.findViewById(R.id.expandable_list);
        mListView.setOnPullDownListener(this);
        mListView.setOnChildClickListener(new FaqFragmentChildClickListener(this));
        mItems = new LinkedList<CursorItemInfo>();
        mAdapter = new FaqExpandableAdapter(mContext, mItems);
        mListView.setAdapter(mAdapter);
        // Loader id 0 is the only loader; initLoader reuses an existing loader across recreation
        // and delivers its data to onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
        return mContentView;
    }
    
    @Override
    public void onTapTop() {
        // Jumps to the first row only when the list has items.
        if(mListView!=null && mListView.getCount()>0) mListView.setSelection(0);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), FAQ_URI, PROJECTION, "(type = 3 OR type = 4)", null, "_id");
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mItems.clear();
        // moveToFirst returns false on an empty cursor, leaving mItems empty.
        if (cursor.moveToFirst()) {
            do {
                mItems.add(new CursorItemInfo(CursorItemInfo.getId(cursor), CursorItemInfo.isGroup(cursor), cursor));
            } while (cursor.moveToNext());
        }
        
        mAdapter.notifyDataSetChanged();
          // On an empty result mItems.get(0) throws, and the catch prints the error, so no group
          // is expanded; otherwise the first item is expanded with its children, without
          // animation.
          try{
              mListView.expandAndSetChildrenWithOutAnimation(mItems.get(0),
                      mAdapter.getChildren(0, mItems.get(0)));
                  } catch (Exception e) {
                 e.printStackTrace();
                     }
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the items built from the old cursor and tells the adapter before the loader
        // releases that cursor.
        mItems.clear();
        mAdapter.notifyDataSetChanged();
    }

}
