package com.htc.showme.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ArticleImageHandler extends Handler {
    final RelatedContentAdapter adapter;

    ArticleImageHandler(RelatedContentAdapter adapter, Looper looper) {
        super(looper);
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof RelatedContentAdapter.ImageUpdateInfo) {
            final RelatedContentAdapter.ImageUpdateInfo info = (RelatedContentAdapter.ImageUpdateInfo) msg.obj;
            final RelatedContentAdapter.ViewHolder holder = adapter.viewHolders.get(info.imageView);
            // The row may have been reused for another item since loading began, so the bitmap is
            // set only if the URL still matches.
            if (holder != null && info.imageUrl != null && info.imageUrl.equals(holder.thumbnailUrl)) {
                info.imageView.setImageBitmap(info.bitmap);
            }
        }
    }
}
