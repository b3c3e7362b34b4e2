/*
 * Lists the user's submitted feedback entries, grouped under category headers. onCreate registers
 * a FeedbackChangeObserver on the feedback provider and creates the AsyncQueryHandler.
 * onCreateView builds the list with its adapter and its click and divider helpers, then starts the
 * first query, so onCreate must have run first. Results arrive in onQueryComplete, which rebuilds
 * two position-aligned lists: the adapter rows and feedbackItems, which FeedbackItemClickListener
 * reads. Provider changes trigger a new query through the observer, guarded by mIsdataProcessing,
 * and onDestroy unregisters the observer.
 */
package com.htc.guide.ChinaSense;

import android.app.Fragment;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.htc.guide.R;
import com.htc.guide.sync.provider.FeedbackContract;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.HtcCareItem;
import com.htc.guide.widget.HtcCareItemAdapter;
import com.htc.lib1.cc.widget.HtcListView;

import java.util.ArrayList;

public class MyFeedbackFragment extends Fragment {
	HtcListView listView;
	private Context mContext;
	private Resources mResources;
	private FeedbackQueryHandler mQueryHandler = null;
	private ContentObserver mChangeObserver = null;
	private LinearLayout mEmpty;
	private HtcCareItemAdapter mAdapter;
	/**
	 * Runs parallel to the adapter rows, with one entry per row including a placeholder per
	 * separator, so a single list position indexes both.
	 */
	ArrayList<FeedbackItem> feedbackItems = new ArrayList<FeedbackItem>();
    /**
     * The column order fixes the cursor indices used in constructFeedbackList: 0 id, 1 post time,
     * 2 category, 3 description, 4 post id.
     */
    private String[] projection = {"_id", "post_time", "category_id", "description", "post_id"};
	/**
	 * Shared with FeedbackChangeObserver, which sets it before a re-query; it is cleared here when
	 * token 1 completes.
	 */
	boolean mIsdataProcessing = false;

	/**
	 * Handles the asynchronous feedback list query.
	 */
	private class FeedbackQueryHandler extends AsyncQueryHandler {

		public FeedbackQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);
			// Token 1 is the one queryFeedbackList starts; any other token is only logged.
			switch (token) {
				case 1:
					constructFeedbackList(cursor);
					mIsdataProcessing = false;
					break;

				default:
					Log.w("MyFeedbackFragment", "onQueryComplete default");
					break;
			}
		}
	}

    private void registerFeedbackObserver() {
		Log.d("MyFeedbackFragment", "registerFeedbackChangeObserver ++");
		
		mChangeObserver = new FeedbackChangeObserver(this, new Handler());
        // Registered on the base URI with descendants included, so a change under any path beneath
        // it notifies the observer. onDestroy unregisters it through the same application context.
        mContext.getContentResolver().registerContentObserver(FeedbackContract.BASE_CONTENT_URI, true, mChangeObserver);
		
		Log.d("MyFeedbackFragment", "registerFeedbackChangeObserver --");
	}

    /** {@inheritDoc} */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Order matters here: registration needs mContext, and the query handler must exist before
		// onCreateView calls queryFeedbackList.
		mContext = getActivity().getApplicationContext();
		registerFeedbackObserver();
		
		mResources = getResources();
		mQueryHandler = new FeedbackQueryHandler(mContext.getContentResolver());
	}

    /** {@inheritDoc} */
    @Override
	public void onDestroy() {
		super.onDestroy();
		mContext.getContentResolver().unregisterContentObserver(mChangeObserver);
	}

    /** {@inheritDoc} */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("MyFeedbackFragment", "onCreateView ++");
		View v = inflater.inflate(R.layout.specific_my_feedback_view, null);
		listView = (HtcListView) v.findViewById(R.id.list);
		// Specify the empty view
		mEmpty = (LinearLayout) v.findViewById(R.id.empty_view);
		
		// The adapter starts empty; rows arrive only after the asynchronous query completes.
		mAdapter = new HtcCareItemAdapter(mContext, new ArrayList<Object>());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new FeedbackItemClickListener(this));
		listView.setDividerController(new FeedbackDividerController(this));
		
		queryFeedbackList();
		
		Log.d("MyFeedbackFragment", "onCreateView --");
		return v;
	}
	
	/**
	 * Holds one feedback row's cursor values. Placeholder instances created for separators keep
	 * their default values.
	 */
	class FeedbackItem {
		public void setFeedbackId(long id) {
			this.feedbackId = id;
		}

		private FeedbackItem() {}

		public long getFeedbackId() {
			return feedbackId;
		}

		public void setCategoryId(int categoryId) {
			this.categoryId = categoryId;
		}

		public long getCategoryId() {
			return categoryId;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}

		public void setPostTime(long postTime) {
			this.postTime = postTime;
		}

		public long getPostTime() {
			return postTime;
		}

		public void setPostId(long postId) {
			this.postId = postId;
		}

		public long getPostId() {
			return postId;
		}

		private long feedbackId;
		private int categoryId;
		private String description;
		private long postTime = 0;
		private long postId;
	}

	private void constructFeedbackList(Cursor cursor) {
		Log.d("MyFeedbackFragment", "constructFeedbackList ++");
		ArrayList<HtcCareItem.BasicItem> items = new ArrayList<HtcCareItem.BasicItem>();
		
		// Cleared first, so a null or empty cursor leaves no stale entries for click lookups.
		feedbackItems.clear();
		if (cursor != null && cursor.getCount() > 0) {
			try {
				// Starting at -1 makes the first row always open a separator. Because the query
				// sorts by category_id, each category gets one separator: categories 3, 3, 5
				// produce separator, entry, entry, separator, entry.
				int categoryId = -1;
				while (cursor.moveToNext()) {
					int cid = cursor.getInt(2);
					if (categoryId != cid) {
						categoryId = cid;
						HtcCareItem.Separator s = new HtcCareItem.Separator(HtcUtil.getCategoryTextById(mContext, categoryId));
						items.add(s);
						/* Just mock data to get correct position, the value doesn't work*/
                        FeedbackItem f = new FeedbackItem();
                        feedbackItems.add(f);
					}

					FeedbackItem fd = new FeedbackItem();

					fd.setFeedbackId(cursor.getLong(0));
					fd.setDescription(cursor.getString(3));
					fd.setCategoryId(cursor.getInt(2));
					fd.setPostTime(cursor.getLong(1));
					fd.setPostId(cursor.getLong(4));
					feedbackItems.add(fd);
					// The adapter row is built from the id and description only; the remaining
					// fields are kept in feedbackItems.
					HtcCareItem.TroubleItem ti = new HtcCareItem.TroubleItem((int) fd.getFeedbackId(), null, fd.getDescription());
					items.add(ti);

					Log.d("MyFeedbackFragment", "constructFeedbackList id =" + fd.getFeedbackId() + ", category id = " + fd.getCategoryId() + ", time =" + fd.getPostTime());
				}
				// The adapter is replaced only after the whole cursor has been read; an exception
				// midway is logged and leaves the adapter's previous rows in place.
				mAdapter.clear();
				mAdapter.addAll(items);
			} catch (Exception e) {
				Log.w("MyFeedbackFragment", "query feedbackdata e = " + e);
			} finally {
				// The cursor is closed here in every case, including when an exception is thrown.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			listView.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
		} else {
			if (cursor != null) {
				cursor.close();
			}
			listView.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
		}

		Log.d("MyFeedbackFragment", "constructFeedbackList --");
	}

	final void queryFeedbackList() {
		Log.d("MyFeedbackFragment", "queryFeedBackMessageList ++");

		// Only rows with question_id 0 are listed, ordered by category so the separators group
		// correctly.
		final String SELECTION = "question_id = 0";
		Log.d("MyFeedbackFragment", "queryFeedBackMessageList where = " + SELECTION);

		final String ORDER = "category_id ASC";
		Log.d("MyFeedbackFragment", "queryFeedBackMessageList order = " + ORDER);

		// Runs asynchronously; the cursor is delivered to onQueryComplete with token 1 and a null
		// cookie.
		mQueryHandler.startQuery(1, null, FeedbackContract.Feedback.CONTENT_URI_FEEDBACKS,
				projection, SELECTION, null, ORDER);

		Log.d("MyFeedbackFragment", "queryFeedBackMessageList --");
	}
}
