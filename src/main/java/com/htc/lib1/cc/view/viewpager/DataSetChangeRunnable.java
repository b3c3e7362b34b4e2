/*
 * Wraps the adapter's data-set change notification in a Runnable so it can be posted to run later.
 */
package com.htc.lib1.cc.view.viewpager;

class DataSetChangeRunnable implements Runnable {
	final HtcTabFragmentPagerAdapter adapter;
	DataSetChangeRunnable(HtcTabFragmentPagerAdapter adapter){
		this.adapter = adapter;
	}
	public void run() {
		adapter.notifyDataSetChanged();
	}
}
