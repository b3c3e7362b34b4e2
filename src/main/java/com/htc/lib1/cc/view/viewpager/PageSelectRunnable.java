/*
 * Deferred page selection: holds an adapter, tab key, container and position, and when run makes
 * that tab the adapter's primary item.
 */
package com.htc.lib1.cc.view.viewpager;

import android.view.ViewGroup;

class PageSelectRunnable implements Runnable {
	final HtcTabFragmentPagerAdapter adapter;
	final String key;
	final ViewGroup container;
	final int position;
	
	PageSelectRunnable(HtcTabFragmentPagerAdapter adapter, String key, ViewGroup container, int postion){
		this.adapter = adapter;
		this.key = key;
		this.container = container;
		this.position = postion;
	}
	
	public void run() {
		// The tab is looked up by key only at run time, so a tab removed after posting is skipped.
		HtcTabFragmentPagerAdapter.TabSpec tab = adapter.tabSpecs.get(key);
		if(tab != null)
			adapter.setPrimaryItem(container, position, tab);
	}
}
