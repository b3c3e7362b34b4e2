/*
 * Builds a vertical list row and inflates into it a layout holding a title, an AudioView meter and
 * a play/stop button. Callers drive it from outside. setText sets the label, and the update
 * overloads and clear forward audio bytes or levels to the meter. setBtnState swaps the button's
 * icon and content description, while setBtnClickListener attaches the handler. Every setter is a
 * no-op if the inflated layout lacks the matching view.
 */
package com.htc.guide.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.guide.R;
import com.htc.guide.util.HtcAssetUtil;
import com.htc.lib1.cc.widget.HtcImageButton;

public class AudioListItem extends LinearLayout {
	public static final int STATE_START = 0;
	public static final int STATE_STOP = 1;
	
	private TextView titleView;
	private HtcImageButton playButton;
	private Drawable playIcon;
	private Drawable pauseIcon;
	private String playDescription;
	private String pauseDescription;
	
	private AudioView audioView;
	
	public AudioListItem(Context context) {
		super(context);
		initViews(context);
	}

	public AudioListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public AudioListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	/**
	 * Resources are loaded before inflation. The inflate call attaches to this layout
	 * (attachToRoot true), so the findViewById calls below search the new children.
	 */
	private void initViews(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		
		Resources res = context.getResources();
		playIcon = res.getDrawable(R.drawable.icon_btn_play_light);
		pauseIcon = res.getDrawable(R.drawable.icon_btn_pause_light);
		playDescription = res.getString(R.string.general_test_start);
		pauseDescription = res.getString(R.string.general_test_stop);
    	
    	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	inflater.inflate(R.layout.specific_listitem_audio, this, true);
    	
    	titleView = (TextView)findViewById(R.id.audio_text);
    	audioView = (AudioView) findViewById(R.id.audio_view);
    	playButton = (HtcImageButton) findViewById(R.id.btn1);
    	// Starts in the stopped state, showing the play icon.
    	setBtnState(STATE_STOP);
    	
        // When present, the right-hand container gets a fixed width from the asset utility's
        // last-component width and fills the row height.
        LinearLayout ll_rightView = (LinearLayout) findViewById(R.id.ll_right_view);
        if (ll_rightView != null) {
            int width = HtcAssetUtil.getLastComponentWidth(context, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
            ll_rightView.setLayoutParams(params);
        }
	}
	
	public void setText(String text) {
		if (titleView != null) {
			titleView.setText(text);
		}
	}
	
	public void update(byte[] data) {
		if (audioView != null) {
			audioView.update(data);
		}
	}
	
	public void update(int level) {
		if (audioView != null) {
			audioView.update(level);
		}
	}
	
	/**
	 * Routes through update(0) rather than the meter's own clear. This puts the meter in level
	 * mode at zero, so every bar is drawn unlit.
	 */
	public void clear() {
		update(0);
	}
	
	/**
	 * STATE_START shows the pause icon and stop description, and STATE_STOP shows the play icon
	 * and start description. Any other value leaves the button unchanged.
	 */
	public void setBtnState(int state) {
		if (playButton != null) {
			switch (state) {
			case STATE_START:
				playButton.setImageDrawable(pauseIcon);
				playButton.setContentDescription(pauseDescription);
				break;
			case STATE_STOP:
				playButton.setImageDrawable(playIcon);
				playButton.setContentDescription(playDescription);
				break;
			}
		}
	}
	
	public void setBtnClickListener(View.OnClickListener listener) {
		if (playButton != null) {
			playButton.setOnClickListener(listener);
		}
	}
}
