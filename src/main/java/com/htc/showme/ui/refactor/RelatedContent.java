/*
 * One item in the related-content list: either a video with an id and thumbnail, or an article
 * with a uri, told apart by type.
 */
package com.htc.showme.ui.refactor;

import android.os.Parcel;
import android.os.Parcelable;

public class RelatedContent implements Parcelable {

    public static final int CONTENT_TYPE_ARTICLE = 0;
    public static final int CONTENT_TYPE_VIDEO = 1;

    public String title;
    public String uri;
    public int videoId;
    public String thumbnailUrl;
    public int type;

    /**
     * Video entry: uri stays null and type is CONTENT_TYPE_VIDEO.
     */
    public RelatedContent(String title, int videoId, String thumbnailUrl) {
        this.title = title;
        this.videoId = videoId;
        this.thumbnailUrl = thumbnailUrl;
        this.type = CONTENT_TYPE_VIDEO;
    }

    /**
     * Article entry: videoId stays 0 and thumbnailUrl stays null.
     */
    public RelatedContent(String title, String uri) {
        this.title = title;
        this.uri = uri;
        this.type = CONTENT_TYPE_ARTICLE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
