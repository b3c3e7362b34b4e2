/*
 * Runs one ArticleDataBase request off the main thread. The worker thread calls its requestData
 * with the bundle set on it, and the result is then handed to the same object's dataPostExecute on
 * the main thread.
 */
package com.htc.showme.ui.refactor;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

public class ArticleAsyncTask extends AsyncTask<ArticleDataBase, Void, Bundle> {

    private static final String TAG = ArticleAsyncTask.class.getSimpleName();

    private Context context;
    private IArticleDataTaskCB callback;
    private ArticleDataBase dataBase;


    public ArticleAsyncTask(Context context, IArticleDataTaskCB callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Bundle doInBackground(ArticleDataBase... params) {
        // Kept in a field because onPostExecute receives only the result and still has to reach
        // the request; only the first argument is used.
        dataBase = params[0];
        Bundle result = dataBase.requestData(dataBase.getmBundle());
        return result;
    }

    @Override
    protected void onPostExecute(Bundle bundle) {
        super.onPostExecute(bundle);


        Log.d(TAG, "bundle = " + bundle);
        Log.d(TAG, "data = " + dataBase);
        dataBase.dataPostExecute(bundle);



    }
}
