/*
 * Binds show-me cursor rows to a title, a thumbnail and a play icon, and queues each thumbnail
 * with ImageFileLoadHelper. Load results come back through notifyToUpdateImage, which packs the
 * image view, bitmap and url into a message for a handler on the main looper, so the handler deals
 * with it on the main thread. viewCaches maps each inflated icon view to its row cache; that same
 * ImageView is the one handed to the loader. getItem returns a row's _id, or -1.
 */
package com.htc.showme.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.htc.showme.R;
import com.htc.showme.utils.ImageFileLoadHelper;
import com.htc.showme.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Cursor adapter for the show me list items, with thumbnails loaded in the background.
 */
public class ShowMeCursorAdapter extends CursorAdapter implements ImageFileLoadHelper.ImageUpdateNotifyInterface {
    private static final String TAG = ShowMeCursorAdapter.class.getSimpleName();
    private LayoutInflater inflater;

    private View.OnClickListener clickListener;
    /**
     * One ItemData is reused for every bind and overwritten row by row, so its values hold only
     * for the bind in progress.
     */
    private ItemData itemData = new ItemData();
    private Context context;

    /**
     * One entry is added per newView call, keyed by the row's icon ImageView.
     */
    Map<ImageView, ShowMeItemViewCache> viewCaches = new HashMap<ImageView, ShowMeItemViewCache>();

    /**
     * This is a handler to receive the image loading message from the loader helper.
     */
    private final Handler handler = new CursorImageHandler(this, Looper.getMainLooper());

    public ShowMeCursorAdapter(Context context, Cursor cursor, View.OnClickListener clickListener) {
        super(context, cursor, true);
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        Cursor cursor = getCursor();
        final int currentCursorPos = cursor.getPosition();
        try {
            // The finally block restores the cursor position even when returning from inside the
            // try.
            if (cursor.moveToPosition(position)) {
                return Utils.getInt(cursor, "_id");
            }
        } finally {
            cursor.moveToPosition(currentCursorPos);
        }
        // -1 marks a position the cursor cannot reach.
        return -1;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ShowMeItemViewCache viewCache = (ShowMeItemViewCache) view.getTag();

        //load icon image
        bindItemData(cursor, viewCache);
        ImageView iconControl = viewCache.getIconImageViewControl();
        // The stream id is set again on each bind because recycled views show other rows. The
        // click listener reads it from the tag.
        iconControl.setTag(itemData.streamId);
        if (clickListener != null) {
            iconControl.setOnClickListener(clickListener);
        }
        viewCache.getTitleTextView().setText(itemData.title);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.specific_showme_list_item, null);
        ShowMeItemViewCache viewCache = new ShowMeItemViewCache(view);
        // Registered under the icon view given to the loader, so a loaded image can be traced back
        // to its row cache.
        viewCaches.put(viewCache.getIconImageView(), viewCache);
        view.setTag(viewCache);

        return view;
    }

    class ItemData {
        String streamId = null;
        Bitmap thumbnail = null;
        String title = null;
        int size = 0;

        public void clear() {
            streamId = null;
            thumbnail = null;
            title = null;
        }
    }

    /**
     * Fills itemData and the cache's thumbnail url from the row, then queues the thumbnail load.
     * Any exception clears itemData, so the title shows null. A load job that was already queued
     * before the failure stays queued.
     */
    private void bindItemData(Cursor cursor, ShowMeItemViewCache viewCache) {
        try {
            itemData.clear();
            itemData.streamId = Utils.getString(cursor, "stream_id");
            viewCache.mThumbnailUrl = Utils.getString(cursor, "thumb");
            // The adapter passes itself as the callback that receives the loaded bitmap.
            ImageFileLoadHelper.addJobToQueue(context, viewCache.mThumbnailUrl, viewCache.getIconImageView(), this);
            itemData.title = Utils.getString(cursor, "title");
            itemData.size = Utils.getInt(cursor, "size");
        } catch (Exception e) {
            itemData.clear();
        }
    }

    /**
     * Click listener for the play icon of a row; the icon's tag holds the row's stream id.
     */
    public interface YoutubeUtilWrapper extends View.OnClickListener {
    }

    static class ImageUpdateMessage {
        ImageView imageView;
        Bitmap bitmap;
        String url;
    }

    @Override
    public void notifyToUpdateImage(View imageView, Bitmap bitmap, String url) {
        ImageUpdateMessage imageUpdateMessage = new ImageUpdateMessage();
        imageUpdateMessage.imageView = (ImageView) imageView;
        imageUpdateMessage.bitmap = bitmap;
        imageUpdateMessage.url = url;
        // Message code 0 with both args 0. The payload object carries the view, bitmap and url to
        // the handler.
        handler.obtainMessage(0, 0, 0, imageUpdateMessage).sendToTarget();
    }

}
