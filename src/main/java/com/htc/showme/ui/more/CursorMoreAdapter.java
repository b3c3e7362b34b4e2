/*
 * Abstract expandable-list adapter whose top-level items come from a CursorItemLinkedList and
 * whose children come from a cursor the subclass supplies for each group. The adapter makes itself
 * the list's listener. Each reload of the list then posts notifyDataSetChanged through a handler
 * instead of calling it inside the observer callback. Children are read into a new fixed-cursor
 * list on each getChildren call, using the same GroupRule, so they do not follow later data
 * changes. Subclasses create and bind the group and child views.
 */
package com.htc.showme.ui.more;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.htc.lib1.cc.widget.MoreExpandableBaseAdapter;
import com.htc.lib1.cc.widget.MoreExpandableItemInfo;
import com.htc.showme.ui.more.CursorItemLinkedList.CursorItemInfo;
import com.htc.showme.ui.more.CursorItemLinkedList.GroupRule;
import com.htc.showme.ui.more.CursorItemLinkedList.Listener;

import java.util.LinkedList;

public abstract class CursorMoreAdapter extends MoreExpandableBaseAdapter implements Listener {
	protected CursorItemLinkedList mCursorItemLinkedList = null;
	protected Context mContext = null;
	private GroupRule groupRule = null;
	/**
	 * Built in the constructor with no looper argument, so it posts to the constructing thread's
	 * looper, and that thread must have one.
	 */
	private Handler handler = null;
	
	@Override
	public void dataSetInvalidated() {
		//no handling
	}
	
	@Override
	public void dataSetChanged() {
		//notify through the handler instead of directly
		handler.post(new NotifyDataSetTask(this));
	}
	
	public CursorMoreAdapter(Context context, GroupRule groupRule, CursorItemLinkedList cursorItemLinkedList) {
		super(context, cursorItemLinkedList);
		this.mCursorItemLinkedList = cursorItemLinkedList;
		// The list holds one listener, so this replaces any adapter set on it before.
		this.mCursorItemLinkedList.setListener( this );
		this.mContext = context;
		this.handler = new Handler();
		this.groupRule = groupRule;
	}
	
	@Override
	public LinkedList<? extends MoreExpandableItemInfo> getChildren(int listPosition, MoreExpandableItemInfo info) {
		Cursor cursor = getChildrenCursor(listPosition, info);
		// No context or provider is given, so this child list is read once, its cursor is closed
		// and no observer is registered.
		return new CursorItemLinkedList(cursor, groupRule);
	}
	
	protected abstract Cursor getChildrenCursor(int listPosition, MoreExpandableItemInfo info);

	/**
	 * Stops the reloads of the adapter's list, once the view that shows it is gone.
	 */
	public void release() {
		// Only the top-level list observes changes, so this is the only release needed.
		mCursorItemLinkedList.release();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,ViewGroup parent) {
		CursorItemInfo cursorItemInfo = getChild(groupPosition, childPosition);
		
		if(view == null) {
			// A new view is created only when none is recycled; binding happens on every call.
			view = newChildView(mContext, cursorItemInfo, isLastChild, parent);
		}
		
		bindChildView(view, mContext, cursorItemInfo, isLastChild);
		
		return view;
	}
	
	public CursorItemInfo getChild(int groupPosition, int childPosition) {
		// The library packs the group and child positions into one position used to look up the
		// item; the cast assumes every item is a CursorItemInfo.
		return (CursorItemInfo) getItem(MoreExpandableItemInfo.getPosition(groupPosition, childPosition));
	}
	
	protected abstract View newChildView(Context context, CursorItemInfo cursorItemInfo, boolean isLastChild, ViewGroup parent);
	
	protected abstract void bindChildView(View view, Context context, CursorItemInfo cursorItemInfo, boolean isLastChild);
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view,ViewGroup parent) {
		CursorItemInfo cursorItemInfo = (CursorItemInfo) getItem(groupPosition);
		
		if(view == null) {
			view = newGroupView(mContext, cursorItemInfo, isExpanded, parent);
		}
		
		bindGroupView(view, mContext, cursorItemInfo, isExpanded);
		
		return view;
	}
	
	protected abstract View newGroupView(Context context, CursorItemInfo cursorItemInfo, boolean isExpanded, ViewGroup parent);
	
	protected abstract void bindGroupView(View view, Context context, CursorItemInfo cursorItemInfo, boolean isExpanded);
}
