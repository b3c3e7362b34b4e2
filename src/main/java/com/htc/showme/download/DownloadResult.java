/*
 * Holds a finished download's id, its URI and its deploy intent, which may be null.
 */
package com.htc.showme.download;

import android.content.Intent;

public class DownloadResult {
    int downloadId = 0;
    String uri;
    public Intent mIntent;
}
