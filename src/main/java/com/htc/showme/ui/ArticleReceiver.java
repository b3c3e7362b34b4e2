package com.htc.showme.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ArticleReceiver extends BroadcastReceiver {
	final ArticleActivity activity;

	ArticleReceiver(ArticleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The article file lives on external storage, so the page closes once it is gone.
		activity.checkStorageOrFinish();
	}
}
