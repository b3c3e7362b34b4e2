/*
 * Feeds the How-to expandable list through CursorMoreAdapter. Group rows come from a
 * CursorItemLinkedList built with HowtoCursorProvider and HowtoGroupRule, and child rows are
 * queried from the Howto provider by parent id. A download area can be placed as a synthetic first
 * item with id 0: showDownloadView adds it, hideDownloadView removes it, and newChildView returns
 * the view from inflateDownloadView for it. getItemViewType gives five types: 0 nested group, 1
 * top group, 2 child, 3 last or missing item, 4 download item, and getDividerType is derived from
 * them. Group icons load asynchronously and come back through notifyToUpdateImage, which posts
 * them to a handler on the main looper.
 */
package com.htc.showme.ui;

import android.content.ContentResolver;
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
import com.htc.lib1.cc.widget.IDividerController;
import com.htc.lib1.cc.widget.MoreExpandableItemInfo;
import com.htc.showme.Constants;
import com.htc.showme.R;
import com.htc.showme.provider.Provider;
import com.htc.showme.ui.more.CursorItemLinkedList;
import com.htc.showme.ui.more.CursorItemLinkedList.CursorItemInfo;
import com.htc.showme.ui.more.CursorItemLinkedList.CursorProvider;
import com.htc.showme.ui.more.CursorItemLinkedList.GroupRule;
import com.htc.showme.ui.more.CursorMoreAdapter;
import com.htc.showme.utils.ImageFileLoadHelper;
import com.htc.showme.utils.SMLog;

import java.util.HashMap;
import java.util.Map;

public class HowToExpandableListAdapter extends CursorMoreAdapter implements IDividerController, ImageFileLoadHelper.ImageUpdateNotifyInterface {
    private static final String TAG = HowToExpandableListAdapter.class.getSimpleName();

    private LayoutInflater inflater = null;

    private static final GroupRule GROUP_RULE = new HowtoGroupRule();

    static final String[] PROJECTION = {
            "_id",
            "title",
            "icon",
            "uri"
    };
    private static CursorProvider CURSOR_PROVIDER = new HowtoCursorProvider();

    /**
     * Filled in newGroupView and keyed by each group row's icon view.
     */
    Map<HtcListItemColorIcon, ItemViews> itemViews =
            new HashMap<HtcListItemColorIcon,  ItemViews>();
    private final Handler handler = new HowtoImageHandler(this, Looper.getMainLooper());

    @Override
    protected void bindChildView(View view, Context context, CursorItemInfo info, boolean isLastChild) {
        // Id 0 marks the download placeholder, whose view is bound elsewhere, so it is skipped
        // here.
        if (info.getID() != 0) {
            ItemChildView holder = (ItemChildView) view.getTag();
            // The R.id.text view is an HtcListItemSingleText in plain child rows and a TextView in
            // the disclaimer layout, so both kinds are handled.
            if (holder.view instanceof HtcListItemSingleText) {
                ((HtcListItemSingleText) holder.view).setText(info.getTitle());
            } else if (holder.view instanceof TextView) {
                ((TextView) holder.view).setText(info.getTitle());
            }
        }
    }

    @Override
    protected void bindGroupView(View view, Context context, CursorItemInfo info, boolean isLastChild) {
        // The holder is stored under the R.string.nn_tips_help key by newGroupView; a view without
        // that tag is left unbound.
        ItemViews holder = (ItemViews) view.getTag(R.string.nn_tips_help);
        if (holder != null){
            holder.textView.setText(info.getTitle());
            final String iconUrl = info.getIconName(Constants.HOWTO_PATH);
            if (iconUrl == null) {
                holder.iconView.setVisibility(View.GONE);
            } else {
                try {
                    holder.iconUrl = iconUrl;
                    ImageFileLoadHelper.addJobToQueue(context,
                            iconUrl, holder.iconView, this) ;
                    holder.iconView.setVisibility(View.VISIBLE);
                }
                catch (Exception e) {
                    SMLog.e(TAG, "[bindGroupView] Exception: " + e.getMessage());
                    holder.iconView.setVisibility(View.GONE);
                }
            }
        }
    }

    private final ContentResolver contentResolver;

    public HowToExpandableListAdapter(Context context){
        // The same static GROUP_RULE goes to both the base adapter and the list.
        super(context, GROUP_RULE, new CursorItemLinkedList(context, CURSOR_PROVIDER, GROUP_RULE));
        contentResolver = context.getContentResolver();
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected Cursor getChildrenCursor(int groupPosition, MoreExpandableItemInfo group) {
        // The base gives a MoreExpandableItemInfo; its CursorItemInfo id picks the children.
        return getChildrenCursor(((CursorItemInfo)group).getID());
    }

    private boolean downloadViewShown = false;

    @Override
    public boolean isEnabled(int position) {
        // The last position is disabled unless it is also the only one, the same rule
        // getItemViewType uses to give type 3.
        return (position == getCount() - 1 && position != 0) ? false : super.isEnabled(position);
    }

    protected class ItemChildView {
        View view;
    }

    @Override
    public int getItemViewType(int position) {
        final int type;
        // The last position always gets type 3. With getCount() of 6, position 5 is type 3
        // whatever item is there.
        if (position == getCount() - 1 && position != 0) {
            type = 3;
        } else {
            final CursorItemInfo info = (CursorItemInfo) getItem(position);
            if (info == null) {
                type = 3;
            } else if (info.getID() == 0) {
                // Id 0 is the download placeholder that showDownloadView adds.
                type = 4;
            } else if (info.isGroup()) {
                type = info.getLevel() == 0 ? 1 : 0;
            } else {
                type = 2;
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the five values 0 to 4 from getItemViewType.
        return 5;
    }

    protected class ItemViews {
        public String iconUrl;
        public HtcListItemColorIcon iconView;
        public HtcListItemSingleText textView;

    }
    protected ItemViews createItemViews(View root) {
        ItemViews res = new ItemViews();
        res.iconView = (HtcListItemColorIcon) root.findViewById(R.id.icon);
        res.textView = (HtcListItemSingleText) root.findViewById(R.id.text);
        return res;
    }

    protected Cursor getChildrenCursor(int groupId) {
        // Children are rows of type 1 or 2 whose parent equals groupId, ordered by _id. The id is
        // joined into the selection string, not passed as a bound argument.
        return contentResolver.query(Provider.Howto.CONTENT_URI, PROJECTION,
                "(type = 1 OR type = 2) AND parent = " + groupId, null, "_id");
    }

    @Override
    protected View newChildView(Context context, CursorItemInfo info, boolean isLastChild, ViewGroup parent){
        // top-level child with id 0 is the download area
        if (info.getLevel() == 0) {
            // downloadView is set only by inflateDownloadView, so that must run before the
            // placeholder is shown, or null is returned here.
            if (info.getID() == 0) {
                return downloadView;
            }
            else {
                return newDisclaimer();
            }
        }
        else {
            return newChView();
        }
    }

    @Override
    protected View newGroupView(Context context, CursorItemInfo info, boolean isLastChild, ViewGroup parent){
        // Each group view is inflated new here; the holder goes in a keyed tag, leaving the plain
        // tag free.
        View view = inflater.inflate(R.layout.common_howtos_parent_item, null);
        ((HtcListItem) view).setFirstComponentAlign(true);
        ItemViews holder = createItemViews(view);
        view.setTag(R.string.nn_tips_help, holder);
        // The row skips its own onDraw pass.
        view.setWillNotDraw(true);
        itemViews.put(holder.iconView, holder);
        ((HtcListItem) view).setLeftIndent(info.getLevel() > 0);
        return view;
    }

    protected View newChView() {
        View view = inflater.inflate(R.layout.common_htc_list_item_1text, null);
        view.setTag(createChildItemViews(view));
        view.setWillNotDraw(true);
        ((HtcListItem) view).setLeftIndent(true);
        return view;
    }

    protected ItemChildView createChildItemViews(View root) {
        ItemChildView res = new ItemChildView();
        res.view  = root.findViewById(R.id.text);
        return res;
    }

    protected View newDisclaimer() {
        View view = inflater.inflate(R.layout.specific_howtos_disclaimer, null);
        view.setTag(createChildItemViews(view));
        view.setWillNotDraw(true);
        return view;
    }

    static class ImageUpdateMessage{
        HtcListItemColorIcon iconView;
        Bitmap bitmap;
        String url;

        private ImageUpdateMessage() {}
    }

    @Override
    public void notifyToUpdateImage(View view, Bitmap iconBitmap, String url) {
        ImageUpdateMessage message = new ImageUpdateMessage();
        message.iconView = (HtcListItemColorIcon) view;
        message.bitmap = iconBitmap;
        message.url = url;
        handler.obtainMessage(0, 0, 0, message).sendToTarget();
    }

    private View downloadView;
    /**
     * Inflated once with the base adapter's mContext and reused on every later call.
     */
    public View inflateDownloadView() {
        if (downloadView == null) {
            downloadView = LayoutInflater.from(mContext).inflate(R.layout.common_update_area_ex, null);
        }
        return downloadView;
    }

    public void hideDownloadView() {
        // The guard makes repeat calls do nothing. The first list element is taken to be the
        // placeholder added by showDownloadView.
        if (downloadViewShown) {
            if (!mCursorItemLinkedList.isEmpty()) {
                mCursorItemLinkedList.removeFirst();
            } else {
                SMLog.e(TAG, "something wrong , should not try to remove the first element of a empty list");
            }
            downloadViewShown = false;
            notifyDataSetChanged();
        }
    }

    public void showDownloadView() {
        if (!downloadViewShown) {
            // Clears every item first, so a list of 5 items becomes just the placeholder, size 1.
            mCursorItemLinkedList.clear();
            mCursorItemLinkedList.addFirst(new CursorItemInfo(0L, false));
            downloadViewShown = true;
            notifyDataSetChanged();
        }
    }

    public boolean isHowtoEmpty() {
        // The placeholder is not counted. With the download view shown and a size of 1, the list
        // is empty; with it hidden, only size 0 counts as empty.
        return downloadViewShown ? mCursorItemLinkedList.size() <= 1 : mCursorItemLinkedList.size() == 0;
    }

    @Override
    public int getDividerType(int position) {
        // Divider type 0 only for the download item (view type 4), 1 for every other row.
        return 4 == getItemViewType(position) ? 0 : 1;
    }
}
