/*
 * Handles an intent from global search: it records the intent's origin_ID extra and hands the
 * intent to a GlobalSearchRunnable on a separate thread. openIntent opens the content and then
 * finishes the activity. The static openContent resolves two actions: for HOWTO it reads the row
 * at the intent's data uri and opens its article, or the guide page when the row has no uri; for
 * SHOWME it finds the entry whose stream_id equals the data string and opens its detail screen.
 * Any other action launches nothing and returns false.
 */
package com.htc.showme.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.htc.lib1.theme.NavBarColorUtil;
import com.htc.showme.provider.Provider;
import com.htc.showme.utils.Utils;

// to handle the intent from global search
public class GlobalSearchResult extends Activity {
    /**
     * Null when the intent has no origin_ID extra; openContent then passes "search" as the origin.
     */
    private String originId;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent fromGlobalSearchintent = getIntent();
            originId = fromGlobalSearchintent.getStringExtra("origin_ID");
            // The intent is handled off the calling thread.
            Utils.runInSeparateThread(new GlobalSearchRunnable(this, fromGlobalSearchintent));
            NavBarColorUtil.setNavBarBkg(getWindow());
    }

	/**
	 * Finishes right after launching, so this activity never stays in the back stack as a visible
	 * screen.
	 */
	final void openIntent(Intent intent) {
            openContent(intent, this, originId);
            finish();
    }

	public static boolean openContent(Intent intent, Activity naContext, String onStartOriginId) {
            boolean notFound = false;
            if ("com.htc.showme.HOWTO".equals(intent.getAction())) {
                    Uri mUri = intent.getData();
                    if (mUri != null) {
                            // Set before the query, so a HOWTO intent with a non-null uri returns
                            // true even when the cursor is null or empty.
                            notFound = true ;
                            Cursor mCursor = naContext.getContentResolver().query(mUri, null, null, null, null);
                            if (mCursor != null) {
                                    if (mCursor.moveToFirst()) {
                                            final String url = Utils.getString(mCursor, "uri");
                                            if (!TextUtils.isEmpty(url)) {
                                                    ArticleActivity.launch(naContext, url, onStartOriginId == null? "search" : onStartOriginId);
                                            }
                                            else {
                                                    // A row with a null or empty uri column opens guide
                                                    // page 1 instead of an article.
                                                    Utils.showGuidePage(naContext, 1);
                                            }
                                    }
                                    mCursor.close();
                            }
                    }
            } else if ("com.htc.showme.SHOWME".equals(intent.getAction())) {
                    String guid = intent.getDataString();
                    if (guid != null) {
                            // Only _id is read. The data string is matched against stream_id
                            // through a bound argument.
                            Cursor mCursor = naContext.getContentResolver().query(Provider.Showme.CONTENT_URI, new String[] {"_id"}, "stream_id = ?", new String[] {guid}, null);
                            try {
                                    if (mCursor != null && mCursor.moveToFirst()) {
                                            ShowMeDetail.launch(naContext, Utils.getInt(mCursor, "_id"));
                                            // For SHOWME the result is true only when a matching
                                            // row was found and its detail screen launched.
                                            notFound = true;
                                    }
                            }
                            finally {
                                    if (mCursor != null) {
                                            mCursor.close();
                                    }
                            }
                    }
            }
            return notFound;
	}

}
