/*
 * Base for article requests: callers set the input bundle and then call asyncRequest, and each
 * subclass builds its result in requestData and delivers it in dataPostExecute.
 */
package com.htc.showme.ui.refactor;

import android.content.Context;
import android.os.Bundle;

public abstract class ArticleDataBase {

    /**
     * Results carry an ordinal under "action" (LOAD 0, QUERY 1, VISIBLE 2), so reordering these
     * constants changes the values receivers see.
     */
    public enum ArticleType {
        LOAD, QUERY, VISIBLE
    }


    private Bundle bundle;

    private IArticleDataTaskCB callback;
    private Context context;

    public Bundle getmBundle() {
        return bundle;
    }

    public void setmBundle(Bundle mBundle) {
        this.bundle = mBundle;
    }

    public abstract Bundle requestData(Bundle bundle);

    public abstract void dataPostExecute(Bundle bundle);


    public void asyncRequest() {
        new ArticleAsyncTask(context, callback).execute(this);
    }


}
