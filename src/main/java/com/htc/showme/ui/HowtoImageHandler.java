/*
 * Sets a loaded bitmap on a how-to icon view on the given looper's thread. It first checks the
 * adapter's itemViews map to make sure the view is still tied to an item expecting that exact URL.
 */
package com.htc.showme.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class HowtoImageHandler extends Handler {
    final HowToExpandableListAdapter adapter;
    
    HowtoImageHandler(HowToExpandableListAdapter adapter, Looper looper) {
        super(looper);
        this.adapter = adapter;
    }
    
    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof HowToExpandableListAdapter.ImageUpdateMessage) {
            final HowToExpandableListAdapter.ImageUpdateMessage imageMsg = (HowToExpandableListAdapter.ImageUpdateMessage)msg.obj;
            final HowToExpandableListAdapter.ItemViews item = adapter.itemViews.get(imageMsg.iconView);
            // If the holder is gone or its iconUrl differs, the view has been reused for another
            // entry, and painting the old bitmap would show the wrong icon.
            if (item != null && item.iconUrl.equals(imageMsg.url)) {
                imageMsg.iconView.setColorIconImageBitmap(imageMsg.bitmap);
            }
        }
    }
};
