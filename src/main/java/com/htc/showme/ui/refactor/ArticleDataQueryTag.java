/*
 * Resolves an article uri for a tag in the background and returns it under action QUERY.
 */
package com.htc.showme.ui.refactor;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.htc.showme.utils.Utils;

public class ArticleDataQueryTag extends ArticleDataBase {

    private static final String TAG = ArticleDataQueryTag.class.getSimpleName();

    private IArticleDataTaskCB callback;
    private Context context;

    /**
     * Holds the most recently resolved uri; each call overwrites it.
     */
    private String uri;

    public ArticleDataQueryTag(Context context, IArticleDataTaskCB callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public Bundle requestData(Bundle bundle) {
        // The input must hold an "extras" bundle because containsKey is called on it directly. A
        // "prism" key, whatever its value, selects queryUriByTag; without it queryUriByWidgetTag
        // is used.
        Bundle extras  = bundle.getBundle("extras");
        String  tag  = bundle.getString("tag");
        if(extras.containsKey("prism")) {
            uri = Utils.queryUriByTag(context, tag);
        } else {
            uri = Utils.queryUriByWidgetTag(context, tag);
        }

        Bundle newBundle = new Bundle();
        newBundle.putInt("action", ArticleType.QUERY.ordinal());
        newBundle.putString("uri", uri);

        return newBundle;
    }

    @Override
    public void dataPostExecute(Bundle bundle) {
        Log.d(TAG, "ArticleQueryData bundle = " + bundle);
        // Unlike ArticleDataLoadUrl, a null bundle is forwarded too.
        if(callback != null) {
            callback.articlePostExecute(bundle);
        }
    }


}
