// Stand-in for the common-controls item of an expandable list: a group or a child with an id and
// the depth it is shown at.
package com.htc.lib1.cc.widget;

public class MoreExpandableItemInfo {
    private final long id;
    private final boolean group;
    int level;

    public MoreExpandableItemInfo(long id, boolean isGroup) {
        this.id = id;
        this.group = isGroup;
    }

    public long getId() {
        return id;
    }

    public boolean isGroup() {
        return group;
    }

    /** 0 for items of the adapter's own list, one more for each expanded group they sit under. */
    public int getLevel() {
        return level;
    }

    /**
     * The list position of a child, from the list position of its group (-1 for an item at the
     * top level) and its index among the group's children, which follow the group directly.
     */
    public static int getPosition(int groupPosition, int childPosition) {
        return groupPosition + 1 + childPosition;
    }
}
