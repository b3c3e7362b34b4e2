/*
 * Receives the full progress list from each non-empty poll, called on the update handler's worker
 * thread.
 */
package com.htc.showme.download;

import java.util.LinkedList;

public interface IDownloadListener {
    void onChange(LinkedList<DownloadProgress> progresses);
}
