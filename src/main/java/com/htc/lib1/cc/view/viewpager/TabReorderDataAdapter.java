/*
 * Backs the tab reorder screen with a working copy of the pager adapter's tab order plus pending
 * visibility changes. Moves and visibility toggles change only this copy and the override map, and
 * observers registered here are told of moves. onExit(true) writes the order and visibilities back
 * into the adapter's lists, refreshes each tab's menu entry and notifies the adapter;
 * onExit(false) drops the pending edits. Titles, page counts, removability and modes are read
 * straight from the adapter.
 */
package com.htc.lib1.cc.view.viewpager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.widget.Toast;

import com.htc.lib1.cc.R;
import com.htc.lib1.cc.view.tabbar.TabReorderFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TabReorderDataAdapter implements TabReorderFragment.TabReorderAdapter {
	final HtcTabFragmentPagerAdapter adapter;
	private DataSetObservable observable;
	private List<String> tabKeys;
	private Map<String, Boolean> visibilityOverrides;
	private Toast toast;
	TabReorderDataAdapter(HtcTabFragmentPagerAdapter adapter){
		this.adapter = adapter;
		this.observable = new DataSetObservable();
		// Copied so that edits stay pending until they are applied on exit.
		this.tabKeys = new ArrayList<String>(this.adapter.orderedTabs);
		// Maps tab keys to pending visibility; keys without an entry use their spec's stored flag.
		this.visibilityOverrides = new HashMap<String, Boolean>();
	}

	public int getCount() {
		return tabKeys.size();
	}
	public void notifyDataChanged() {
		observable.notifyChanged();
	}
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}	
	public CharSequence getPageTitle(int position) {
		return adapter.tabSpecs.get(tabKeys.get(position)).title;
	}
	public int getPageCount(int position) {
		return adapter.tabSpecs.get(tabKeys.get(position)).pageCount;
	}
	public boolean isAutomotiveMode() {
		return adapter.isAutomotiveMode();
	}
	public boolean isVisible(int position) {
		String key = tabKeys.get(position);
		// A pending override wins over the spec's stored flag.
		return visibilityOverrides.containsKey(key) ? visibilityOverrides.get(key) : adapter.tabSpecs.get(key).visible; 
	}
	public boolean isRemoveable(int position) {
		return adapter.tabSpecs.get(tabKeys.get(position)).removable;
	}
	public boolean isCNMode() {
		return adapter.isCNMode();
	}
	public void onMove(int from, int to) {
		// Remove-then-insert shifts the tabs in between; for example, keys [A,B,C] with from 0 and
		// to 2 become [B,C,A].
		tabKeys.add(to, tabKeys.remove(from));
		notifyDataChanged();
	}
	public void onExit(boolean apply) {
		if(apply){
			// The order is replaced wholesale and the visible list is rebuilt from it, so both
			// follow the edited order.
			adapter.orderedTabs.clear();
			adapter.orderedTabs.addAll(tabKeys);
			adapter.visibleTabs.clear();
			for(String key : adapter.orderedTabs){
				HtcTabFragmentPagerAdapter.TabSpec spec = adapter.tabSpecs.get(key);
				if(visibilityOverrides.containsKey(key)){
					spec.visible = visibilityOverrides.get(key);
					// A tab being hidden gets an extra menu refresh with true before the refresh
					// with false that every tab gets below.
					if(!spec.visible)
						adapter.refreshTabMenu(spec, true);
				}
				if(spec.visible)
					adapter.visibleTabs.add(key);
				adapter.changedTabs.add(key);
				adapter.refreshTabMenu(spec, false);
			}
			adapter.notifyDataSetChanged();
		}
	}
	public boolean onVisibilityChanged(int position, boolean isVisible) {
		String key = tabKeys.get(position);
		if(!isVisible){
			int count = getCount(), realVisible = 0;
			for(int idx = 0; idx < count; ++ idx)
				if(isVisible(idx)) ++ realVisible;
			// Hiding is refused when at most one tab is visible, so at least one remains; with
			// exactly two visible, it goes ahead but shows a warning.
			if(realVisible <= 1){
				// A single toast instance is created once and then reused with its text swapped.
				if(toast == null)
					toast = Toast.makeText(adapter.context, R.string.unremovable_warning_text, Toast.LENGTH_LONG);
				else
					toast.setText(R.string.unremovable_warning_text);
				toast.show();
				return false;
			}else if(realVisible == 2){
				if(toast == null)
					toast = Toast.makeText(adapter.context, R.string.tab_remove_dialog_message, Toast.LENGTH_LONG);
				else
					toast.setText(R.string.tab_remove_dialog_message);
				toast.show();
			}
		}
		// A toggle whose key already has an override removes it instead of storing a new one; for
		// example, hiding then showing a tab leaves no entry.
		if(visibilityOverrides.containsKey(key))
			visibilityOverrides.remove(key);
		else
			visibilityOverrides.put(key, isVisible);
		// True tells the caller the change was accepted.
		return true;
	}
}
