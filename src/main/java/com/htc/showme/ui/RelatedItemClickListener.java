package com.htc.showme.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.htc.showme.ui.refactor.RelatedContent;
import com.htc.showme.utils.Utils;

class RelatedItemClickListener implements DialogInterface.OnClickListener {
	final ArticleActivity articleActivity;
	final Activity activity;

	RelatedItemClickListener(ArticleActivity articleActivity, Activity activity) {
		this.articleActivity = articleActivity;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RelatedContent item = (RelatedContent) articleActivity.relatedContentAdapter.getItem(which);
		if (item.type == RelatedContent.CONTENT_TYPE_VIDEO) {
			Utils.onShowmeVideoLinkClicked(activity, item.videoId);
		} else {
			ArticleActivity.launch(activity, item.uri, null);
		}
	}
}
