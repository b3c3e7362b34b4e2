package com.htc.showme.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.showme.R;

/**
 * Holds the views of one video row so they are looked up only once.
 */
class ShowMeItemViewCache {
    private final View baseView;
    private ImageView iconImageView;
    private ImageView iconImageViewControl;
    private TextView titleTextView;
    /**
     * The thumbnail the row currently wants; a late image for another url is dropped.
     */
    public String mThumbnailUrl;

    ShowMeItemViewCache(View view) {
        baseView = view;
    }

    public ImageView getIconImageView() {
        if (iconImageView == null) {
            iconImageView = (ImageView) baseView.findViewById(R.id.showme_list_item_icon);
        }
        return iconImageView;
    }

    public ImageView getIconImageViewControl() {
        if (iconImageViewControl == null) {
            iconImageViewControl = (ImageView) baseView.findViewById(R.id.showme_list_item_icon_control);
        }
        return iconImageViewControl;
    }

    public TextView getTitleTextView() {
        if (titleTextView == null) {
            titleTextView = (TextView) baseView.findViewById(R.id.showme_list_item_title);
        }
        return titleTextView;
    }
}
