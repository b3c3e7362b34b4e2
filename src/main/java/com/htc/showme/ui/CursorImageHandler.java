package com.htc.showme.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CursorImageHandler extends Handler {
    final ShowMeCursorAdapter adapter;

    CursorImageHandler(ShowMeCursorAdapter adapter, Looper looper) {
        super(looper);
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof ShowMeCursorAdapter.ImageUpdateMessage) {
            final ShowMeCursorAdapter.ImageUpdateMessage imageMsg = (ShowMeCursorAdapter.ImageUpdateMessage) msg.obj;
            final ShowMeItemViewCache viewCache = adapter.viewCaches.get(imageMsg.imageView);
            // The row may have been rebound to another video since loading began, so the bitmap
            // is set only if the URL still matches.
            if (viewCache != null && imageMsg.url != null && imageMsg.url.equals(viewCache.mThumbnailUrl)) {
                imageMsg.imageView.setImageBitmap(imageMsg.bitmap);
            }
        }
    }
}
