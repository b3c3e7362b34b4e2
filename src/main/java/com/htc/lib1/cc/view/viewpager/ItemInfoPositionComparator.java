/*
 * Orders pager item records by ascending position, for sorting lists of them.
 */
package com.htc.lib1.cc.view.viewpager;

import com.htc.lib1.cc.view.viewpager.HtcViewPager.ItemInfo;

import java.util.Comparator;

/**
 * This comparator sorts ItemInfo objects by position.
 */
final class ItemInfoPositionComparator implements Comparator {
	@Override
    public int compare(Object lhs, Object rhs) {
        return comparePositions((ItemInfo) lhs, (ItemInfo) rhs);
    }
    public int comparePositions(ItemInfo lhs, ItemInfo rhs) {
        // The result is negative when lhs comes first; for example, positions 2 and 5 give -3.
        return lhs.position - rhs.position;
    }
}
