package com.htc.showme.ui;

import android.view.View;

class BackUpClickListener implements View.OnClickListener {
	final ArticleActivity activity;

	BackUpClickListener(ArticleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The action bar's back-up arrow behaves like the back key.
		activity.onBackPressed();
	}
}
