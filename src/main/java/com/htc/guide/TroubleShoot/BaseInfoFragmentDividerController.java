/*
 * Picks the divider type for each row of BaseInfoFragment's list by reading that row's BasicItem
 * and the one after it.
 */
package com.htc.guide.TroubleShoot;

import com.htc.guide.widget.BaseInfoItem;
import com.htc.lib1.cc.widget.IDividerController;

class BaseInfoFragmentDividerController implements IDividerController {

    final BaseInfoFragment fragment;

    BaseInfoFragmentDividerController(BaseInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getDividerType(int position) {
        // Stays 1 when any lookup throws, such as a row that is not a BasicItem.
        int dividerType = 1;

        try {
            if (((BaseInfoItem.BasicItem) this.fragment.listView.getAdapter().getItem(position)).hasDivider()) {
                int nextPosition = position + 1;
                // A last row with a divider keeps 1; otherwise the next row decides, e.g. a next
                // row without a divider gives 0.
                if (nextPosition < this.fragment.listView.getCount() && nextPosition > 0) {
                    dividerType = ((BaseInfoItem.BasicItem) this.fragment.listView.getAdapter().getItem(nextPosition)).hasDivider() ? 1 : 0;
                }
            } else {
                dividerType = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dividerType;
    }
}
