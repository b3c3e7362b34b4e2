package com.htc.showme.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.htc.showme.utils.SMLog;

import java.util.Locale;

/**
 * Videos whose stream id names the "youtube" provider ("youtube:<video id>") are played by the
 * YouTube app.
 */
public class YoutubeUtil {
    private static final String TAG = YoutubeUtil.class.getSimpleName();
    private static final String PROVIDER_YOUTUBE = "youtube:";
    /** Request code of the YouTube app; 1 to 3 are taken by SdCardError, Wi-Fi and VideoPlayer. */
    static final int REQUEST_YOUTUBE = 4;

    static boolean isYoutubeVideo(String streamId) {
        return streamId != null && streamId.toLowerCase(Locale.ENGLISH).startsWith(PROVIDER_YOUTUBE);
    }

    static void playVideo(Activity activity, String streamId) {
        String videoId = streamId.substring(PROVIDER_YOUTUBE.length());
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
            activity.startActivityForResult(intent, REQUEST_YOUTUBE);
        } catch (ActivityNotFoundException e) {
            SMLog.d(TAG, "[playVideo] no app plays " + streamId);
        }
    }

    /**
     * Returns true when the result belongs to a YouTube playback started here; nothing else is
     * to be done with it.
     */
    public static boolean handleYoutubeResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_YOUTUBE) {
            return false;
        }
        SMLog.d(TAG, "[handleYoutubeResult] back from YouTube, result " + resultCode);
        return true;
    }
}
