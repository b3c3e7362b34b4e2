/*
 * Runs one playback test screen: receiver, speaker or headset, chosen by fragmentType before
 * creation. onCreateView builds an AudioPlayer on the primary list item with the player type
 * looked up from fragmentType. In speaker mode on a dual-speaker device it adds a right-channel
 * player on the secondary item, so left and right are tested separately. The hosting
 * MediaTestActivity reports headset and mic changes; a plug change stops a mismatched playback,
 * updates both players' headset flags and redraws the navigation buttons. Playback stops on pause,
 * and both players are released on destroy.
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
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.StringUtil;
import com.htc.guide.widget.AudioListItem;

public class AudioTestFragment
    extends Fragment
    implements AudioPlayer.OnStateChangedListener, MediaTestActivity.OnHeadsetStateChangedListener {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_DEFAULT_RECEIVER = 1;
    public static final int TYPE_DEFAULT_SPEAKER = 2;
    public static final int TYPE_HEADSET = 3;
    private Context context;
    /**
     * The primary player; in speaker mode on a dual-speaker device it plays the left channel only.
     */
    private AudioPlayer player;
    /**
     * Stays null except in speaker mode on a dual-speaker device.
     */
    private AudioPlayer secondaryPlayer;
    private Resources resources;
    private int fragmentType = TYPE_DEFAULT;
    private String titleText;
    private String descriptionText;
    private String levelLabel;
    private String leftLevelLabel;
    private String rightLevelLabel;

    public void setFragmentType(int type) {
        fragmentType = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        resources = getResources();
        // Texts are resolved once here, so fragmentType must be set before creation.
        loadTexts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.specific_audio_test_fragment, null);

        ImageView iconView = (ImageView) v.findViewById(R.id.hardware_image);
        iconView.setImageResource(getIconResId());

        TextView titleView = (TextView) v.findViewById(R.id.primary_text);
        titleView.setText(titleText);

        TextView textView = (TextView) v.findViewById(R.id.secondary_text);
        textView.setText(descriptionText);

        AudioListItem listItem = (AudioListItem) v.findViewById(R.id.primary_audio);
        listItem.setVisibility(View.VISIBLE);
        listItem.setText(resolveLevelLabel());
        // Both players play the same file. headsetRequired is true only in headset mode, so each
        // player's click gate matches this screen.
        player = new AudioPlayer(getActivity(), getPlayerType(), "HTC-Guide-Saffron2.flac",
                isHeadsetTest(), listItem);
        // The initial headset state is read from the activity once; later changes arrive through
        // onPlugChanged.
        boolean headsetConnected = isHeadsetPlugged();
        player.setHeadsetState(headsetConnected);
        player.setOnStateChangedListener(this);

        // Example: the speaker type on a dual-speaker device gives a left-only primary player
        // labelled with the left level text and a right-only secondary player. On a single-speaker
        // device only the primary appears, playing both channels under the plain label.
        if (fragmentType == TYPE_DEFAULT_SPEAKER) {
            if (HtcUtil.isDualSpeakerDevice()) {
                // showing two sections
                AudioListItem secondaryItem = (AudioListItem) v.findViewById(R.id.secondary_audio);
                secondaryItem.setVisibility(View.VISIBLE);
                secondaryItem.setText(rightLevelLabel);
                secondaryPlayer = new AudioPlayer(getActivity(), AudioPlayer.TYPE_SPEAKER_RIGHT,
                        "HTC-Guide-Saffron2.flac", isHeadsetTest(), secondaryItem);
                secondaryPlayer.setHeadsetState(headsetConnected);
                secondaryPlayer.setOnStateChangedListener(this);
                Log.d("AudioTestFragment_Log", "dual speaker device!");
            } else {
                // show one section
                Log.d("AudioTestFragment_Log", "single speaker device!");
            }
        }
        
        updateNavigation(headsetConnected);

        return v;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Stopping here keeps playback and in-call mode from going on after the screen is hidden.
        this.stopPlayers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Players are freed only when the fragment is destroyed; pausing just stops them.
        if(player!=null){        
            player.release();
            player = null;
        }
        if(secondaryPlayer!=null){        
            secondaryPlayer.release();
            secondaryPlayer = null;
        }
    }

    private void loadTexts() {
        titleText = resolveTitle();
        descriptionText = resolveDescription();
        levelLabel = StringUtil.getUpperCase(context,
                getString(R.string.audio_output_level));
        leftLevelLabel = StringUtil.getUpperCase(context,
                getString(R.string.audio_left_output_level));
        rightLevelLabel = StringUtil.getUpperCase(context,
                getString(R.string.audio_right_output_level));
    }

    /**
     * stop also runs on an idle player, where it still resets the audio mode and the state.
     */
    private void stopPlayers() {
        if (player != null) {
            player.stop();
        }

        if (secondaryPlayer != null) {
            secondaryPlayer.stop();
        }
    }

    private void applyHeadsetState(boolean connected) {
        if (player != null) {
            player.setHeadsetState(connected);
        }
        if (secondaryPlayer != null) {
            secondaryPlayer.setHeadsetState(connected);
        }
    }

    /**
     * Player state changes are received but ignored, since each player updates its own list item
     * button.
     */
    @Override
    public void onStateChanged(AudioPlayer sender, int newState) {

    }

    /**
     * The receiver type maps to the earpiece player. The speaker type maps to left-only on
     * dual-speaker devices and to both channels otherwise. All other types, TYPE_HEADSET included,
     * use both channels.
     */
    private int getPlayerType() {
        int result = AudioPlayer.TYPE_SPEAKER_BOTH;
        switch (fragmentType) {
            case TYPE_DEFAULT_RECEIVER:
                result = AudioPlayer.TYPE_RECEIVER;
                break;
            case TYPE_DEFAULT_SPEAKER:
                if (HtcUtil.isDualSpeakerDevice()) {
                    result = AudioPlayer.TYPE_SPEAKER_LEFT;
                }
                break;
            default:
                break;
        }
        return result;
    }

    private int getIconResId() {
        int id = R.drawable.htcadvantage_audio;
        if (fragmentType == TYPE_HEADSET) {
            id = R.drawable.htcadvantage_headset;
        }
        return id;
    }

    /**
     * Unknown types, TYPE_DEFAULT included, are logged and use the receiver title.
     */
    private String resolveTitle() {
        String result;
        switch (fragmentType) {
            case TYPE_DEFAULT_RECEIVER:
                result = getString(R.string.audio_test_receiver_title);
                break;
            case TYPE_DEFAULT_SPEAKER:
                result = getString(R.string.audio_test_speaker_title);
                break;
            case TYPE_HEADSET:
                result = getString(R.string.headset_test_title);
                break;
            default:
                Log.d("AudioTestFragment_Log", "getTitle, unknown type:" + fragmentType);
                result = getString(R.string.audio_test_receiver_title);
                break;
        }
        return result;
    }

    private String resolveDescription() {
        String result;
        switch (fragmentType) {
            case TYPE_DEFAULT_RECEIVER:
                result = getString(R.string.audio_test_receiver_description);
                break;
            case TYPE_DEFAULT_SPEAKER:
                result = getString(R.string.audio_test_speaker_description);
                break;
            case TYPE_HEADSET:
                result = getString(R.string.headset_test_description);
                break;
            default:
                Log.d("AudioTestFragment_Log", "getDescription, unknown type:" + fragmentType);
                result = getString(R.string.audio_test_receiver_description);
                break;
        }
        return result;
    }

    /**
     * Only the dual-speaker speaker case uses the left label, since the right label goes to the
     * secondary item.
     */
    private String resolveLevelLabel() {
        String result;
        switch (fragmentType) {
            case TYPE_DEFAULT_RECEIVER:
                result = levelLabel;
                break;
            case TYPE_DEFAULT_SPEAKER:
                if (HtcUtil.isDualSpeakerDevice()) {
                    result = leftLevelLabel;
                } else {
                    result = levelLabel;
                }
                break;
            case TYPE_HEADSET:
                result = levelLabel;
                break;
            default:
                Log.d("AudioTestFragment_Log", "getDescription, unknown type:" + fragmentType);
                result = levelLabel;
                break;
        }
        return result;
    }

    /**
     * True only for TYPE_HEADSET, and this value becomes each player's headsetRequired.
     */
    private boolean isHeadsetTest() {
        boolean result = (fragmentType == TYPE_HEADSET);
        return result;
    }

    @Override
    public void onPlugChanged(boolean connected) {
        // A plug change that conflicts with the test stops playback and shows a prompt: unplugging
        // during a headset test, or plugging in during a speaker or receiver test. A matching
        // change only updates state.
        boolean headsetTest = isHeadsetTest();
        if (headsetTest && !connected) {
            stopPlayers();
            HtcUtil.showHeadsetNotExist(getActivity());
        } else if (!headsetTest && connected) {
            stopPlayers();
            HtcUtil.showHeadsetExist(getActivity());
        }

        // Players get the new flag even after a conflict, so their next click is gated by the
        // current state.
        applyHeadsetState(connected);
        updateNavigation(connected);
    }

    @Override
    public void onMicChanged(boolean connected) {
        // The mic event carries no plug state here, so the activity is asked again.
        updateNavigation(isHeadsetPlugged());
    }

    private boolean isHeadsetPlugged() {
        boolean result = false;

        Activity a = getActivity();
        if (a != null && a instanceof MediaTestActivity) {
            result = ((MediaTestActivity) a).isHeadsetExist();
        }
        return result;
    }

    /**
     * The right button reads Done on the last screen and Next otherwise. In headset mode with a
     * headset plugged in, the left text is empty; in every other case it is Back. getOOBEFlag
     * selects the wizard nav bar instead of the footer.
     */
    private void updateNavigation(boolean headsetConnected) {
        Activity act = getActivity();
        if (act != null && act instanceof MediaTestActivity) {
            MediaTestActivity a = (MediaTestActivity) act;
            String rightText;
            if (a.isLastIndex()) {
                // show done instead of next
                rightText = getString(R.string.general_done);
            } else {
                rightText = getString(R.string.general_next);
            }

            boolean oobe = a.getOOBEFlag();
            if (headsetConnected && fragmentType == TYPE_HEADSET) {
                if (oobe) {
                    a.updateWizrdLayoutNavBar("", rightText);
                } else {
                    a.updateFooter("", rightText);
                }
            } else {
                String leftText = getString(R.string.general_back);
                if (oobe) {
                    a.updateWizrdLayoutNavBar(leftText, rightText);
                } else {
                    a.updateFooter(leftText, rightText);
                }
            }

        }
    }
}
