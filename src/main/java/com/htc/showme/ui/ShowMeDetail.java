package com.htc.showme.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarDropDown;
import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.showme.Constants;
import com.htc.showme.R;
import com.htc.showme.provider.Provider;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

/**
 * Details of one video: thumbnail, title and description, and a play button. Started with the
 * video's row id (showmedetail_item_id), or with its stream id or video uri
 * (showmedetail_item_uri) through com.htc.showme.GOTO_SHOWMEDETAIL.
 */
public class ShowMeDetail extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ShowMeDetail.class.getSimpleName();

    ActionBarExt actionBar;
    private ImageView thumbnailView;
    private TextView titleView;
    private TextView descriptionView;
    private String streamId;

    public static void launch(Context context, int videoId) {
        Intent intent = new Intent(context.getApplicationContext(), ShowMeDetail.class);
        intent.putExtra(Constants.EXTRA_SHOWMEDETAIL_ID, videoId);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.specific_showme_detail);

        thumbnailView = (ImageView) findViewById(R.id.showme_list_item_icon);
        titleView = (TextView) findViewById(R.id.showme_list_item_title);
        descriptionView = (TextView) findViewById(R.id.showme_detail_description);
        findViewById(R.id.showme_list_item_icon_control).setOnClickListener(this);
        thumbnailView.setOnClickListener(this);

        actionBar = new ActionBarExt(getWindow(), getActionBar());
        ActionBarContainer customContainer = actionBar.getCustomContainer();
        ActionBarDropDown actionBarDropDown = new ActionBarDropDown(this);
        customContainer.addCenterView(actionBarDropDown);
        actionBarDropDown.setPrimaryText(R.string.section_videos);
        setThemeColor();

        showVideo(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showVideo(intent);
    }

    /**
     * Looks the video up by row id, else by stream id or video uri. Without a matching row the
     * videos page of the guide opens instead.
     */
    private void showVideo(Intent intent) {
        Cursor cursor = null;
        int videoId = intent.getIntExtra(Constants.EXTRA_SHOWMEDETAIL_ID, Constants.NOT_FOUND_ID);
        String itemUri = intent.getStringExtra(Constants.EXTRA_SHOWMEDETAIL_URI);
        if (videoId != Constants.NOT_FOUND_ID) {
            cursor = getContentResolver().query(
                    Uri.withAppendedPath(Provider.Showme.CONTENT_URI, String.valueOf(videoId)),
                    null, null, null, null);
        } else if (!TextUtils.isEmpty(itemUri)) {
            cursor = getContentResolver().query(Provider.Showme.CONTENT_URI, null,
                    Provider.Showme.STREAM_ID + " = ? OR " + Provider.Showme.VIDEO + " = ?",
                    new String[] { itemUri, itemUri }, null);
        }
        boolean found = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                streamId = Utils.getString(cursor, Provider.Showme.STREAM_ID);
                titleView.setText(Utils.getString(cursor, Provider.Showme.TITLE));
                descriptionView.setText(Utils.getString(cursor, Provider.Showme.DESCRIPTION));
                String thumb = Utils.getString(cursor, Provider.Showme.THUMB);
                thumbnailView.setImageBitmap(thumb != null ? BitmapFactory.decodeFile(thumb) : null);
                found = true;
            }
            cursor.close();
        }
        if (!found) {
            SMLog.w(TAG, "no video for id " + videoId + ", uri " + itemUri);
            Utils.showGuidePage(this, Utils.GUIDE_PRODUCT_TOUR);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Both the thumbnail and the play icon start the video.
        VideoPlayer.launchVideo(streamId, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!VideoPlayer.videoResult(this, requestCode, resultCode, data)
                && !YoutubeUtil.handleYoutubeResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void setActionBarTextureDrawable(Drawable drawable) {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(drawable);
        }
    }
}
