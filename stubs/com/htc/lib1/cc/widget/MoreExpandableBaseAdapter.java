// Stand-in for the common-controls expandable list adapter: a flat list of the given items in
// which an expanded group is followed by its children. One group per level is expanded at a
// time; expanding another group on that level closes the first.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class MoreExpandableBaseAdapter extends BaseAdapter {
    private final List<? extends MoreExpandableItemInfo> items;
    /** Expanded groups from the top level down, each with its children. */
    private final List<MoreExpandableItemInfo> expandedGroups = new ArrayList<MoreExpandableItemInfo>();
    private final List<List<? extends MoreExpandableItemInfo>> expandedChildren = new ArrayList<List<? extends MoreExpandableItemInfo>>();
    private final List<MoreExpandableItemInfo> rows = new ArrayList<MoreExpandableItemInfo>();

    public MoreExpandableBaseAdapter(Context context, List<? extends MoreExpandableItemInfo> items) {
        this.items = items;
        buildRows();
    }

    public abstract View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent);

    public abstract View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    public abstract LinkedList<? extends MoreExpandableItemInfo> getChildren(int groupPosition,
            MoreExpandableItemInfo group);

    /** Rebuilds the rows from the list; an expanded group no longer in it is closed. */
    private void buildRows() {
        rows.clear();
        addRows(items, 0);
    }

    private void addRows(List<? extends MoreExpandableItemInfo> list, int level) {
        for (MoreExpandableItemInfo item : list) {
            item.level = level;
            rows.add(item);
            if (level < expandedGroups.size() && expandedGroups.get(level) == item) {
                addRows(expandedChildren.get(level), level + 1);
            }
        }
        if (level < expandedGroups.size() && !rows.contains(expandedGroups.get(level))) {
            closeFrom(level);
        }
    }

    private void closeFrom(int level) {
        while (expandedGroups.size() > level) {
            expandedGroups.remove(expandedGroups.size() - 1);
            expandedChildren.remove(expandedChildren.size() - 1);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        buildRows();
        super.notifyDataSetChanged();
    }

    /** Opens the group with these children, closing any other group on its level. */
    void expand(MoreExpandableItemInfo group, List<? extends MoreExpandableItemInfo> children) {
        int level = rows.contains(group) ? group.level : 0;
        closeFrom(level);
        expandedGroups.add(group);
        expandedChildren.add(children);
        notifyDataSetChanged();
    }

    /** Closes the group and the groups open under it. */
    void collapse(MoreExpandableItemInfo group) {
        int level = expandedGroups.indexOf(group);
        if (level >= 0) {
            closeFrom(level);
            notifyDataSetChanged();
        }
    }

    void collapseAll() {
        closeFrom(0);
        notifyDataSetChanged();
    }

    boolean isExpanded(MoreExpandableItemInfo group) {
        return expandedGroups.contains(group);
    }

    /** The deepest open group, or null. */
    MoreExpandableItemInfo getCurrentExpanded() {
        return expandedGroups.isEmpty() ? null : expandedGroups.get(expandedGroups.size() - 1);
    }

    /** The list position of the row's group, or -1 for a top-level row. */
    int getGroupPositionOf(int position) {
        int level = rows.get(position).level;
        for (int i = position - 1; i >= 0; i--) {
            if (rows.get(i).level < level) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < rows.size() ? rows.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return rows.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoreExpandableItemInfo item = rows.get(position);
        if (item.isGroup()) {
            return getGroupView(position, isExpanded(item), convertView, parent);
        }
        int groupPosition = getGroupPositionOf(position);
        int next = position + 1;
        boolean isLastChild = next >= rows.size() || rows.get(next).level < item.level;
        return getChildView(groupPosition, position - groupPosition - 1, isLastChild, convertView, parent);
    }
}
