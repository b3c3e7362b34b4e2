/*
 * Runs each progress poll on DownloadUpdateHandler's worker looper. Message 0 collects progress,
 * passes it to every listener when the list is non-empty, and reposts itself after 2 seconds only
 * while any listener is registered.
 */
package com.htc.showme.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;

class ProgressHandler extends Handler {
    final DownloadUpdateHandler owner;

    ProgressHandler(DownloadUpdateHandler owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                LinkedList<DownloadProgress> progresses = owner.collectProgress();
                // An empty list is not sent, so listeners hear only about actual entries.
                if (progresses.size() > 0) {
                    for (IDownloadListener receiver : owner.listeners) {
                        receiver.onChange(progresses);
                    }
                }
                // Once the last listener is removed, the loop ends; addListeners or requestUpdate
                // starts it again.
                if (owner.listeners.size() > 0) {
                    sendEmptyMessageDelayed(0, 2000);
                }
                break;
        }
    }
}
