// Stand-in for the common-controls expandable list: an HtcListView over a
// MoreExpandableBaseAdapter. A click on a group opens or closes it; a click on any other row goes
// to the OnChildClickListener.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.LinkedList;

public class MoreExpandableHtcListView extends HtcListView {
    public interface OnChildClickListener {
        boolean onChildClick(MoreExpandableHtcListView parent, View v, int groupPosition, int childPosition, long id);
    }

    private MoreExpandableBaseAdapter expandableAdapter;
    private OnChildClickListener childClickListener;

    public MoreExpandableHtcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick(view, position - getHeaderViewsCount(), id);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        expandableAdapter = adapter instanceof MoreExpandableBaseAdapter ? (MoreExpandableBaseAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        childClickListener = listener;
    }

    private void onRowClick(View view, int position, long id) {
        if (expandableAdapter == null || position < 0 || position >= expandableAdapter.getCount()) {
            return;
        }
        MoreExpandableItemInfo item = (MoreExpandableItemInfo) expandableAdapter.getItem(position);
        if (item.isGroup()) {
            if (expandableAdapter.isExpanded(item)) {
                expandableAdapter.collapse(item);
            } else {
                expandableAdapter.expand(item, expandableAdapter.getChildren(position, item));
            }
        } else if (childClickListener != null) {
            int groupPosition = expandableAdapter.getGroupPositionOf(position);
            childClickListener.onChildClick(this, view, groupPosition, position - groupPosition - 1, id);
        }
    }

    public void expandAndSetChildrenWithOutAnimation(MoreExpandableItemInfo group,
            LinkedList<? extends MoreExpandableItemInfo> children) {
        if (expandableAdapter != null) {
            expandableAdapter.expand(group, children);
        }
    }

    public void collapseAll() {
        if (expandableAdapter != null) {
            expandableAdapter.collapseAll();
        }
    }

    public MoreExpandableItemInfo getCurrentExpanded() {
        return expandableAdapter != null ? expandableAdapter.getCurrentExpanded() : null;
    }
}
