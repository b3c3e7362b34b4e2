package com.htc.showme.ui;

/**
 * Recreates the activity without sending any change notification.
 */
class RecreateTask implements Runnable {
	final BaseActivity activity;

	RecreateTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.recreate();
	}
}
