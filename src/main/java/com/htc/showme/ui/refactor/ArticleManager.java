/*
 * Single process-wide manager that starts article loads and tag queries and relays each result to
 * the current view callback. Each call builds a fresh request with this manager as its callback.
 * Results return through articlePostExecute on the main thread.
 */
package com.htc.showme.ui.refactor;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class ArticleManager implements IArticleDataTaskCB {

    private static volatile ArticleManager instance = null;
    private static final String TAG = ArticleManager.class.getSimpleName();
    private IArticleCallbck callback;


    public static ArticleManager getInstance(IArticleCallbck callback) {

        // Double-checked locking on the volatile field, so concurrent first calls still create
        // only one instance.
        if(instance == null){
            synchronized (ArticleManager.class){
                if(instance == null){
                    instance = new ArticleManager();
                }
            }
        }
        // A null argument keeps the previous callback; a non-null one replaces it for every
        // caller.
        if(callback != null){
            instance.callback = callback;
        }
        return instance;
    }

    /**
     * After clear, the next getInstance builds a new manager. Tasks already running still report
     * to this old one, whose callback is now null, so their results are dropped.
     */
    public void clear(){
        instance = null;
        callback = null;
    }


    public void loadUrl(Context context, Bundle bundle){
        ArticleDataBase database = new ArticleDataLoadUrl(context, this);
        database.setmBundle(bundle);
        database.asyncRequest();
    }

    public void query(Context context, Bundle bundle){
        ArticleDataBase database = new ArticleDataQueryTag(context, this);
        database.setmBundle(bundle);
        database.asyncRequest();
    }


    @Override
    public void articlePostExecute(Bundle bundle) {
        Log.d(TAG, "ArticleManager loadUrlPostExecute bundle = " + bundle);
        if (callback != null) {
            callback.viewPostExecute(bundle);
        }
    }

}
