package com.htc.showme.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.htc.showme.Constants;
import com.htc.showme.provider.ContentHelper;
import com.htc.showme.provider.Provider;
import com.htc.showme.storage.StorageHelper;
import com.htc.showme.ui.notification.NotificationFactory;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

/**
 * Plays one video full screen (action com.htc.showme.PLAYER, extra player_uri). It finishes with
 * RESULT_OK at the end of the video, and with RESULT_CANCELED and the uri as data when the video
 * can't be played.
 */
public class VideoPlayer extends Activity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private static final String TAG = VideoPlayer.class.getSimpleName();
    private static final String KEY_POSITION = "position";

    private VideoView videoView;
    private String playerUri;
    private int position = 0;

    /**
     * Plays the video with this stream id: YouTube videos through YoutubeUtil, the others from
     * the videos folder when downloaded, else streamed from their uri.
     */
    public static void launchVideo(String streamId, Activity activity) {
        if (activity == null || TextUtils.isEmpty(streamId)) {
            return;
        }
        if (YoutubeUtil.isYoutubeVideo(streamId)) {
            ContentHelper.markVideoAsPlayed(activity.getContentResolver(), streamId);
            YoutubeUtil.playVideo(activity, streamId);
            return;
        }
        String videoUri = null;
        Cursor cursor = activity.getContentResolver().query(Provider.Showme.CONTENT_URI,
                new String[] { Provider.Showme.VIDEO }, Provider.Showme.STREAM_ID + " = ?",
                new String[] { streamId }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                videoUri = Utils.getString(cursor, Provider.Showme.VIDEO);
            }
            cursor.close();
        }
        if (TextUtils.isEmpty(videoUri)) {
            SMLog.w(TAG, "no video for " + streamId);
            return;
        }
        if (StorageHelper.isVideoOnStorage(videoUri)) {
            videoUri = Constants.FILE_PREFIX + Constants.SHOWME_VIDEO_PATH + Uri.parse(videoUri).getLastPathSegment();
        }
        ContentHelper.markVideoAsPlayed(activity.getContentResolver(), streamId);
        Intent intent = new Intent(Constants.ACTION_VIDEO_PLAYER);
        intent.setClass(activity, VideoPlayer.class);
        intent.putExtra(Constants.EXTRA_PLAYER_URI, videoUri);
        activity.startActivityForResult(intent, Constants.VIDEO);
    }

    /**
     * Returns true when the result is the player's. A video that could not be played is reported
     * with a toast.
     */
    public static boolean videoResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != Constants.VIDEO) {
            return false;
        }
        if (resultCode != RESULT_OK && data != null) {
            String uri = data.getStringExtra(Constants.EXTRA_PLAYER_URI);
            int error = uri != null && uri.startsWith(Constants.FILE_PREFIX)
                    ? NotificationFactory.ERROR_STORAFE_FL : NotificationFactory.ERROR_NETWORK;
            NotificationFactory.create(activity, error).show();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerUri = getIntent().getStringExtra(Constants.EXTRA_PLAYER_URI);
        if (TextUtils.isEmpty(playerUri)) {
            finish();
            return;
        }
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(KEY_POSITION, 0);
        }
        videoView = new VideoView(this);
        setContentView(videoView);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setVideoURI(Uri.parse(playerUri));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.seekTo(position);
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        if (videoView != null) {
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_POSITION, position);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        SMLog.e(TAG, "can't play " + playerUri + " (" + what + ", " + extra + ")");
        setResult(RESULT_CANCELED, new Intent().putExtra(Constants.EXTRA_PLAYER_URI, playerUri));
        finish();
        return true;
    }
}
