/*
 * Shows the messages of one feedback thread as list rows, with user messages and customer service
 * replies using different layouts. Row count and content come from FeedbackData's message list
 * rather than from the ArrayAdapter's own storage. getView picks or reuses a layout by view type,
 * then setMessageItemView fills in the text and time and manages the attachment strip. The strip's
 * tag records which feedback id its images belong to. Attachment paths are split on semicolons,
 * and each one is decoded by an ImageLoadTask off the UI thread and added only if the strip still
 * belongs to the same feedback id.
 */
package com.htc.guide.ChinaSense;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.guide.HtcGuideContext;
import com.htc.guide.R;
import com.htc.guide.debug;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.ImageUtils.BitmapUtil;

import java.util.ArrayList;

public class MessageListAdapter extends ArrayAdapter<Object> {
    /**
     * Source of every row; getCount reports zero rows when this is null.
     */
    private FeedbackData feedbackData = null;
    private Context context = null;
    private Resources resources = null;
    private LayoutInflater inflater = null;

    public MessageListAdapter(Context mContext, FeedbackData fd) {
        // The layout passed to super is never used to build rows, because getView inflates its own
        // layouts.
        super(mContext, R.layout.specific_message_item_user);
        Log.d("MessageListAdapter", "MessageListAdapter++");
        this.context = mContext;
        this.resources = this.context.getResources();
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.feedbackData = fd;

        if (this.feedbackData == null) {
            Log.w("MessageListAdapter", "fd is null");
        }

        Log.d("MessageListAdapter", "MessageListAdapter--");
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so messages cannot be selected or clicked.
        return false;
    }

    @Override
    public int getCount() {
        // Counts FeedbackData's message list, not items added to the ArrayAdapter; the count is 0
        // when the data or its list is null.
        int count = 0;

        if (feedbackData != null && feedbackData.getFeedbackMessageList() != null) {
            count = feedbackData.getFeedbackMessageList().size();
            Log.d("MessageListAdapter", "getCount mFeedbackData.getFeedbackMessageList().size = " + count);
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // A message whose getIsService is true maps to CUSTOMER_SERVICE_MESSAGE (1). Anything
        // else, including a position beyond the list, maps to USER_FEEDBACK_MESSAGE (0).
        int type = MessageListItem.USER_FEEDBACK_MESSAGE;
        ArrayList<FeedbackData> list = feedbackData.getFeedbackMessageList();
        if ((list != null) && (list.size() > position)) {
            type = feedbackData.getFeedbackMessageList().get(position).getIsService() ? MessageListItem.CUSTOMER_SERVICE_MESSAGE : MessageListItem.USER_FEEDBACK_MESSAGE;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two MessageListItem constants, which the list also uses as type indices 0
        // and 1 when recycling views.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        int type = getItemViewType(position);
        Log.d("MessageListAdapter", "getView position = " + position + ", type = " + type
                + ", feedbackid = " + feedbackData.getItemAt(position).getFeedbackId());
        // A recycled convertView already has the right layout, because the list only hands back
        // views of the same type.
        if (v == null) {
            if (type == MessageListItem.USER_FEEDBACK_MESSAGE) {
                v = inflater.inflate(R.layout.specific_message_item_user, parent, false);
            } else if (type == MessageListItem.CUSTOMER_SERVICE_MESSAGE) {
                v = inflater.inflate(R.layout.specific_message_item_service, parent, false);
            } else {
                v = null;
            }
        }

        setMessageItemView(position, v);
        return v;
    }

    /**
     * Four fifths of the screen width, dividing first: a 1080 px screen gives 216 × 4 = 864, and a
     * 1081 px screen also gives 864.
     */
    private int getAttachmentWidth() {
        HtcGuideContext htcGuideContext = HtcGuideContext.getInstance(context);
        return (htcGuideContext.getScreenWidth() / 5) * 4;
    }

    /**
     * Type codes returned by getItemViewType and checked in getView.
     */
    public class MessageListItem {
        public static final int USER_FEEDBACK_MESSAGE = 0;
        public static final int CUSTOMER_SERVICE_MESSAGE = 1;
    }

    /**
     * Stored as the tag of a row's attachment container to record which feedback id its images
     * were loaded for.
     */
    private static class ViewHolder {
        public long feedbackId;
    }

    /**
     * Every row gets common_m1 as top padding, and only the last row also gets it at the bottom.
     * With three messages, rows 0 and 1 get top padding only and row 2 gets both; with one
     * message, row 0 gets both.
     */
    private void setItemPadding(int position, View v) {
        int padding = (int) (this.resources.getDimension(R.dimen.common_m1));
        if (position == 0 && feedbackData.getFeedbackMessageListSize() == 1) {
            v.setPadding(0, padding, 0, padding);
        } else if (position == feedbackData.getFeedbackMessageListSize() - 1) {
            v.setPadding(0, padding, 0, padding);
        } else {
            v.setPadding(0, padding, 0, 0);
        }
    }

    /**
     * Fixes the message container's width to getAttachmentWidth each time a row is bound.
     */
    private void setOuterContainerWidth(View v) {
        LinearLayout outerContainer = (LinearLayout) v.findViewById(R.id.message_outer_container);

        int width = getAttachmentWidth();
        ViewGroup.LayoutParams params = outerContainer.getLayoutParams();
        params.width = width;
        outerContainer.setLayoutParams(params);
    }

    private void setMessageItemView(int position, View v) {
        Log.d("MessageListAdapter", "setMessageItemView position = " + position);
        setItemPadding(position, v);
        setOuterContainerWidth(v);

        // The message at this position supplies the text and time, and its id drives the
        // attachment check below.
        FeedbackData fd = feedbackData.getItemAt(position);
        long feedbackId = fd.getFeedbackId();

        String imagePath = fd.getImage();
        String description = fd.getDescription();

        debug.securityLog("MessageListAdapter", "setMessageItemView position = " + position + ",feedbackId = " + feedbackId + ", imagePath = " + imagePath);
        debug.securityLog("MessageListAdapter", "setMessageItemView position = " + position + ",feedbackId = " + feedbackId + ", description = " + description);

        TextView message = (TextView) v.findViewById(R.id.message_description);
        TextView time = (TextView) v.findViewById(R.id.message_post_time);

        long postTime = fd.getPostTime();

        message.setText(description);

        String postTimeString = HtcUtil.getFeedbackTimeString(context, postTime);

        // The time line is hidden when getFeedbackTimeString yields null or an empty string.
        if (!TextUtils.isEmpty(postTimeString)) {
            time.setText(postTimeString);
            time.setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.GONE);
        }

        LinearLayout lLayoutImageContainer = (LinearLayout) v.findViewById(R.id.attach_image_container);
        // Three cases. With no tag, the container is fresh, so it is cleared and tagged with this
        // id. With a tag for another id, or a path made only of semicolons (which splits to zero
        // parts), the container was recycled, so it is cleared and retagged. With a tag for this
        // id, the images are already there, so the method returns without reloading.
        ViewHolder viewHolder = (ViewHolder) lLayoutImageContainer.getTag();
        if (viewHolder == null) {
            lLayoutImageContainer.setVisibility(View.GONE);
            lLayoutImageContainer.removeAllViewsInLayout();
            Log.d("MessageListAdapter", "setMessageItemView position = " + position + ", holder == null");
            viewHolder = new ViewHolder();
            viewHolder.feedbackId = feedbackId;
            lLayoutImageContainer.setTag(viewHolder);
        } else if (imagePath.split(";").length == 0 || feedbackId != viewHolder.feedbackId) {
            Log.d("MessageListAdapter", "setMessageItemView position = " + position
                    + ", holder feedbackid = " + viewHolder.feedbackId + ", fd.getFeedbackId() = " + fd.getFeedbackId());
            viewHolder.feedbackId = feedbackId;
            lLayoutImageContainer.setVisibility(View.GONE);
            lLayoutImageContainer.removeAllViewsInLayout();
            lLayoutImageContainer.setTag(viewHolder);
        } else if (fd.getFeedbackId() == viewHolder.feedbackId) {
            Log.d("MessageListAdapter", "setMessageItemView position = " + position + ", don't need to add view");
            return;
        }

        // Reached only for a new or just-cleared container; an empty path leaves it hidden.
        if (!TextUtils.isEmpty(imagePath)) {
            lLayoutImageContainer.setVisibility(View.VISIBLE);
            updateImageList(lLayoutImageContainer, imagePath, fd.getFeedbackId());
        }
    }

    private void updateImageList(LinearLayout lLayoutImageContainer, String imagePath, long feedbackId) {
        Log.d("MessageListAdapter", "updateImageList path = " + imagePath + ", feedbackId = " + feedbackId);
        if (lLayoutImageContainer == null) {
            Log.w("MessageListAdapter", "updateImageList LinearLayout is null");
        } else {
            // A path such as "a;b" gives two entries and starts two tasks. The container is sized
            // up front, before any image loads, to the width dimen and to BitmapUtil's estimated
            // total height for all the paths.
            String[] path = imagePath.split(";");

            int totalHeight = BitmapUtil.getTotalEstimatedHeight(resources, path);
            int totalWidth = resources.getDimensionPixelSize(R.dimen.attachment_image_max_width);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth, totalHeight);

            lLayoutImageContainer.setLayoutParams(params);

            for (int i = 0; i < path.length; i++) {
                new ImageLoadTask(lLayoutImageContainer, path[i], feedbackId).execute();
            }
        }
    }

    /**
     * Decodes one attachment bitmap on a worker thread and inflates its view into the container on
     * the UI thread. feedbackId records which message the load was started for.
     */
    private class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
        String imagePath = null;
        long feedbackId;
        LinearLayout container = null;

        public ImageLoadTask(LinearLayout lLayout, String path, long id) {
            container = lLayout;
            imagePath = path;
            feedbackId = id;
        }

        protected Bitmap loadBitmap(Void... params) {
            Log.d("MessageListAdapter", "QueryImageTask doInBackground path:" + imagePath + ", mFeedbackId = " + feedbackId);
            // The bitmap is scaled by BitmapUtil using the adapter's resources; a null result
            // means nothing is added.
            return BitmapUtil.getScaledBMPByPath(resources, imagePath);
        }

        protected void showBitmap(Bitmap bmp) {
            Log.d("MessageListAdapter", "QueryImageTask> onPostExecute++");
            if (bmp == null) {
                Log.w("MessageListAdapter", "QueryImageTask> onPostExecute bitmap is null!");
                return;
            }
            FrameLayout v = (FrameLayout) inflater.inflate(R.layout.specific_attachment_item, container, false);
            ImageView image = (ImageView) v.findViewById(R.id.attach_image);
            image.setImageBitmap(bmp);

            // The container may have been rebound to another message while the bitmap loaded;
            // comparing the tag's id with this task's id drops images that no longer belong.
            ViewHolder holder = (ViewHolder) container.getTag();

            Log.d("MessageListAdapter", "QueryImageTask mFeedbackId = " + feedbackId + ", holder.feedbackId =" + holder.feedbackId);

            if (holder.feedbackId != feedbackId) {
                Log.d("MessageListAdapter", "QueryImageTask holder.feedbackId != mFeedbackId");
            }
            if (holder != null && holder.feedbackId == feedbackId) {
                // Each image is appended as its task finishes, then the tag is set back and a
                // layout pass is requested so the new child is measured.
                container.addView(v);
                container.setTag(holder);
                container.requestLayout();

            } else {
                Log.d("MessageListAdapter", "QueryImageTask  onPostExecute don't update, holder is null");
            }
            Log.d("MessageListAdapter", "QueryImageTask> onPostExecute--");
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            // Runs on the worker thread; onPostExecute below runs on the UI thread, where views
            // may be touched.
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            showBitmap(result);
        }
    }
}
