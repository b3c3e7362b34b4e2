/*
 * Chooses a divider type for each row of MyFeedbackFragment's list from the hasDivider flags of
 * that row and the row after it.
 */
package com.htc.guide.ChinaSense;

import com.htc.guide.widget.HtcCareItem;
import com.htc.lib1.cc.widget.IDividerController;

class FeedbackDividerController implements IDividerController {
    final MyFeedbackFragment fragment;

    FeedbackDividerController(final MyFeedbackFragment f) {
        fragment = f;
    }

    @Override
    public int getDividerType(int position) {
        // Returns 1 only when this row has a divider and the next row also has one or is past the
        // end; otherwise it returns 0. For example, with 5 rows, position 4 with a divider gives 1
        // because position 5 is out of range. Any exception, such as a row failing the BasicItem
        // cast, leaves this initial 1 in place.
        int type = 1;
        try {
            if (((HtcCareItem.BasicItem) fragment.listView.getAdapter().getItem(position)).hasDivider() == true) {
                position = position + 1;
                if (position >= fragment.listView.getCount() || position <= 0) {
                    type = 1;
                } else {
                    HtcCareItem.BasicItem item = (HtcCareItem.BasicItem) fragment.listView.getAdapter().getItem(position);
                    type = item.hasDivider() ? 1 : 0;
                }
            } else {
                type = 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }
}
