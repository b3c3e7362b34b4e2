/*
 * Shows FAQ entries in an expandable list. Group rows come from the list handed to the base
 * adapter. A group's children are read from the FAQ content provider, by parent id, when
 * getChildren is called for it. getItemViewType sorts each flat position into one of four view
 * types, and getChildView and getGroupView inflate or reuse views by that type, keeping a holder
 * object in each view's tag. Group icons load asynchronously through ImageFileLoadHelper; each
 * finished bitmap comes back through notifyToUpdateImage and is posted as a message to a handler
 * on the main looper, while itemHolders maps each icon view to its holder.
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
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItemColorIcon;
import com.htc.lib1.cc.widget.HtcListItemSingleText;
import com.htc.lib1.cc.widget.MoreExpandableBaseAdapter;
import com.htc.lib1.cc.widget.MoreExpandableItemInfo;
import com.htc.showme.Constants;
import com.htc.showme.R;
import com.htc.showme.provider.Provider;
import com.htc.showme.ui.more.CursorItemLinkedList;
import com.htc.showme.utils.ImageFileLoadHelper;
import com.htc.showme.utils.SMLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

// Adapter for the expandable FAQ list
public class FaqExpandableAdapter extends MoreExpandableBaseAdapter implements ImageFileLoadHelper.ImageUpdateNotifyInterface {
    private static String TAG = "FaqExpandableAdapter";
    private Context context = null;
    private LayoutInflater inflater = null;

    /**
     * Columns read for each child row in getChildren.
     */
    private static final String[] projection = {
            "_id",
            "title",
            "icon",
            "uri"
    };
    /**
     * Filled in getGroupView, only when a new group view is inflated, so it holds one entry per
     * inflated group row and is keyed by that row's icon view.
     */
    Map<HtcListItemColorIcon, FaqExpandableAdapter.ItemHolder> itemHolders =
            new HashMap<>();
    /**
     * Bundles the icon view, bitmap and url into one object, because a Message carries a single
     * obj.
     */
    static class ImageUpdateMessage{
        HtcListItemColorIcon iconView;
        Bitmap bitmap;
        String url;

        private ImageUpdateMessage() {}
    }
    /**
     * Bound to the main looper, so image messages posted from notifyToUpdateImage are handled on
     * the UI thread.
     */
    private final Handler handler = new FaqImageHandler(this, Looper.getMainLooper());

	public FaqExpandableAdapter(Context context, LinkedList<CursorItemLinkedList.CursorItemInfo> cursorItemLinkedList){
        super(context, cursorItemLinkedList);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
                    // Turns the group/child pair into the flat position that getItem and
                    // getItemViewType use.
                    int position = MoreExpandableItemInfo.getPosition(groupPosition, childPosition);

                final int type = getItemViewType(position);
                if (convertView == null) {
                        // Type 3 is the disclaimer type, which getItemViewType returns for items
                        // whose own type is 4.
                        if (type == 3) {
                                    View view = inflater.inflate(R.layout.specific_howtos_disclaimer, null);
                                    DisclaimerHolder holder = new DisclaimerHolder();
                                    holder.textView = (TextView) view.findViewById(R.id.text);
                                    view.setTag(holder);
                                    convertView = view;
                            } else {
                                    View view =inflater.inflate(R.layout.common_htc_list_item_1text,parent,false);
                                    ItemHolder holder = new ItemHolder();
                                    holder.titleView = (HtcListItemSingleText) view.findViewById(R.id.text);
                                    ((HtcListItem) view).setLeftIndent(true);
                                    view.setTag(holder);
                                    convertView = view;
                            }
                    }

                // Binding runs for new and recycled views alike. A recycled convertView must carry
                // the holder class that matches type, or the casts below throw ClassCastException.
                CursorItemLinkedList.CursorItemInfo info = (CursorItemLinkedList.CursorItemInfo) getItem(position);
                if (type == 3) {
                        ((DisclaimerHolder) convertView.getTag()).textView.setText(info.getTitle());
                    } else {
                                ((ItemHolder) convertView.getTag()).titleView.setText(info.getTitle());
                        }

                return convertView;
    }
    @Override
    public LinkedList<? extends MoreExpandableItemInfo> getChildren(int groupPosition, MoreExpandableItemInfo group) {
        SMLog.d(TAG, "getChildren " + groupPosition);
        // Starts empty, so a failed query still returns a list, holding whatever rows were added
        // before the failure.
        LinkedList<CursorItemLinkedList.CursorItemInfo> localListElement = new LinkedList<CursorItemLinkedList.CursorItemInfo>();
        long pId = group.getId();
        Cursor c = null;
        try {
            // Selects rows of type 1 or 5 whose parent column equals the group id, ordered by _id.
            // If the resolver returns null, moveToFirst throws and the catch below leaves the list
            // empty.
            c = context.getContentResolver().query(
                    Provider.Faq.CONTENT_URI, projection, "((type = 1 OR type = 5) AND parent = ? )", new String[]{String.valueOf(pId)}, "_id");
            if (c.moveToFirst()) {
                do {
                    // Each cursor row becomes a CursorItemInfo built from its id, its group flag
                    // and the cursor itself.
                    localListElement.add(new CursorItemLinkedList.CursorItemInfo(CursorItemLinkedList.CursorItemInfo.getId(c), CursorItemLinkedList.CursorItemInfo.isGroup(c), c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            SMLog.e(TAG, "[getChildren] Exception1: " + e.getMessage());
        } finally {
            // Closing sits in its own try, so a failure while closing is logged and the collected
            // list is still returned.
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                SMLog.e(TAG, "[getChildren] Exception2: " + e.getMessage());
            }
        }
        return localListElement;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Group views index getItem by groupPosition directly, while child views first convert
        // their pair through MoreExpandableItemInfo.getPosition.
        CursorItemLinkedList.CursorItemInfo info = (CursorItemLinkedList.CursorItemInfo) getItem(groupPosition);
        View view;
        FaqExpandableAdapter.ItemHolder holder;
        // Indent and alignment are set only at inflation, so a recycled view keeps the left indent
        // of the item it was first built for.
        if (convertView == null) {
            view = inflater.inflate(R.layout.common_howtos_parent_item, null);
            holder = new FaqExpandableAdapter.ItemHolder();
            holder.titleView = (HtcListItemSingleText) view.findViewById(R.id.text);
            holder.iconView = (HtcListItemColorIcon) view.findViewById(R.id.icon);
            view.setTag(holder);
            itemHolders.put(holder.iconView, holder);
            ((HtcListItem) view).setLastComponentAlign(true);
            ((HtcListItem) view).setLeftIndent(info.getLevel() > 0);
        }
        else {
            view = convertView;
        }

        holder = (FaqExpandableAdapter.ItemHolder) view.getTag();
        holder.titleView.setText(info.getTitle());
        // With no icon name for the FAQ path, the icon is hidden and the first component is not
        // aligned.
        if (info.getIconName(Constants.FAQ_PATH) == null) {
            holder.iconView.setVisibility(View.GONE);
            ((HtcListItem) view).setFirstComponentAlign(false);
        }
        else {
            try {
                // The url is stored in the holder before the load job is queued, so the holder
                // names the url this row last asked for.
                holder.iconUrl = info.getIconName(Constants.FAQ_PATH);
                ImageFileLoadHelper.addJobToQueue(context,
                        holder.iconUrl,
                        holder.iconView, this);
                holder.iconView.setVisibility(View.VISIBLE);
                ((HtcListItem) view).setFirstComponentAlign(true);
            }
            catch (Exception e) {
                // A failure while queuing the job hides the icon instead of failing the whole row.
                e.printStackTrace();
                holder.iconView.setVisibility(View.GONE);
            }
        }
        return view;
    }

	@Override
    public int getItemViewType(int position) {
            // Maps item data to a view type. For example, an item of type 4 gives 3, a top-level
            // group (level 0) gives 1, a nested group gives 0, and any other item gives 2.
            CursorItemLinkedList.CursorItemInfo info = (CursorItemLinkedList.CursorItemInfo) getItem(position);
            final int type = info.getType();
            // items of type 4 are shown as disclaimer
            if (type == 4) {
                return 3;
            } else {
                if (info.isGroup()) {
                    return (info.getLevel() == 0) ? 1 : 0 ;
                } else {
                    return 2;
                }
            }
    }

	@Override
    public boolean isEnabled(int position) {
        // The last position is disabled unless it is also the only one. With getCount() of 5,
        // position 4 returns false; with a count of 1, position 0 falls through to the base class.
        return (position == getCount() - 1 && position != 0) ? false : super.isEnabled(position);
    }

    @Override
    public int getViewTypeCount() {
            // Matches the four values 0 to 3 that getItemViewType returns.
            return 4;
    }

    /**
     * Holder for group and plain child rows. Child rows fill only titleView.
     */
    static class ItemHolder {
        HtcListItemSingleText titleView;
        HtcListItemColorIcon iconView;

        public String iconUrl;
    }

    static class DisclaimerHolder {
        TextView textView;
    }

    @Override
    public void notifyToUpdateImage(View view, Bitmap iconBitmap, String url) {
        FaqExpandableAdapter.ImageUpdateMessage message = new FaqExpandableAdapter.ImageUpdateMessage();
        message.iconView = (HtcListItemColorIcon) view;
        message.bitmap = iconBitmap;
        message.url = url;
        // Message what is 0 and both args are 0; only obj carries data.
        handler.obtainMessage(0, 0, 0, message).sendToTarget();
    }
}
