/*
 * Calls notifyDataSetChanged on the adapter it was given when run.
 */
package com.htc.showme.ui.more;

class NotifyDataSetTask implements Runnable {
	final CursorMoreAdapter adapter;
	
	NotifyDataSetTask(CursorMoreAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
}
