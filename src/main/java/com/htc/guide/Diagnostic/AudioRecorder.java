/*
 * Records from the microphone into one 3GPP file in the cache directory and shows the live input
 * level on an AudioListItem. Clicks on the item's button reach onClick, which checks the headset
 * flag against headsetRequired and then toggles between start and stop. While recording, an
 * AmplitudePoller posted on a Handler samples the recorder's peak amplitude every pollIntervalMs
 * and reposts itself until stop removes it. setState updates the button and the listener on each
 * real change. release frees the recorder and deletes the file.
 */
package com.htc.guide.Diagnostic;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.AudioListItem;

import java.io.File;
import java.lang.ref.WeakReference;

public class AudioRecorder
    implements View.OnClickListener {
    
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    private Context context;
    private Context appContext;
    
    /**
     * Shared by all instances; 200 ms gives about five level updates per second.
     */
    private static long pollIntervalMs = 200L;
    
    private boolean headsetConnected;
    private boolean headsetRequired;
    
    private MediaRecorder recorder;
    /**
     * Every take overwrites this same path, and the file is removed only by release.
     */
    private String outputPath = ""; //outputPath: to save recording file
    
    private Handler handler;
    private AmplitudePoller amplitudePoller;
    
    private AudioListItem listItem;
    
    private Resources resources;
    private static String  logTag = "AudioRecorder_Log";
    
    int state = STATE_IDLE;
    OnStateChangedListener stateListener = null;
    
    public AudioRecorder(Context c, boolean headsetRequired, AudioListItem item) {
        context = c;
        appContext = context.getApplicationContext();
        listItem = item;
        if (listItem != null) {
        	listItem.setBtnClickListener(this);
        }
        
        resources = c.getResources();
        
        this.headsetRequired = headsetRequired;
        
        // One recorder object is reused for every take. start configures it, and both stop and a
        // failed start reset it to its initial state.
        recorder = new MediaRecorder();
        
        // The Handler binds to the looper of the constructing thread. Polls therefore run on that
        // thread, and the constructor needs a thread that has a looper.
        handler = new Handler();
        // The poller reads the same recorder and list item as this object.
        amplitudePoller = new AmplitudePoller(handler, listItem, recorder);
        outputPath = c.getCacheDir().getPath() + "/Intrecodering.3gpp";
    }
    
    public void setOnStateChangedListener(OnStateChangedListener l) {
        stateListener = l;
    }
    
    /**
     * The callback receives the new state value rather than the sender.
     */
    public interface OnStateChangedListener {
        public void onStateChanged(int sender);
    }
    
    /**
     * A missing file is not an error, because delete then just returns false. Any throwable is
     * logged and swallowed.
     */
    private void deleteOutputFile() {
        try {
            File f = new File(outputPath);
            f.delete();
        } catch (Throwable t) {
            Log.i(logTag, "Audio ... delete exception:" + t.toString());
        }
    }
    
    @Override
    public void onClick(View arg0) {
        // The same headset gate as the player: a mismatch shows a prompt and leaves the state
        // IDLE.
        if (state == STATE_IDLE) {
            if (headsetRequired && !headsetConnected) {
                HtcUtil.showHeadsetNotExist(context);
            } else if (!headsetRequired && headsetConnected) {
                HtcUtil.showHeadsetExist(context);
            } else {
                start();
            }
        } else if (state == STATE_RECORDING) {
            stop();
        } else {
            Log.d(AudioRecorder.logTag, "onClick, unknow state:" + state);
        }
    }
    
    public void setHeadsetState(boolean connected) {
        headsetConnected = connected;
    }
    
    public void start() {
        // The state becomes RECORDING before the recorder is configured, so on failure listeners
        // see RECORDING followed by IDLE.
        setState(STATE_RECORDING);
        /*
         * The order of the mentioned MediaRecorder API calls trully has the pattern listed below:
         * 
         * 1. setAudioSource () 2. setOutputFormat () 3. setAudioEncoder () 4. setOutputFile () 5. prepare ()
         * 6. start ( ) 7. stop ( ) 8. reset ( ) 9. You can now reuse the object by going back to setAudioSource ()
         * step.
         */
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC); //This method must be called before setOutputFormat().
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP); //setOutputFormat() must be called before prepare())
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); //setAudioEncoder() must be called before prepare().
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            recorder.start();
        } catch (RuntimeException e) {
            Log.d(AudioRecorder.logTag, "Audio startRecording() exception!", e);
            // reset returns the recorder to its initial state so the next start can configure it
            // again.
            recorder.reset();
            setState(STATE_IDLE);
            return;
        } catch (Exception e) {
            Log.i(AudioRecorder.logTag, "Audio startRecording() exception!", e);
            recorder.reset();
            setState(STATE_IDLE);
            return;
        }
        
        // Polling begins only after a successful start, and the first sample comes one interval
        // later.
        handler.postDelayed(amplitudePoller, pollIntervalMs);
    }
    
    public void stop() {
        // Pending polls are removed before the reset below, so no poll reads the recorder after
        // it.
        if (handler != null) {
            handler.removeCallbacks(amplitudePoller); //stop polling
        }
        
        if (listItem != null) {
        	listItem.clear();
        }
        
        // reset both ends the take and readies the recorder for the next start.
        recorder.reset();
        setState(STATE_IDLE);
    }
    
    private void setState(int newState) {
        if (newState != state) {
            Log.i(logTag, "State changed from " + state + " to " + newState);
            state = newState;
            if (listItem != null) {
                if (state == STATE_IDLE) {
                    listItem.setBtnState(1);
                } else if (state == STATE_RECORDING){
                    listItem.setBtnState(0);
                } else {
                    listItem.setBtnState(1);
                }
            }
            notifyStateChanged(state);
        }
    }
    
    /**
     * Listener exceptions are caught and logged, so they cannot interrupt a state change.
     */
    private void notifyStateChanged(int _state) {
        try {
            if (stateListener != null) {
                stateListener.onStateChanged(_state);
            }
        } catch (Throwable t) {
            Log.i(logTag, "Audio ... signalStateChanged exception:" + t.toString());
        }
    }
    
    /**
     * Holds weak references so a queued run does not keep the handler, the item or the recorder
     * alive. If any of them has been collected, the chain stops without rescheduling.
     */
    private class AmplitudePoller
        implements Runnable {
        
        private WeakReference<Handler> handlerRef;
        private WeakReference<AudioListItem> listItemRef;
        private WeakReference<MediaRecorder> recorderRef;
        
        public AmplitudePoller(Handler handler, AudioListItem item, MediaRecorder r) {
            handlerRef = new WeakReference<Handler>(handler);
            listItemRef = new WeakReference<AudioListItem>(item);
            recorderRef = new WeakReference<MediaRecorder>(r);
        }
        
        @Override
        public void run() {
            Handler handler = handlerRef.get();
            AudioListItem audioItem = listItemRef.get();
            MediaRecorder r = recorderRef.get();
            if (handler == null) {
            	Log.w(logTag, " handler is null");
                return;
            }
            if (audioItem == null) {
                Log.w(logTag, " audioItem is null");
                return;
            }
            if (r == null) {
                Log.w(logTag, " recorder is null");
                return;
            }
            
            // getMaxAmplitude returns the peak since the previous call, so each value covers one
            // interval. The poller then posts itself again.
            audioItem.update(r.getMaxAmplitude());
            handler.postDelayed(this, pollIntervalMs);
        }
    }
    
    /**
     * The order is: release the recorder, drop pending polls, then delete the output file. The
     * object cannot record afterwards.
     */
    public void release() {   
        if(recorder != null) {
            recorder.release();
            recorder = null;
        }
        if(handler != null) {
            handler.removeCallbacks(amplitudePoller);
            handler = null;
        }
        deleteOutputFile();
        context = null;
    }
}
