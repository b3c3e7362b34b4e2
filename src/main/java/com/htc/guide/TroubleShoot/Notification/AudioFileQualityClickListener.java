/*
 * Click handler bound to an AudioFileQualityActivity: every click calls
 * HtcUtil.goToPlayAudioQuality with that activity and a fixed .flac file name, ignoring which view
 * was clicked.
 */
package com.htc.guide.TroubleShoot.Notification;

import android.view.View;

import com.htc.guide.util.HtcUtil;

class AudioFileQualityClickListener implements View.OnClickListener {
    final AudioFileQualityActivity activity;

    AudioFileQualityClickListener(final AudioFileQualityActivity fragment) {
        this.activity = fragment;
    }

    @Override
    public void onClick(final View v) {
        HtcUtil.goToPlayAudioQuality(activity, "HTC-Guide-Saffron2.flac");
    }
}
