/*
 * Applies a loaded icon bitmap on the given looper's thread. It first checks that the FAQ
 * adapter's itemHolders map still ties the icon view to an item whose iconUrl matches the URL the
 * bitmap was loaded for.
 */
package com.htc.showme.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FaqImageHandler extends Handler {
    final FaqExpandableAdapter adapter;
    
    FaqImageHandler(FaqExpandableAdapter adapter, Looper looper) {
        super(looper);
        this.adapter = adapter;
    }
    
    @Override
    public void handleMessage(Message msg) {
        // A message with any other kind of payload is ignored.
        if (msg.obj instanceof FaqExpandableAdapter.ImageUpdateMessage) {
            final FaqExpandableAdapter.ImageUpdateMessage imageMsg = (FaqExpandableAdapter.ImageUpdateMessage)msg.obj;
            final FaqExpandableAdapter.ItemHolder item = adapter.itemHolders.get(imageMsg.iconView);
            // A missing holder or a different URL means the view now shows another item, so the
            // late bitmap is dropped instead of appearing on the wrong row.
            if (item != null && item.iconUrl.equals(imageMsg.url)) {
                imageMsg.iconView.setColorIconImageBitmap(imageMsg.bitmap);
            }
        }
    }
};
