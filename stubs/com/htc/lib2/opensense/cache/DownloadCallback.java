// Stand-in for the OpenSense photo cache download callback.
package com.htc.lib2.opensense.cache;

import android.net.Uri;
import android.os.Bundle;

public interface DownloadCallback {
    void onDownloadError(Exception error, Bundle extras);

    /** {@code path} is the downloaded file's path. */
    void onDownloadSuccess(Uri uri, String path);
}
