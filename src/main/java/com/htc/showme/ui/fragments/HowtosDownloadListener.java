/*
 * Filters batches of download progress down to the how-to package and forwards them to the
 * fragment. The package URI is cached in a static on first use, taken from the remote package.
 * Each matching change either updates progress or, once downloaded reaches total, refreshes the
 * update UI.
 */
package com.htc.showme.ui.fragments;

import android.text.TextUtils;

import com.htc.showme.download.DownloadProgress;
import com.htc.showme.download.IDownloadListener;
import com.htc.showme.update.UpdateManager;
import com.htc.showme.update.UpdatePackage;
import com.htc.showme.utils.SMLog;

import java.util.LinkedList;

class HowtosDownloadListener implements IDownloadListener {

    final HowtosFragmentEx fragment;

    HowtosDownloadListener(HowtosFragmentEx fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChange(LinkedList<DownloadProgress> changes) {
        // If no remote package exists, the URI stays null and the lookup is retried on the next
        // batch.
        if(HowtosFragmentEx.mPkgUri == null){
            UpdatePackage mRemote = UpdateManager.getRemotePackage(fragment.context, UpdateManager.TYPE_HOWTO);
            if(mRemote != null){
                HowtosFragmentEx.mPkgUri = mRemote.mUri;
            }
        }
        for (DownloadProgress dp : changes) {
            if (TextUtils.equals(dp.uri, HowtosFragmentEx.mPkgUri)) {
                long total = dp.total;
                // A total of -1 is replaced by the remote package size; for example, downloaded
                // 500 with total -1 and size 2000 reports 500 of 2000.
                if (total == -1L) {
                    UpdatePackage mRemote = UpdateManager.getRemotePackage(fragment.context, UpdateManager.TYPE_HOWTO);
                    if(mRemote != null){
                        total = mRemote.mSize;
                    }
                }
                long downloaded = dp.downloaded;
                SMLog.i(HowtosFragmentEx.TAG, "[onChange] downloaded: " + downloaded + ", total: " + total);
                if (downloaded < total) {
                    fragment.setDownloadProgress(HowtosFragmentEx.mPkgUri, (int) downloaded, (int) total);
                } else {
                    fragment.refreshUpdateUi(false);
                }
            }
        }
    }

}
