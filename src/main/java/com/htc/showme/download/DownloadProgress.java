/*
 * One download's URI with its total and downloaded byte counts, as sent to listeners; clone copies
 * the three fields into a new object.
 */
package com.htc.showme.download;

public class DownloadProgress implements Cloneable {
    public String uri;
    public long total;
    public long downloaded;

    @Override
    protected DownloadProgress clone() {
        DownloadProgress copy = new DownloadProgress();
        copy.uri = this.uri;
        copy.total = this.total;
        copy.downloaded = this.downloaded;
        return copy;
    }
}
