/*
 * Holds the names that the provider and its callers share: the content authority, the base URI,
 * the feedback column names and the URI for the whole feedback table.
 */
package com.htc.guide.sync.provider;

import android.net.Uri;

public class FeedbackContract {
    
	public static final String CONTENT_AUTHORITY = "com.htc.guide.feedback";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://"+CONTENT_AUTHORITY);
    
    /**
     * The same constants name the columns in DatabaseHelper's CREATE TABLE and in
     * FeedbackProvider's projection list, so renaming one here renames it in both places.
     */
    protected interface FeedbackColumns {
    	public static final String FEEDBACK_COLUMN_ID = "_id";
    	public static final String FEEDBACK_COLUMN_DESCRIPTION = "description";
    	public static final String FEEDBACK_COLUMN_IMAGE_PATH = "image_path";
    	public static final String FEEDBACK_COLUMN_CATEGORY_ID = "category_id";
    	public static final String FEEDBACK_COLUMN_IS_SERVICE = "is_service";
    	
    	public static final String FEEDBACK_COLUMN_POST_ID = "post_id";
    	public static final String FEEDBACK_COLUMN_POST_TIME = "post_time";
    	public static final String FEEDBACK_COLUMN_POSTER = "poster";
    	public static final String FEEDBACK_COLUMN_QUESTION_ID = "question_id";
    	public static final String FEEDBACK_COLUMN_TITLE = "title";
    }
    
    
    
    private FeedbackContract() {}
    
    public static final class Feedback implements FeedbackColumns {
		/**
		 * The path segment is the table name, which FeedbackProvider's UriMatcher registers as
		 * code 10 for the whole table.
		 */
		public static final Uri CONTENT_URI_FEEDBACKS = Uri.parse("content://"+CONTENT_AUTHORITY+"/"+DatabaseHelper.TABLE_FEEDBACK);
		private Feedback() {}
    }
}
