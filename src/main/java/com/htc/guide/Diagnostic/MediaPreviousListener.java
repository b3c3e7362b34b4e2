/*
 * Click listener that steps the media test back one index. It finishes the activity instead when
 * stepping back would pass the first allowed index.
 */
package com.htc.guide.Diagnostic;

import android.view.View;

class MediaPreviousListener implements View.OnClickListener {
    final MediaTestActivity activity;

    MediaPreviousListener(MediaTestActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        int prevIndex = this.activity.currentIndex - 1;
        // With a headset, the first index itself is not revisited. For example, with first index 2
        // and current index 3, prevIndex is 2: with a headset this finishes the activity, while
        // without one it moves to index 2.
        if (this.activity.isHeadset()) {
            if (prevIndex <= this.activity.getFirstIndex()) {
                this.activity.finish();
            } else {
                this.activity.setCurrentIndex(prevIndex);
            }
        } else if (prevIndex < this.activity.getFirstIndex()) {
            this.activity.finish();
        } else {
            this.activity.setCurrentIndex(prevIndex);
        }
    }
}
