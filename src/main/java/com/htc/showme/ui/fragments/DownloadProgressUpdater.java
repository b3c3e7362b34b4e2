/*
 * Pushes the fragment's current download progress into its views and refreshes the update UI when
 * the byte counts given at construction show completion. The bar and labels read the fragment's
 * progress and max fields, not the constructor arguments.
 */
package com.htc.showme.ui.fragments;

import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

class DownloadProgressUpdater implements Runnable {

    final HowtosFragmentEx fragment;
    final int totalBytes;
    final int downloadedBytes;

    DownloadProgressUpdater(HowtosFragmentEx fragment, int totalBytes, int downloadedBytes) {
        this.fragment = fragment;
        this.totalBytes = totalBytes;
        this.downloadedBytes = downloadedBytes;
    }

    @Override
    public void run() {
        fragment.viewHolder.pbDownload.setMax(fragment.max);
        fragment.viewHolder.pbDownload.setProgress(fragment.progress);
        if (fragment.progress > 0) {
            fragment.viewHolder.tvDownloadSize.setText(String.format(
                    "%s/%s",
                    Utils.formatSize(BaseFragmentEx.mActivity, fragment.progress),
                    Utils.formatSize(BaseFragmentEx.mActivity, fragment.max)));
            // Multiplying by 100L keeps the product in long, so large byte counts don't overflow
            // int; for example, progress 750 of max 1000 gives 75.
            int percents = (int) (fragment.progress * 100L / fragment.max);
            fragment.viewHolder.tvDownloadPercentage.setText(String.format("%d%%", percents));
            if (percents >= 100)
                fragment.viewHolder.btnCancelDownload.setEnabled(false);
            fragment.updateDownloadViews(2);
        }

        // Both counts must be positive and equal, so a total of 0 never counts as complete.
        if (this.totalBytes > 0 && this.downloadedBytes == this.totalBytes) {
            SMLog.i(HowtosFragmentEx.TAG, "[setDownloadProgress] download complete");
            fragment.refreshUpdateUi(true);
        }
    }

}
