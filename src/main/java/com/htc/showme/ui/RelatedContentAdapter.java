/*
 * Binds RelatedContent items to two kinds of list row, chosen by each item's type: type 1 rows
 * have an icon and a title, and every other type gets a single-text row. For type 1 rows,
 * ImageFileLoadHelper loads the thumbnail into the row's icon and then calls notifyToUpdateImage.
 * That callback packs the view, bitmap and URL into an ImageUpdateInfo and posts it to a
 * main-looper handler. viewHolders maps each icon view to its holder, and each holder records the
 * URL last requested for its row.
 */
package com.htc.showme.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcListItemSingleText;
import com.htc.showme.R;
import com.htc.showme.ui.refactor.RelatedContent;
import com.htc.showme.utils.ImageFileLoadHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelatedContentAdapter extends BaseAdapter implements ImageFileLoadHelper.ImageUpdateNotifyInterface {

    private List<RelatedContent> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * An entry is added for each inflated type-1 row; the shown code never removes one.
     */
    Map<ImageView, ViewHolder> viewHolders = new HashMap<ImageView, ViewHolder>();
    /**
     * Bound to the main looper, so image results are handled on the UI thread whichever thread
     * reports them.
     */
    private final Handler mainHandler = new ArticleImageHandler(this, Looper.getMainLooper());

    public RelatedContentAdapter(Context context, List<RelatedContent> items) {
        super();
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, but getItem and getItemViewType would still dereference it.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        RelatedContent item = (RelatedContent) getItem(position);
        if (v == null) {
            // Because getViewTypeCount is 2, ListView hands back only a convertView of the same
            // type, so the tag casts below match the row kind.
            if (getItemViewType(position) == 1) {
                v = inflater.inflate(R.layout.specific_showme_list_item, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.iconView = (ImageView) v.findViewById(R.id.showme_list_item_icon);
                viewHolders.put(viewHolder.iconView, viewHolder);
                viewHolder.titleView = (TextView) v.findViewById(R.id.showme_list_item_title);
                v.setTag(viewHolder);
            } else {
                v = inflater.inflate(R.layout.common_htc_list_item_1text, parent, false);
                HtcListItemSingleText view = (HtcListItemSingleText) v.findViewById(R.id.text);
                v.setTag(view);
            }
        }

        if (getItemViewType(position) == 1) {
            ViewHolder holder = (ViewHolder) v.getTag();
            holder.titleView.setText(item.title);
            // Updated on every bind, because a recycled row may still have a load pending for an
            // earlier item's URL.
            holder.thumbnailUrl = item.thumbnailUrl;
            ImageFileLoadHelper.addJobToQueue(context, item.thumbnailUrl, holder.iconView, this);
        } else {
            HtcListItemSingleText view = (HtcListItemSingleText) v.getTag();
            view.setText(item.title);
        }

        return v;
    }

    @Override
    public int getItemViewType(int position) {
        // Must be 0 or 1, because ListView requires view types in the range [0,
        // getViewTypeCount()).
        return items.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class ViewHolder {
        ImageView iconView;
        TextView titleView;
        String thumbnailUrl;
    }

    static class ImageUpdateInfo {
        ImageView imageView;
        Bitmap bitmap;
        String imageUrl;
    }

    @Override
    public void notifyToUpdateImage(View view, Bitmap bitmap, String url) {
        ImageUpdateInfo info = new ImageUpdateInfo();
        info.imageView = (ImageView) view;
        info.bitmap = bitmap;
        info.imageUrl = url;
        // Message what, arg1 and arg2 are all 0; only the ImageUpdateInfo object carries data.
        mainHandler.obtainMessage(0, 0, 0, info).sendToTarget();

    }
}
