/*
 * Shows the intro screen of an audio or headset test, with an icon, title and description chosen
 * by fragmentType plus a start button. setFragmentType must be called before the fragment is
 * created, because onCreate resolves the texts once and onCreateView picks the icon and the button
 * visibility. The default type shows a button whose listener is given this fragment. The headset
 * type hides the button and instead moves the hosting MediaTestActivity to its next fragment once
 * a headset is plugged in.
 */
package com.htc.guide.Diagnostic;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.guide.R;
import com.htc.lib1.cc.widget.HtcRimButton;

public class AudioStartFragment
    extends Fragment
    implements MediaTestActivity.OnHeadsetStateChangedListener {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_HEADSET = 1;

    private Context context;
    private Resources resources;
    /**
     * Read only while the fragment is being created; changing it later does not update texts
     * already loaded.
     */
    private int fragmentType = TYPE_DEFAULT;
    private String titleText;
    private String descriptionText;

    public void setFragmentType(int type) {
        fragmentType = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        resources = getResources();
        loadTexts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated without a parent, so the root's layout parameters from the XML are not applied.
        View v = inflater.inflate(R.layout.specific_audio_start_fragment, null);

        ImageView iconView = (ImageView) v.findViewById(R.id.hardware_image);
        iconView.setImageResource(getIconResId());

        TextView titleView = (TextView) v.findViewById(R.id.primary_text);
        titleView.setText(titleText);

        TextView textView = (TextView) v.findViewById(R.id.secondary_text);
        textView.setText(descriptionText);

        HtcRimButton btn = (HtcRimButton) v.findViewById(R.id.test_button);

        View.OnClickListener l = new AudioStartClickListener(this);
        btn.setOnClickListener(l);
        // Only the default type starts by button; the headset type advances on a plug event.
        btn.setVisibility((fragmentType == TYPE_DEFAULT) ? View.VISIBLE : View.GONE);

        return v;
    }

    private void loadTexts() {
        titleText = resolveTitle();
        descriptionText = resolveDescription();
    }

    /**
     * Unknown types are logged and fall back to the audio title, the same as TYPE_DEFAULT.
     */
    private String resolveTitle() {
        String result;
        switch (fragmentType) {
            case TYPE_DEFAULT:
                result = getString(R.string.audio_test_start_title);
                break;
            case TYPE_HEADSET:
                result = getString(R.string.headset_test_start_title);
                break;
            default:
                Log.d("AudioStartFragment_Log", "getTitle, unknown type:" + fragmentType);
                result = getString(R.string.audio_test_start_title);
                break;
        }
        return result;
    }

    /**
     * Starts from the audio icon, so an unknown type keeps it.
     */
    private int getIconResId() {
        int id = R.drawable.htcadvantage_audio;
        switch (fragmentType) {
            case TYPE_DEFAULT:
                id = R.drawable.htcadvantage_audio;
                break;
            case TYPE_HEADSET:
                id = R.drawable.htcadvantage_headset;
                break;
            default:
                Log.d("AudioStartFragment_Log", "getTestIcon, unknown type:" + fragmentType);
                break;
        }
        return id;
    }

    private String resolveDescription() {
        String result;
        switch (fragmentType) {
            case TYPE_DEFAULT:
                result = getString(R.string.audio_test_start_description);
                break;
            case TYPE_HEADSET:
                result = getString(R.string.headset_test_start_description);
                break;
            default:
                Log.d("AudioStartFragment_Log", "getDescription, unknown type:" + fragmentType);
                result = getString(R.string.audio_test_start_description);
                break;
        }
        return result;
    }
    
    /**
     * Does nothing when the fragment is detached or hosted by another kind of activity.
     */
    final void advanceToNextFragment() {
        Activity a = getActivity();
        if (a != null && a instanceof MediaTestActivity) {
            ((MediaTestActivity) a).goToNextFragment();
        }
    }
    
    @Override
    public void onPlugChanged(boolean connected) {
        if (connected && (fragmentType == TYPE_HEADSET)) {
            advanceToNextFragment();
        }
    }

    /**
     * Mic changes do not affect this screen.
     */
    @Override
    public void onMicChanged(boolean connected) {
    }

}
