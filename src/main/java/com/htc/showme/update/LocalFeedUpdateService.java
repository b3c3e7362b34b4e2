/*
 * Applies local-feed changes requested by intents, on the JobIntentService worker thread. A tap
 * deletes the queue and tips-widget entries for a uri. "LOG" intents carry actionToDo and
 * actionCoverage: 0 marks that content deleted and asks the widget to update, and 1 tries to
 * promote it onto tile 2 or to the top of the queue. A noon push is passed to Utils.noonPush.
 * appContext is set in onCreate, before any work is handled.
 */
package com.htc.showme.update;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;
import android.util.Log;

import com.htc.showme.provider.Provider;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

public class LocalFeedUpdateService extends JobIntentService {
    private static final String LOG_TAG = LocalFeedUpdateService.class.getSimpleName();
    private Context appContext = null;

    public static final String SHOWME_VIDEO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/.showme/showme/videos/";
    public static final String DELIMITER_EQUALLY = "=";
    public static final String EXT_3GP = ".3gp";
    public static final String EXT_SRT = ".srt";

    Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();

        SMLog.d(LOG_TAG, "onCreate");
        appContext = getBaseContext();
        Log.d("jsmith test o80","LocalFeedUpdateService onCreate");
    }


    @Override
    protected void onHandleWork(Intent intent) {

        Log.d("jsmith test o80","LocalFeedUpdateService onHandleIntent");

        String action = null;
        String tagExtra = null;
        if (intent == null) {
            SMLog.w(LOG_TAG, "onHandleIntent(null)");
            return;
        }
        action = intent.getAction();
        SMLog.d(LOG_TAG, "onHandle intent");
        if (action.equals("com.htc.showme.ACTION_TAP")) {
            tagExtra = intent.getStringExtra("uri");
            SMLog.d(LOG_TAG, "Tap action with uri" + tagExtra);
            deleteContent(tagExtra);
        } else if (action.equals("com.htc.learnmore.LOG")
                | action.equals("com.htc.learnmore.LOG_PROTECTED")) {
            // A missing extra gives -1; only 0 and 1 are handled, so any other value does nothing.
            int actionToDo = intent.getIntExtra("actionToDo", -1);
            String coverageExtra = intent.getStringExtra("actionCoverage");
            if (TextUtils.isEmpty(coverageExtra)) {
                SMLog.e(LOG_TAG, "coverageExtra is empty !");
                return;
            }
            SMLog.i(LOG_TAG, "receive promote or suppress intent : actionToDo " + actionToDo
                    + " tag " + coverageExtra);
            switch (actionToDo) {

                case 0:
                    deleteContent(coverageExtra);
                    Intent timeUpdateIntent = new Intent("com.htc.rosiewidgets.showme.UPDATE");
                    appContext.sendBroadcast(timeUpdateIntent);
                    break;

                case 1:

                    // Promotion goes ahead only when the content exists and is promotable, is not
                    // already on a tile, and has a queue entry that is still showable.
                    if (!Utils.checkIfTipsExistedAndPromotable(appContext, coverageExtra)) {
                        SMLog.i(LOG_TAG,
                                "skip promote since content not exist or is has been promoted before");
                    } else if (Utils.checkIfHowtoShowOnTile(appContext, coverageExtra)) {
                        SMLog.i(LOG_TAG, "skip promote since it's already on tile");
                    } else {
                        int showupCount = queryShowupCount(coverageExtra);
                        if (showupCount < 0) {
                            SMLog.i(LOG_TAG, "Promote not able to show");
                        } else {
                            SMLog.i(LOG_TAG, "able to promote " + coverageExtra);
                            promoteToTile(coverageExtra, showupCount);
                        }
                    }
                    break;
            }
        } else if (action.equals("com.htc.showme.ACTION_NOON_PUSH")) {
            Utils.noonPush(appContext);
        }
    }

     /**
      * Looks for a queue row with state 0, showup_count below 2 and this uri, and returns that
      * row's showup_count, so only 0 or 1 can come back. For example, a row with count 2 is
      * filtered out and gives -1. A negative stored count, no match or a query failure also gives
      * -1.
      */
     private int queryShowupCount(String contentUrl){
        Cursor c = null;
        int result = -1;
        try {
             c = appContext.getContentResolver().query(Provider.Localfeed_queue.CONTENT_URI, null,
                            "state =? AND showup_count < ? AND uri =?",
                            new String[] {"0", "2", contentUrl}, null);

            if (c != null && c.moveToNext()) {
                if (c.getCount() > 0) {
                    result = Utils.getInt(c, "showup_count");
                    if(result>=0){
                        SMLog.i(LOG_TAG, "found available data, showup count " + result);
                    }else{
                        result = -1;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
             if (c != null) {
                 c.close();
                 c = null;
             }
        }
         return result;
    }

    /**
     * If no queue row sits on tile 2, the content gets state 2 with its show count and is inserted
     * into the local feed. Otherwise the entry is only moved to the front of the queue through its
     * timestamp.
     */
    private void promoteToTile(String uri, int showCount){
        Cursor c = null;
        try {
            c = appContext.getContentResolver().query(Provider.Localfeed_queue.CONTENT_URI, null,
                            "tile_no =2", null, null);
            if(c==null || !c.moveToNext()){
                SMLog.i(LOG_TAG, "insert to LF on tile2");
                Utils.updateContentStateByUri(appContext, uri, 2, showCount);
                Utils.insertToLocalFeedDb(appContext, uri);
            } else {
                SMLog.i(LOG_TAG, "update to queue top");
                updateQueueTimestamp(uri, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

    }

    /**
     * With top false, the timestamp becomes the current time. With top true, it reads the smallest
     * queue timestamp (the first row in ascending order), sets this uri's timestamp 1000 below it
     * and marks it as promoted. For example, an oldest value of 50000 becomes 49000, so the entry
     * sorts first. An empty queue leaves -1, giving -1001.
     */
    private void  updateQueueTimestamp(String uri, boolean top){
        ContentValues cv = new ContentValues();
        Cursor c = null;
        try {
            if (!top) {
                cv.put("timestamp", Utils.getCurrentTimestamp());
            } else {
                String[] projection = { "timestamp" };
                long timestamp = -1;
                c = appContext.getContentResolver().query(Provider.Localfeed_queue.CONTENT_URI, projection, null, null,
                        "timestamp ASC");
                if(c!=null && c.moveToNext()){
                    timestamp = Utils.getLong(c, "timestamp");
                }
                cv.put("timestamp", timestamp-1000);
                cv.put("has_promoted", "1");
            }
             appContext.getContentResolver().update(Provider.Localfeed_queue.CONTENT_URI, cv,
                        "uri =?", new String[] { uri });
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
    }

    /**
     * Marks the uri with state -1 in both the local-feed queue (matched by uri) and the tips
     * widget (matched by tag). An empty uri changes nothing.
     */
    private void deleteContent(String uri) {
        ContentValues values = new ContentValues();
        if(TextUtils.isEmpty(uri)) {
            SMLog.d(LOG_TAG, "deleteContent- param is empey => return");
            return;
        }
        values.put("state", -1);
        try {
            appContext.getContentResolver().update(Provider.Localfeed_queue.CONTENT_URI,
                    values, "uri = ?", new String[] {
                    uri
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        values.put("state", -1);
        // Each update has its own try, so a failure in the queue update does not stop the widget
        // update.
        try {
            appContext.getContentResolver().update(Provider.Tips_widget.CONTENT_URI,
                    values, "tag = ?", new String[] {
                    uri
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
