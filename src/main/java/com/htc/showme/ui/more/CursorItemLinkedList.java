/*
 * Holds the rows of a cursor as a linked list of expandable item infos, where each row becomes a
 * CursorItemInfo and a GroupRule marks it as a group or not. A list built from a given cursor
 * reads it once in the constructor. A list built from a CursorProvider queries it at once and
 * registers a content observer on the provider's URI. Each change then clears the list, re-queries
 * and tells the listener. Both paths copy the rows through addItems, which closes the cursor
 * afterwards. release must be called to unregister the observer.
 */
package com.htc.showme.ui.more;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.htc.lib1.cc.widget.MoreExpandableItemInfo;
import com.htc.showme.utils.SMLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

public class CursorItemLinkedList extends LinkedList<MoreExpandableItemInfo> {
	private static final String logTag = CursorItemLinkedList.class.getSimpleName();
	/**
	 * collectItems calls isGroup on this rule for every row, so a non-empty cursor needs a
	 * non-null rule.
	 */
	private GroupRule groupRule = null;
	public interface Listener {
		public void dataSetChanged();
		public void dataSetInvalidated();
	}
	
	public interface CursorProvider {
		public Uri getLinkedCursorUri();
		public Cursor getLinkedCursor(Context context);
	}
	
	public static interface GroupRule {
		public boolean isGroup(Cursor cursor);
	}
	
	private Listener listener = null;
	private CursorProvider cursorProvider = null;
	/**
	 * Created for every list, but registered only by the constructor that takes a CursorProvider.
	 */
	private LinkedCursorObserver observer = new LinkedCursorObserver();
	/**
	 * Stays null for lists built from a given cursor, which is how release knows there is no
	 * observer to unregister.
	 */
	private Context context = null;
	private class LinkedCursorObserver extends ContentObserver {
		public LinkedCursorObserver() {
			// A main-looper handler runs onChange on the UI thread, where the list is also read.
			super(new Handler(Looper.getMainLooper()));
		}
		
		@Override
		public boolean deliverSelfNotifications() {
			// Returning true means a change notified with this same observer passed as the source
			// still triggers a reload.
			return true;
		}
		
		@Override
		public void onChange(boolean selfChange) {
			SMLog.i(logTag, "onChange() , clear the list and re-init ");
			// addItems appends, so without this clear every change would add the rows a second
			// time.
			CursorItemLinkedList.this.clear();
			// Only the provider constructor registers this observer, so cursorProvider is set
			// whenever this runs.
			CursorItemLinkedList.this.reload();
			
			if(listener!=null) {
				listener.dataSetChanged();
			}
		}
		
	}
	
	/**
	 * Copies one row's values out of the cursor, so the cursor can be closed once all rows are
	 * read.
	 */
	public static class CursorItemInfo extends MoreExpandableItemInfo {
		private int itemId = -1;
		private String title = null;
		private String iconName = null;
		private String url = null;
		private int type;
		
		public CursorItemInfo(long pos, boolean isGroup) {
			super(pos, isGroup);
			// An item made without a cursor gets id 0 rather than the field's -1; its other fields
			// stay null or 0.
			itemId = 0;
		}
		
		/**
		 * Matches the url column read in readCursor.
		 */
		public static final int URI_COLUMN_INDEX = 1;
		public CursorItemInfo(long orgid, boolean isgroup, Cursor cursor) {
			super(orgid,isgroup);
			readCursor(cursor);
		}
		
		private void readCursor(Cursor cursor) {
			//the order of the columns must follow the query order 
			this.itemId = cursor.getInt(0);
			// Column layout read here is 0 id, 1 url, 2 icon name, 3 title and 8 type.
			this.title = cursor.getString(3);
			this.iconName = cursor.getString(2);
			this.url = cursor.getString(1);
			this.type = cursor.getInt(8);
		}
		
		public int getID() {
			return this.itemId;
		}
		
		public String getIconName(String folder) {
			// Plain concatenation: folder "icons/" and icon "a.png" give "icons/a.png", so the
			// folder must carry its own separator; a null or empty icon name gives null.
			return TextUtils.isEmpty(this.iconName) ? null : folder+iconName;
		}
		
		public String getTitle() {
			return title;
		}
		
		public String getUrl() {
			return url;
		}
		
		public int getType() {
			return type;
		}
		
		public static int getId(Cursor cursor) {
			return cursor.getInt(0);
		}
		
		public static boolean isGroup(Cursor cursor) {
			int type = cursor.getInt(8);
			// Type values 2 and 3 count as groups; every other value does not.
			return type == 3 || type==2;
		}
	}
	
	public CursorItemLinkedList(Cursor cursor, GroupRule groupRule) {
		//use exist cursor, and we should add items immediately
		this.groupRule = groupRule;
		// The given cursor is closed here, so the caller must not use it afterwards.
		addItems(cursor);
	}
	
	//use dynamic cursor
	public CursorItemLinkedList(Context context, CursorProvider provider, GroupRule groupRule ) {
		//initialized from dynamic cursor
		this.context = context;
		this.cursorProvider = provider;
		this.groupRule = groupRule;
		
		// The first load happens before the observer is registered, so no listener call comes with
		// it.
		reload();
		
		// Passing true also reports changes to URIs below the provider's URI.
		context.getContentResolver().registerContentObserver(cursorProvider.getLinkedCursorUri(), true, observer);
	}
	
	private synchronized Collection<? extends MoreExpandableItemInfo> collectItems(Cursor cursor, GroupRule groupRule) {
		ArrayList<MoreExpandableItemInfo> list = new ArrayList<MoreExpandableItemInfo>();
		MoreExpandableItemInfo info;
		// An empty cursor makes moveToFirst return false and yields an empty list.
		if(cursor.moveToFirst()) {
			do {
				// The 0-based row position becomes the item's position value.
				info = new CursorItemInfo(cursor.getPosition(), groupRule.isGroup(cursor), cursor);
				list.add(info);
			} while(cursor.moveToNext());
		}
		
		return list;
	}
	
	private void reload() {
		Cursor cursor = cursorProvider.getLinkedCursor(context);
		addItems(cursor);
	}
	
	private void addItems(Cursor cursor) {
		addAll(collectItems(cursor, groupRule));
		cursor.close();
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Unregisters the observer of a list built from the dynamic cursor. The resolver holds the
	 * observer, and through it the list, so finalize alone never runs while it is registered.
	 */
	public void release() {
		// Lists built from a given cursor never registered the observer, so there is nothing to
		// undo.
		if(context!=null) {
			context.getContentResolver().unregisterContentObserver(observer);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		release();
		clear();
	}
}
