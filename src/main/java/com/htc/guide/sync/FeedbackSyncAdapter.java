/*
 * Runs a two-way sync of feedback rows between the local content provider and the server.
 * onPerformSync gets a connected client from getFeedbackClient, which retries once with a
 * refreshed auth token, and then hands it to syncFeedback. syncFeedback downloads posts newer than
 * the stored last sync id and uploads local rows that have no post_id. It queues the resulting
 * inserts and updates into one batch. The batch is applied, and the new sync id saved, only if the
 * download succeeded, the upload succeeded or had nothing to send, and the volatile syncCancelled
 * flag shared with the cancel callbacks is still clear.
 */
package com.htc.guide.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.htc.guide.debug;
import com.htc.guide.sync.client.FeedbackClient;
import com.htc.guide.sync.client.FeedbackMessage;
import com.htc.guide.sync.provider.FeedbackContract;
import com.htc.guide.util.HtcAccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Define a sync adapter for the app.
 * 
 */
class FeedbackSyncAdapter extends AbstractThreadedSyncAdapter {

    private static final String TAG_TASK = "FeedbackSyncAdapter_HelpSyncLog";

    /**
     * getUnuploadedFeedback reads these columns by position 0 to 6, so reordering this array
     * changes which value lands in which FeedbackMessage argument.
     */
    private static final String[] FEEDBACK_COLUMNS = {"_id", "question_id", "category_id", "poster", "title", "description", "image_path"};

    /**
     * Set by either onSyncCanceled overload. It is cleared when a sync starts, and is checked,
     * then reset, after both network steps have finished, just before the database write.
     */
    private volatile boolean syncCancelled = false;

    /**
     * Constructor.
     */
    public FeedbackSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);

    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Log.d(TAG_TASK, "++ onPerformSync ++");
        // Clears a cancel that arrived after the previous run's check, so a stale flag cannot
        // discard this run's results.
        syncCancelled = false;

        Context context = getContext();
        FeedbackClient client = getFeedbackClient(context);
        if (client != null) {
            syncFeedback(context, client, syncResult);
            // syncFeedback returns normally on its error paths too, so the client is disconnected
            // whether or not the sync succeeded.
            client.disconnect();
        } else {
            Log.d(TAG_TASK, "client is null, can't sync");
        }

        Log.d(TAG_TASK, "-- onPerformSync --");
    }

    @Override
    public void onSyncCanceled(Thread thread) {
        super.onSyncCanceled(thread);
        Log.d(TAG_TASK, "onSyncCanceled with thread");
        // Both overloads end here; a cancel does not interrupt network calls in progress and only
        // takes effect at the check just before the database write.
        markCancelled();
    }

    @Override
    public void onSyncCanceled() {
        super.onSyncCanceled();
        Log.d(TAG_TASK, "onSyncCanceled");
        markCancelled();
    }

    private void markCancelled() {
        syncCancelled = true;
    }

    /**
     * Create a new FeedbackClient object, retrying once with a refreshed auth token.
     * 
     * @param context The context for authenticating with the server
     * @return an authenticated client, or null if connecting failed
     */
    private FeedbackClient getFeedbackClient(Context context) {
        // The first attempt asks for a token without forcing authentication and with an empty last
        // token. A null result ends the attempt at once. A non-zero flag leads to one retry with a
        // token fetched with bAuth true and the failed token passed in. Every failing client is
        // disconnected before null is returned, so the caller only ever owns a connected client.
        debug.d(TAG_TASK, "<<============ FeedbackClient ============>>");

        String uuid = SyncUtils.getUuid(context);
        FeedbackClient client = null;
        String token = getAuthToken(context, false, "");
        FeedbackClient firstClient = new FeedbackClient(context, token, uuid);
        FeedbackClient.Result firstResult = firstClient.connect();
        if (firstResult == null) {
            Log.d(TAG_TASK, "getFeedbackClient error! r1 is null");
            firstClient.disconnect();
            return client;
        }
        int flag = firstResult.getFlag();
        // Only flag 0 counts as success; any other value triggers the single retry.
        if (flag != 0) {
            Log.d(TAG_TASK, "getFeedbackClient first time error! flag = " + flag);
            if (TextUtils.isEmpty(token)) {
                Log.d(TAG_TASK, "getFeedbackClient first time error! token is empty");
            }
            if (TextUtils.isEmpty(uuid)) {
                Log.d(TAG_TASK, "getFeedbackClient first time error! uuid is empty");
            }

            firstClient.disconnect();
            // The failed token is passed as lastToken so the helper can tell which token did not
            // work.
            token = getAuthToken(context, true, token);
            FeedbackClient secondClient = new FeedbackClient(context, token, uuid);
            FeedbackClient.Result secondResult = secondClient.connect();
            if (secondResult == null) {
                Log.d(TAG_TASK, "getFeedbackClient error! r2 is null");
                secondClient.disconnect();
                return client;
            }
            flag = secondResult.getFlag();
            if (flag != 0) {
                Log.d(TAG_TASK, "getFeedbackClient second time error! flag = " + flag);
                if (TextUtils.isEmpty(token)) {
                    Log.d(TAG_TASK, "getFeedbackClient second time error! token is empty");
                }
                if (TextUtils.isEmpty(uuid)) {
                    Log.d(TAG_TASK, "getFeedbackClient second time error! uuid is empty");
                }
                secondClient.disconnect();
                return client;
            } else {
                client = secondClient;
            }
        } else {
            client = firstClient;
        }
        return client;
    }

    private String getAuthToken(Context context, boolean bAuth, String lastToken) {
        String token = HtcAccountHelper.HtcSyncAccountAuth.getAuthToken(context, bAuth, lastToken, false);

        // A null from the helper becomes "", so FeedbackClient and the TextUtils.isEmpty checks
        // always get a non-null string.
        return (token == null) ? "" : token;
    }

    private void syncFeedback(Context context, FeedbackClient client, SyncResult syncResult) {
        // lastSyncId starts as the stored value, is replaced by the download result's id, and is
        // replaced again by the upload result's id if an upload ran; it is persisted only after
        // the batch applies.
        long lastSyncId = SyncUtils.getLastSyncId(context);

        ArrayList<ContentProviderOperation> cpo = new ArrayList<ContentProviderOperation>();

        Log.d(TAG_TASK, "<<============ downloadPost ============>>");
        Log.d(TAG_TASK, "start to download, lastSyncId:" + lastSyncId);
        FeedbackClient.Result r_download = client.downloadFeedback(lastSyncId, 5);
        dumpResult(r_download);

        // A failed download returns before anything is applied, so the stored sync id stays put
        // and the next run downloads from the same point.
        if (r_download != null && r_download.getFlag() == 0) {
            lastSyncId = saveDownloadToDb(cpo, syncResult, r_download);
        } else {
            if (r_download != null) {
                Log.d(TAG_TASK, "download result error! error code:" + r_download.getErrorCode() + ", error msg:" + r_download.getErrorMsg());
            } else {
                Log.d(TAG_TASK, "download result error!, r_download is null");
            }
            Log.d(TAG_TASK, "downloadPost error!, r_download:" + r_download);
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();

        Log.d(TAG_TASK, "<<============= uploadPost =============>>");

        // getUnuploadedFeedback returns an empty list rather than null when there is nothing to
        // send or reading fails; an empty list skips the upload but still lets the download
        // inserts be saved.
        ArrayList<FeedbackMessage> list = getUnuploadedFeedback(contentResolver);
        if (list != null && list.size() > 0) {
            FeedbackClient.Result r_upload = client.uploadFeedback(list);
            dumpResult(r_upload);

            // Returning here also drops the download inserts already queued in cpo, so nothing
            // from this run is written and the next run repeats both steps.
            if (r_upload == null || r_upload.getFlag() != 0) {
                if (r_upload != null) {
                    Log.d(TAG_TASK, "upload result error! error code:" + r_upload.getErrorCode() + ", error msg:" + r_upload.getErrorMsg());
                } else {
                    Log.d(TAG_TASK, "upload Post error!, r_upload is null");
                }
                return;
            }

            lastSyncId = saveUploadToDb(cpo, syncResult, r_upload);
        } else {
            Log.d(TAG_TASK, "list is empty! don't upload to server!");
        }

        // Zeroing the stats tells the sync framework nothing was written; for example, 3
        // downloaded and 2 uploaded rows would otherwise report 5 entries, 3 inserts and 2
        // updates.
        if (syncCancelled == true) {
            syncCancelled = false; // reset to false
            Log.d(TAG_TASK, "<<!!!!!! Cancel sync!!!!!>> can't save db & update last sync id");
            syncResult.stats.numEntries = 0;
            syncResult.stats.numInserts = 0;
            syncResult.stats.numUpdates = 0;
        } else {
            try {
                // The batch applies the download inserts first, then the upload updates, in the
                // order they were queued. The sync id is saved only after applyBatch returns, so a
                // failed batch leaves the old id in place.
                contentResolver.applyBatch("com.htc.guide.feedback", cpo);
                SyncUtils.saveLastSyncId(context, lastSyncId);
                Log.d(TAG_TASK, "<<===== save DB compleated! lastSyncId:" + lastSyncId + " =====>>");
            } catch (RemoteException e) {
                Log.d(TAG_TASK, "<<!!!!!! save DB error!!!!!>>", e);
                syncResult.databaseError = true;
            } catch (OperationApplicationException e) {
                Log.d(TAG_TASK, "<<!!!!!! save DB error!!!!!>>", e);
                syncResult.databaseError = true;
            }
        }
    }

    /**
     * Selects rows whose post_id is null, which are rows the server has not yet acknowledged. A
     * null cursor yields an empty list, and any exception while reading clears the list, so a
     * partial set is never uploaded.
     */
    private ArrayList<FeedbackMessage> getUnuploadedFeedback(ContentResolver resolver) {
        ArrayList<FeedbackMessage> list = new ArrayList<FeedbackMessage>();
        Cursor cursor = resolver.query(FeedbackContract.Feedback.CONTENT_URI_FEEDBACKS, FEEDBACK_COLUMNS, "post_id is null", null, null);
        if (cursor != null) {
            try {
                int count = cursor.getCount();
                if (count > 0) {
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        long questionId = cursor.getLong(1);
                        int category = cursor.getInt(2);
                        String poster = cursor.getString(3);
                        String title = cursor.getString(4);
                        String description = cursor.getString(5);
                        String images = cursor.getString(6);

                        FeedbackMessage data = new FeedbackMessage(id, questionId, category, poster, title, description, images);
                        list.add(data);
                    }
                }
            } catch (Exception e) {
                Log.d(TAG_TASK, "getMessageList exception! list will be clear", e);
                // Clearing rather than returning the partial list means a bad row blocks the whole
                // upload for this run.
                list.clear();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Counts each downloaded message as one entry and one insert and queues a new row for it. The
     * error code is only logged, not stored. The server's last sync id is returned even when the
     * list is null.
     */
    private long saveDownloadToDb(ArrayList<ContentProviderOperation> cpo, SyncResult syncResult, FeedbackClient.Result r) {
        List<FeedbackMessage> list = r.getList();
        if (list != null) {
            for (FeedbackMessage data : list) {
                syncResult.stats.numEntries++;

                long question_id = data.getQuestionId();
                long post_id = data.getPostId();
                long post_time = data.getPostTime();
                int category = data.getCategory();
                int is_service = data.isService();
                String poster = data.getPoster();
                String title = data.getTitle();
                String description = data.getDescription();
                String imagePath = data.getImages();
                int error_code = data.getErrorCode();

                syncResult.stats.numInserts++;
                // No _id value is set, so the provider assigns the local row id for each
                // downloaded post.
                cpo.add(ContentProviderOperation.newInsert(FeedbackContract.Feedback.CONTENT_URI_FEEDBACKS).withValue("question_id", question_id).withValue("post_id", post_id).withValue("post_time", post_time).withValue("category_id", category).withValue("is_service", is_service).withValue("poster", poster).withValue("title", title).withValue("description", description).withValue("image_path", imagePath).build());

                Log.d(TAG_TASK, "[download cpo] question_id:" + question_id + ", posterId:" + post_id + ", postTime:" + post_time + ", errorCode:" + error_code);
            }
            Log.d(TAG_TASK, "saveDownloadToDb(), insert count:" + syncResult.stats.numInserts);
        }
        return r.getLastSyncId();
    }

    /**
     * Each returned message is matched to a local row by its id, the _id that was sent in the
     * upload. Setting post_id takes that row out of the "post_id is null" query, so it is not
     * uploaded again.
     */
    private long saveUploadToDb(ArrayList<ContentProviderOperation> cpo, SyncResult syncResult, FeedbackClient.Result r) {
        List<FeedbackMessage> list = r.getList();
        if (list != null) {
            for (FeedbackMessage data : list) {
                syncResult.stats.numEntries++;

                long id = data.getId();
                long post_id = data.getPostId();
                long post_time = data.getPostTime();
                int error_code = data.getErrorCode();
                Uri uri = ContentUris.withAppendedId(FeedbackContract.Feedback.CONTENT_URI_FEEDBACKS, id);

                syncResult.stats.numUpdates++;
                cpo.add(ContentProviderOperation.newUpdate(uri).withValue("post_id", post_id).withValue("post_time", post_time).build());
                Log.d(TAG_TASK, "[upload cpo] id:" + id + ", posterId:" + post_id + ", postTime:" + post_time + ", errorCode:" + error_code);
            }
            Log.d(TAG_TASK, "saveUploadToDb(), update count:" + syncResult.stats.numUpdates);
        }
        return r.getLastSyncId();
    }

    /**
     * Logs the whole result through its toString, or a note when the call returned null.
     */
    private void dumpResult(FeedbackClient.Result r) {
        if (r == null) {
            Log.d(TAG_TASK, "dumpLog(), result is null");
            return;
        }
        Log.d(TAG_TASK, "dumpLog:");
        Log.d(TAG_TASK, r.toString());
    }

}
