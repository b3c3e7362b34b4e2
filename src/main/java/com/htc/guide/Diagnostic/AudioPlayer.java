/*
 * Plays one audio file, read from a content URI under a fixed authority, through the loudspeaker
 * or the earpiece, and sends live waveform samples to an AudioListItem while it plays. Clicks on
 * the item's button reach onClick, which checks the flag set by setHeadsetState against
 * headsetRequired and then calls start or stop. setState mirrors each change onto the button and
 * an optional listener. The type given at construction picks the audio mode, the stream and the
 * left/right volume. When playback completes, stop runs, and release must come last to free the
 * MediaPlayer and the Visualizer.
 */
package com.htc.guide.Diagnostic;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.htc.guide.debug;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.widget.AudioListItem;

public class AudioPlayer
    implements MediaPlayer.OnCompletionListener
    ,Visualizer.OnDataCaptureListener
    ,View.OnClickListener {
    
    /**
     * The type picks the routing. RECEIVER uses in-call mode and the voice-call stream; the other
     * three types use normal mode and the music stream and differ only in channel volume.
     */
    public static final int TYPE_SPEAKER_BOTH = 0;
    public static final int TYPE_SPEAKER_LEFT = 1;
    public static final int TYPE_SPEAKER_RIGHT = 2;
    public static final int TYPE_RECEIVER = 3;
    
    private Context context;
    private Context appContext;
    
    private int type = TYPE_SPEAKER_BOTH;
    private String fileName;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    
    /**
     * Only STATE_IDLE and STATE_PLAYING are ever assigned; setState drives the list item button
     * from this value.
     */
    private int state = STATE_IDLE;
    private boolean headsetConnected;
    private boolean headsetRequired;
    
    private AudioListItem listItem;
    
    private OnStateChangedListener stateListener = null;
    
    private Resources resources;
    
    /**
     * Registers itself as the item's button listener so clicks reach onClick. The item may be
     * null, and then no waveform or button updates happen. The player and the visualizer are built
     * right away.
     */
    public AudioPlayer(Context c, int type, String fileName, boolean headsetRequired, AudioListItem item) {
        context = c;
        appContext = context.getApplicationContext();
        listItem = item;
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        this.headsetRequired = headsetRequired;
        this.type = type;
        if (listItem != null) {
            listItem.setBtnClickListener(this);
        }
        
        resources = c.getResources();
        this.fileName = fileName;
        
        initPlayer();
    }
    
    public void setOnStateChangedListener(OnStateChangedListener l) {
        stateListener = l;
    }
    private Visualizer visualizer;
    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        
        // The Visualizer attaches to this session id, so it captures only this player's output.
        int audioSessionId = mediaPlayer.getAudioSessionId();
        
        Log.d("AudioPlayer_Log", "MediaPlayer audio session ID: " + audioSessionId);
        // Visualizer creation can throw a RuntimeException; the null fallback lets playback go on
        // without waveform updates.
        try {
            visualizer = new Visualizer(audioSessionId);
            // Index 1 of getCaptureSizeRange is the largest supported capture size, so each
            // waveform callback carries as many samples as the platform allows.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        } catch (RuntimeException e) {
            Log.d("AudioPlayer_Log", "initPlayer error! mVisualizer is null", e);
            visualizer = null;
        }
        // Channel volume depends only on type, which never changes after construction, so it is
        // applied once here.
        applyVolume();
    }
    
    public interface OnStateChangedListener {
        public void onStateChanged(AudioPlayer sender, int newState);
    }
    
    public void setHeadsetState(boolean connected) {
        headsetConnected = connected;
    }
    
    public void start() {
        Log.d("AudioPlayer_Log", "AudioPlayer start! id:" + this);
        // The mode is set before preparing so that a receiver-type player routes to the earpiece.
        // The failure path below and stop both put the mode back to MODE_NORMAL.
        audioManager.setMode(getAudioMode());
        
        // reset returns the player to its idle state so a data source can be set again. Without
        // it, a second start after stop would fail in setDataSource.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(getStreamType());
        
        try {
            mediaPlayer.setDataSource(appContext, getDataUri());
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the state stays IDLE and the mode is restored, so the button still offers
            // a start.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            return;
        }
        // The state is set to PLAYING just before playback begins, so the button updates first.
        setState(STATE_PLAYING);
        mediaPlayer.start();
        
        debug.d("AudioPlayer_Log", "start enabled++");
        if (visualizer != null) {
            // Uses half the maximum capture rate (getMaxCaptureRate is in milliHertz). Waveform
            // capture is on and FFT capture is off, so only onWaveFormDataCapture is called.
            visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, true, false);
            visualizer.setEnabled(true);
        }
        debug.d("AudioPlayer_Log", "start enabled--");
    }
    
    public void stop() {
        Log.d("AudioPlayer_Log", "AudioPlayer stop! id:" + this);
        
        // Checking getEnabled keeps a stop on an already idle player from touching the visualizer.
        // Disabling it before detaching the listener ends callbacks into the list item.
        if (visualizer != null && visualizer.getEnabled()) {
            debug.d("AudioPlayer_Log", "stop enabled++");
            visualizer.setEnabled(false);
            visualizer.setDataCaptureListener(null, Visualizer.getMaxCaptureRate() / 2, true, false);
            debug.d("AudioPlayer_Log", "stop enabled--");
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        
        // Stop always ends in normal mode and the IDLE state, whether it comes from a click, from
        // completion or from the owner.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        
        if (listItem != null) {
            listItem.clear();
        }
        
        setState(STATE_IDLE);
    }
    
    /**
     * Example: TYPE_RECEIVER gives MODE_IN_CALL, while TYPE_SPEAKER_LEFT falls to the default and
     * gives MODE_NORMAL.
     */
    private int getAudioMode() {
        int ret = AudioManager.MODE_NORMAL;
        switch (type) {
            case TYPE_RECEIVER:
                ret = AudioManager.MODE_IN_CALL;
                break;
            default:
                ret = AudioManager.MODE_NORMAL;
                break;
        }
        return ret;
    }
    
    /**
     * Paired with getAudioMode: the receiver type plays on STREAM_VOICE_CALL while in-call mode is
     * set; every other type uses STREAM_MUSIC.
     */
    private int getStreamType() {
        int ret = AudioManager.STREAM_MUSIC;
        switch (type) {
            case TYPE_RECEIVER:
                ret = AudioManager.STREAM_VOICE_CALL;
                break;
            default:
                ret = AudioManager.STREAM_MUSIC;
                break;
        }
        return ret;
    }
    
    /**
     * fileName is appended without encoding, so it must already be a valid URI path segment.
     */
    private Uri getDataUri() {
        Uri ret = Uri.parse("content://com.htc.guide/" + fileName);
        return ret;
    }
    
    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        if (listItem != null) {
            listItem.update(waveform);
        }
    }
    
    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        
    }
    
    @Override
    public void onCompletion(MediaPlayer arg0) {
        stop();
    }
    
    private void applyVolume() {
        if (mediaPlayer != null) {
            // Left and right types mute the other channel: (1,0) plays only the left channel and
            // (0,1) only the right; any other type plays both at full volume.
            if (type == TYPE_SPEAKER_LEFT) {
                //device has dual speakers ,so we need seperator right and left channel sound.
                mediaPlayer.setVolume(1f, 0f);
            } else if (type == TYPE_SPEAKER_RIGHT) {
                mediaPlayer.setVolume(0f, 1f);
            } else {
                mediaPlayer.setVolume(1f, 1f);
            }
        }
    }
    
    /**
     * Repeated states are ignored, so the button and the listener see only real transitions.
     * Button state 0 is used while playing and 1 otherwise.
     */
    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (listItem != null) {
                if (state == STATE_IDLE) {
                    listItem.setBtnState(1);
                } else if (state == STATE_PLAYING){
                    listItem.setBtnState(0);
                } else {
                    listItem.setBtnState(1);
                }
            }
            if (stateListener != null) {
                stateListener.onStateChanged(this, newState);
            }
        }
    }
    
    @Override
    public void onClick(View arg0) {
        // A start is refused with a prompt when the headset state does not fit the test, that is,
        // when a headset is required but absent or present but not wanted.
        if (state == STATE_IDLE) {
            if (headsetRequired && !headsetConnected) {
                HtcUtil.showHeadsetNotExist(context);
            } else if (!headsetRequired && headsetConnected) {
                HtcUtil.showHeadsetExist(context);
            } else {
                start();
            }
        } else if (state == STATE_PLAYING) {
            stop();
        } else {
            Log.d("AudioPlayer_Log", "onClick, unknow state:" + state);
        }
    }
    
    /**
     * Frees the visualizer before the player whose session it watches. After this mediaPlayer is
     * null, so the object must not be started again.
     */
    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        
        context = null;
    }
}
