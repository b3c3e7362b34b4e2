/*
 * Works out, for a finished article page, whether the related-content and try-it buttons should
 * show. requestData takes the page's "url", and loadTopic finds that page's row by path to get its
 * topic tag. generateRelatedContent then gathers videos and articles that share the tag. The
 * flags, the list and the tag are returned in a new bundle marked VISIBLE. The result fields are
 * reset and filled inside loadTopic, so requestData reads them only after it returns.
 */
package com.htc.showme.ui.refactor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.htc.showme.provider.Provider;
import com.htc.showme.utils.PermissionUtil;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ArticleDataButtonVisible extends ArticleDataBase {

    private static final String TAG = ArticleDataButtonVisible.class.getSimpleName();
    /**
     * Columns for howto and FAQ rows: loadTopic reads "topic", and generateRelatedContent reads
     * "title" and "uri".
     */
    private static final String[] uriProjection = new String[]{
            "uri",
            "topic",
            "title"
    };
    /**
     * Columns for video rows; "thumb" becomes the thumbnail address of a video entry.
     */
    private static final String[] showmeProjection = new String[]{
            "_id",
            "title",
            "topics",
            "thumb",
    };

    private IArticleDataTaskCB callback;
    private Context context;

    /**
     * Results of loadTopic; they keep these defaults (false, false, null list, null tag) when no
     * row matches or a query throws.
     */
    private boolean shouldShowTryItButton = false;
    private boolean shouldShowRelatedContentButton = false;
    private ArrayList<RelatedContent> relatedContents;
    private String topicTag = null;
    /**
     * Chooses tables: 0 looks the page up in Howto and related articles in Faq, and any other
     * value does the reverse. It is private and never reassigned, so it stays 0.
     */
    private int contentType = 0;

    public ArticleDataButtonVisible(Context context, IArticleDataTaskCB callback){
        this.callback = callback;
        this.context = context;
    }

    @Override
    public Bundle requestData(Bundle bundle) {
        // The input bundle is read only for "url" and is then replaced by a fresh result bundle.
        String url = bundle.getString("url");
        Log.d(TAG, "ArticleDataButtonVisible requestData bundle = " + bundle);
        Log.d(TAG, "ArticleDataButtonVisible requestData url = " + url);
        loadTopic(url);
        bundle = new Bundle();
        bundle.putBoolean("mShouldShowTryItButton", shouldShowTryItButton);
        bundle.putBoolean("mShouldShowRelatedContentButton", shouldShowRelatedContentButton);
        bundle.putParcelableArrayList("list", relatedContents);
        Log.d(TAG, "ArticleDataButtonVisible requestData list = " + relatedContents);
        Log.d(TAG, "ArticleDataButtonVisible requestData mShouldShowRelatedContentButton = " + shouldShowRelatedContentButton);
        Log.d(TAG, "ArticleDataButtonVisible requestData mShouldShowTryItButton = " + shouldShowTryItButton);
        // Receivers tell this result apart by action value 2, the VISIBLE ordinal.
        bundle.putInt("action", ArticleType.VISIBLE.ordinal());
        bundle.putString("mTopicTag", topicTag);
        Log.d(TAG, "ArticleDataButtonVisible requestData mTopicTag = " + topicTag);
        return bundle;
    }

    @Override
    public void dataPostExecute(Bundle bundle) {
        Log.d(TAG, "ArticleDataButtonVisible bundle = " + bundle);
        if(callback != null) {
            callback.articlePostExecute(bundle);
        }
    }



    private void loadTopic(String url) {
        this.shouldShowRelatedContentButton = false;
        this.shouldShowTryItButton = false;
        this.topicTag = null;
        if(this.relatedContents != null){
            this.relatedContents = null;
        }
        String path = Uri.parse(url).getPath();
        if(path != null) {
            Cursor itemCursor = null;
            try{
                itemCursor = context.getContentResolver().query(contentType==0?Provider.Howto.CONTENT_URI:Provider.Faq.CONTENT_URI, uriProjection, "uri=?", new String[]{ path }, null);
                Log.d(TAG, "ArticleDataButtonVisible itemCursor = " + itemCursor);
                // Only the first matching row counts; a missing cursor or an empty result leaves
                // both buttons hidden.
                if(itemCursor != null && itemCursor.moveToFirst()) {
                    topicTag = Utils.getString(itemCursor, "topic");
                    // The cast holds because generateRelatedContent always builds an ArrayList,
                    // which putParcelableArrayList needs.
                    relatedContents = (ArrayList<RelatedContent>)generateRelatedContent(topicTag);
                    // generateRelatedContent never returns null, so the related button shows
                    // exactly when at least one video or article shares the tag.
                    shouldShowRelatedContentButton = relatedContents.size() > 0;
                    Log.d(TAG, "ArticleDataButtonVisible mTopicTag = " + topicTag );
                    Log.d(TAG, "ArticleDataButtonVisible mRelatedContentList = " + relatedContents );
                    Log.d(TAG, "ArticleDataButtonVisible mShouldShowRelatedContentButton = " + shouldShowRelatedContentButton);

                    // Drop the quick settings tag on API 23 and above
                    if(topicTag != null && (PermissionUtil.isAPI23above()) && topicTag.equals("topic_tag-settings-quick_settings"))
                        topicTag = null;

                    // Runs after the quick-settings drop, so on API 23 and above that page is
                    // judged with a null tag.
                    shouldShowTryItButton = TryItHelper.shouldShowTryItButton(context, topicTag);
                    Log.d(TAG, "ArticleDataButtonVisible mShouldShowTryItButton = " + shouldShowTryItButton);
                }
            } catch(Exception e){
                e.printStackTrace();
            }finally {
                if(itemCursor != null) {
                    try{
                        itemCursor.close();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Videos are added first and then articles, so the list holds all Showme rows followed by all
     * item rows. A null tag returns an empty list without querying.
     */
    private List<RelatedContent> generateRelatedContent(String topicTag) {
        List<RelatedContent> contentList = new ArrayList<RelatedContent>();
        if(topicTag != null) {
            Cursor cursorShowme = null;
            Cursor cursorItem = null;
            try {
                // LIKE with % on both sides matches the tag anywhere in "topics", so tag "ab" also
                // matches "xaby"; an underscore in the tag matches any single character.
                cursorShowme = context.getContentResolver().query(Provider.Showme.CONTENT_URI,
                        showmeProjection,
                        "topics LIKE ?",
                        new String[]{ "%" + topicTag + "%" },
                        null);

                // With contentType 0, related articles come from Faq, the table loadTopic did not
                // search. Both branches keep only rows whose type is 1 or 0 and whose topic equals
                // the tag exactly.
                if(contentType==0){
                    cursorItem = context.getContentResolver().query(Provider.Faq.CONTENT_URI,
                            uriProjection,
                            "topic=? AND type IN (1 , 0)",
                            new String[]{ topicTag },
                            null);
                }else{
                    cursorItem = context.getContentResolver().query(Provider.Howto.CONTENT_URI,
                            uriProjection,
                            "topic=? AND type IN (1 , 0)",
                            new String[]{ topicTag },
                            null);
                }


                // getCount() and moveToFirst() both guard against an empty cursor; each row
                // becomes a video entry with its id and thumbnail.
                if(cursorShowme != null && cursorShowme.getCount() > 0 && cursorShowme.moveToFirst()) {
                    do {
                        String title = Utils.getString(cursorShowme, "title");
                        int id = Utils.getInt(cursorShowme, "_id");
                        String url = Utils.getString(cursorShowme, "thumb");
                        contentList.add(new RelatedContent(title, id, url));
                    } while(cursorShowme.moveToNext());
                }
                if(cursorItem != null && cursorItem.getCount() > 0 && cursorItem.moveToFirst()) {
                    do {
                        String title = Utils.getString(cursorItem, "title");
                        String uri = Utils.getString(cursorItem, "uri");
                        contentList.add(new RelatedContent(title, uri));
                    } while(cursorItem.moveToNext());
                }
            } catch (Exception e) {
                // Entries already added before an error stay in the returned list.
                SMLog.e(TAG, "[generateRelatedContent] Exception1: " + e.getMessage());
                e.printStackTrace();
            } finally {
                // Each cursor is closed in its own try, so a failing close of one still lets the
                // other close.
                if(cursorShowme != null) {
                    try {
                        cursorShowme.close();
                    } catch (Exception e) {
                        SMLog.e(TAG, "[generateRelatedContent] Exception2: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                if(cursorItem != null) {
                    try {
                        cursorItem.close();
                    } catch (Exception e) {
                        SMLog.e(TAG, "[generateRelatedContent] Exception3: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
        return contentList;
    }



}
