/*
 * Holds one feedback message and, when built with a Context, loads the whole conversation it
 * belongs to. The context constructor starts an asynchronous content-provider query through
 * ConversationQueryHandler; on completion buildConversationListData turns each row into a plain
 * FeedbackData, stores them in messageList and notifies the OnDataReadyListener, while a null or
 * empty result calls onDataFailed instead. Results arrive later on the looper of the thread that
 * built the object, so a listener set right after construction on that thread is in place in time.
 * reQuery repeats the same query and replaces the list.
 */
package com.htc.guide.ChinaSense;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.htc.guide.sync.provider.FeedbackContract;

import java.util.ArrayList;

public class FeedbackData {
    public static final String TAG = "FeedbackData";
    /**
     * Markers for unset values; init uses INVALID_FEEDBACK_ID for questionId and
     * INVALID_CATEGORY_ID for category.
     */
    public static final int INVALID_CATEGORY_ID = -1;
    public static final long INVALID_FEEDBACK_ID = -1;
    public static final long INVALID_POST_ID = -1;
    private long feedbackId;
    private long questionId;
    private long postId;
    private int category;
    private boolean isService;
    private long postTime;
    private String poster;
    private String description;
    private String image;
    private Context context;
    /**
     * buildConversationListData reads these columns by index (0 is _id through 7 is is_service),
     * so adding or reordering columns here must be matched there.
     */
    private String[] projection = new String[] {
        "_id",
        "question_id",
        "post_id",
        "post_time",
        "category_id",
        "description",
        "image_path",
        "is_service"
    };
    private OnDataReadyListener onDataReadyListener;
    private ConversationQueryHandler queryHandler = null;
    /**
     * Rows from the latest completed query, cleared and refilled each time; its entries are plain
     * instances without a context or query handler.
     */
    private ArrayList<FeedbackData> messageList = new ArrayList<FeedbackData>();
    public interface OnDataReadyListener {
        void onDataReady(FeedbackData feedbackData);

        void onDataFailed();
    }

    public FeedbackData() {
        Log.d(TAG, "FeedbackData");
    }

    /**
     * id is the message's row _id and rootId the question it belongs to; no query starts when id
     * is 0 or negative, leaving the list empty.
     */
    public FeedbackData(Context context, long id, long rootId) {
        Log.d(TAG, "FeedbackData feedbackId = " + id + ", postId = " + rootId);
        this.context = context;
        this.feedbackId = id;
        this.postId = rootId;
        init();
        if (this.feedbackId > 0) {
            queryConversationList(this.feedbackId, this.postId);
        }
    }

    /**
     * Needs the context constructor, since only it creates queryHandler.
     */
    public void reQuery() {
        queryConversationList(feedbackId, postId);
    }

    /**
     * Must run before any query, because queryConversationList uses the handler created here.
     */
    private void init() {
        this.questionId = INVALID_FEEDBACK_ID;
        this.category = INVALID_CATEGORY_ID;
        this.isService = false;
        this.queryHandler = new ConversationQueryHandler(
            context.getContentResolver());
    }

    public void setFeedbackId(long id) {
        this.feedbackId = id;
    }

    public long getFeedbackId() {
        return feedbackId;
    }

    public void setQuestionId(long id) {
        this.questionId = id;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setPostId(long id) {
        this.postId = id;
    }

    public long getPostId() {
        return postId;
    }

    public void setCategory(int id) {
        this.category = id;
    }

    public int getCategory() {
        return category;
    }

    public void setIsService(boolean isService) {
        this.isService = isService;
    }

    public boolean getIsService() {
        return isService;
    }

    public void setPostTime(long time) {
        this.postTime = time;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPoster(String name) {
        this.poster = name;
    }

    public String getPoster() {
        return poster;
    }

    public void setDescription(String text) {
        this.description = text;
    }

    public String getDescription() {
        return description;
    }

    public void setImage(String path) {
        this.image = path;
    }

    public String getImage() {
        return image;
    }

    public int getFeedbackMessageListSize() {
        return (messageList != null) ? messageList.size() : 0;
    }

    public ArrayList<FeedbackData> getFeedbackMessageList() {
        // Returns the live list, not a copy, so changes made by the caller show up here.
        return (messageList != null) ? messageList : null;
    }

    /**
     * Returns null for any position at or past the list size.
     */
    public FeedbackData getItemAt(int position) {
        if (getFeedbackMessageListSize() > position) {
            return messageList.get(position);
        }
        Log.w(TAG, "getItemAt position is larger than list size, position = " + position);
        return null;
    }

    public void setOnDataReadyListener(OnDataReadyListener dataReadyListener) {
        onDataReadyListener = dataReadyListener;
    }

    private void queryConversationList(long feedbackId, long rootId) {
        Log.d(TAG, "queryConversationList feedbackId = " + feedbackId + ", postId = " + rootId);
        // Example: feedbackId 12 with rootId 5 selects "_id = 12 OR question_id = 5", the message
        // plus rows pointing to question 5; rootId 0 or -1 selects only row 12.
        String where = "_id = " + feedbackId;
        if (rootId != 0 && rootId != -1) {
            where += " OR " + "question_id = " + rootId;
        }
        Log.d(TAG, "queryConversationList where = " + where);
        // Token 2 is the one onQueryComplete handles. The ordering puts rows that have a post_id
        // first, by post_id, and rows whose post_id is null last, by _id.
        queryHandler.startQuery(2, null,
            FeedbackContract.Feedback.CONTENT_URI_FEEDBACKS,
            projection,
            where,
            null,
            "post_id IS NULL, post_id ASC , _id ASC");
    }

    /**
     * Runs on the handler's thread with a cursor that onQueryComplete closes afterwards, so every
     * value is copied out into new objects; the listener is called only when needUpdateUi is true.
     */
    private void buildConversationListData(Cursor cursor, boolean needUpdateUi) {
        messageList.clear();
        Log.d(TAG, "buildConversationListData needUpdateUI = " + needUpdateUi);
        while (cursor.moveToNext()) {
            Log.d(TAG, "buildConversationListData desc = " + cursor.getString(5));
            FeedbackData data = new FeedbackData();
            data.setFeedbackId(cursor.getLong(0));
            data.setQuestionId(cursor.getLong(1));
            data.setPostTime(cursor.getLong(3));
            data.setPostId(cursor.getLong(2));
            data.setCategory(cursor.getInt(4));
            // is_service is stored as an integer; only 1 counts as true.
            data.setIsService((cursor.getInt(7) == 1) ? true : false);
            data.setDescription(cursor.getString(5));
            data.setImage(cursor.getString(6));
            messageList.add(data);
        }
        if (needUpdateUi && (onDataReadyListener != null)) {
            onDataReadyListener.onDataReady(this);
        }
    }

    /**
     * True when the first message has a positive post id; with the query's ordering, the first row
     * lacks a post_id only when every row does.
     */
    public boolean isFirstMessageSync() {
        return (getFeedbackMessageListSize() > 0) ? (messageList.get(0).getPostId() > 0 ? true : false) : false;
    }

    /**
     * One entry per message in list order, including duplicates and non-positive ids.
     */
    public ArrayList<Long> getPostIdList() {
        ArrayList<Long> retList = new ArrayList<Long>();
        for (FeedbackData data : messageList) {
            retList.add(data.getPostId());
        }
        return retList;
    }

    /**
     * Token 1 returns at once, token 2 fills the list or reports failure, and any other token only
     * logs.
     */
    private class ConversationQueryHandler extends AsyncQueryHandler {
        public ConversationQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor c) {
            super.onQueryComplete(token, cookie, c);
            switch (token) {
                case 1: {
                    return;
                }
                case 2:
                    try {
                        if (null == c || c.getCount() == 0) {
                            Log.w(TAG, "event is not exist, The cursor is empty");
                            if ((onDataReadyListener != null)) {
                                onDataReadyListener.onDataFailed();
                            }
                            return;
                        }
                        // An exception while building is only logged, so neither listener method
                        // is called in that case; the finally block closes the cursor on every
                        // token 2 path.
                        buildConversationListData(c, true);
                    } catch (Exception e) {
                        Log.w(TAG, "query feedbackdata e = " + e);
                    } finally {
                        if (null != c && !c.isClosed()) {
                            c.close();
                            c = null;
                        }
                    }
                    break;
            }
            Log.w(TAG, "onQueryComplete default");
        }
    }
}
