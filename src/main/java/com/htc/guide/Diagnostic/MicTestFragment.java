/*
 * Microphone test step shown inside a MediaTestActivity: it picks its title, description and icon
 * from a type (default or headset), builds an AudioRecorder bound to the input-level list item,
 * and keeps that recorder in step with headset plug changes. The recorder is created with the
 * view, stopped on pause and released on destroy. setFragmentType must be called before onCreate,
 * because the texts are resolved there and the icon in onCreateView.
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

public class MicTestFragment extends Fragment implements AudioRecorder.OnStateChangedListener, MediaTestActivity.OnHeadsetStateChangedListener
{
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_HEADSET = 1;
    private static String logTag = "MicTestFragment_Log";
    private Context appContext;
    private Resources resources;
    private String title;
    private String description;
    private String inputLevelLabel;
    private AudioRecorder recorder;
    /**
     * TYPE_DEFAULT or TYPE_HEADSET; any other value logs and falls back to the default texts and
     * icon.
     */
    private int fragmentType = TYPE_DEFAULT;

    public MicTestFragment()
    {
        super();
    }

    public void setFragmentType(int type)
    {
        fragmentType = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The application context is used for the upper-case conversion of the input-level label.
        appContext = this.getActivity().getApplicationContext();
        resources = getResources();
        loadTexts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated without a parent, so the container's layout parameters are not
        // applied to the root view.
        View view = inflater.inflate(R.layout.specific_audio_test_fragment, null);
        ((ImageView) view.findViewById(R.id.hardware_image)).setImageResource(resolveIcon());
        ((TextView) view.findViewById(R.id.primary_text)).setText(title);
        ((TextView) view.findViewById(R.id.secondary_text)).setText(description);
        AudioListItem item = ((AudioListItem) view.findViewById(R.id.primary_audio));
        item.setVisibility(View.VISIBLE);
        item.setText(inputLevelLabel);
        // The recorder learns whether this is the headset variant and starts with the headset
        // state the activity last recorded.
        recorder = new AudioRecorder(this.getActivity(), isHeadsetType(), item);
        recorder.setOnStateChangedListener(this);
        recorder.setHeadsetState(isHeadsetConnected());
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Recording is stopped whenever the fragment leaves the foreground, but the recorder is
        // kept for reuse until onDestroy.
        stopRecorder();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The recorder is released once and nulled, and the guard makes a second call or a
        // never-created view harmless.
        if(recorder != null)
        {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void onStateChanged(int state)
    {
    }

    /**
     * Cases: on the headset test, an unplug stops recording and shows the no-headset notice; on
     * the default test, a plug-in stops recording and shows the headset-present notice. In every
     * case, including a plug-in during the headset test, the recorder gets the new state.
     */
    @Override
    public void onPlugChanged(boolean exist)
    {
        boolean headsetType = isHeadsetType();
        if(headsetType && !exist)
        {
            stopRecorder();
            HtcUtil.showHeadsetNotExist(this.getActivity());
        }
        else if(!headsetType && exist)
        {
            stopRecorder();
            HtcUtil.showHeadsetExist(this.getActivity());
        }
        setRecorderHeadsetState(exist);
    }

    @Override
    public void onMicChanged(boolean exist)
    {
    }

    private void loadTexts()
    {
        title = resolveTitle();
        description = resolveDescription();
        inputLevelLabel = StringUtil.getUpperCase(appContext, getString(R.string.audio_input_level));
    }

    /**
     * Null-safe, because onPause can run before onCreateView has made a recorder or after
     * onDestroy has cleared it.
     */
    private void stopRecorder()
    {
        if(recorder != null)
        {	
            recorder.stop();
        }
    }

    private String resolveTitle()
    {
    	String title;
        switch (fragmentType)
        {
	        case TYPE_DEFAULT:
	            title = getString(R.string.audio_test_mic_title);
	            break;
	        case TYPE_HEADSET:
	            title = getString(R.string.headset_test_mic_title);
	            break;
	        default:
	            Log.d(logTag, "getTitle, unknown type:" + fragmentType);
	            title = getString(R.string.audio_test_mic_title);
	            break;
	    }
        return title;
    }

    private int resolveIcon()
    {
    	// Starts from the default icon, so an unknown type keeps it after logging.
    	int icon= R.drawable.htcadvantage_audio;
        switch (fragmentType)
        {
	        case TYPE_DEFAULT:
	            icon = R.drawable.htcadvantage_audio;
	            break;
	        case TYPE_HEADSET:
	            icon = R.drawable.htcadvantage_headset;
	            break;
	        default:
	            Log.d(logTag, "getTestIcon, unknown type:" + fragmentType);
	            break;
		}
        return icon;
    }

    private String resolveDescription()
    {
    	String description;
        switch (fragmentType)
        {
	        case TYPE_DEFAULT:
	            description = getString(R.string.audio_test_mic_description);
	            break;
	        case TYPE_HEADSET:
	            description = getString(R.string.headset_test_mic_description);
	            break;
	        default:
	            Log.d(logTag, "getDescription, unknown type:" + fragmentType);
	            description = getString(R.string.audio_test_mic_description);
	            break;
	    }
        return description;
    }

    private boolean isHeadsetType()
    {
        return fragmentType == TYPE_HEADSET;
    }

    /**
     * Returns false when the fragment is detached or hosted by an activity other than
     * MediaTestActivity.
     */
    private boolean isHeadsetConnected()
    {
        Activity activity = this.getActivity();
        return (activity != null) && (activity instanceof MediaTestActivity) ? ((MediaTestActivity) activity).isHeadsetExist() : false;
    }

    private void setRecorderHeadsetState(boolean headsetState)
    {
        if(recorder != null)
        {
            recorder.setHeadsetState(headsetState);
        }
    }

}
