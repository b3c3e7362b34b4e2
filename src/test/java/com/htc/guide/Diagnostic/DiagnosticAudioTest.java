package com.htc.guide.Diagnostic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.htc.guide.AppRunner;
import com.htc.guide.R;
import com.htc.guide.util.HtcUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.util.DataSource;

/** The audio and headset tests, step by step, with the clip played by the media player. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticAudioTest {

    private static final Uri CLIP = Uri.parse("content://com.htc.guide/HTC-Guide-Saffron2.flac");
    private final List<MediaPlayer> players = new ArrayList<>();
    private Activity test;

    @Before
    public void setUp() throws Exception {
        AppRunner.device("phone");
        speakers(null);
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The clip the players ask for is the app's own asset, served by its provider.
        // (Left open: closing a descriptor needs java.io opened to Robolectric on this JVM.)
        byte[] head = new byte[4];
        InputStream in = AppRunner.app().getContentResolver().openInputStream(CLIP);
        assertEquals(4, in.read(head));
        assertEquals("fLaC", new String(head, "US-ASCII"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppRunner.app(), CLIP),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() throws Exception {
        speakers(null);
    }

    /** Sets the speaker count the device reports (null: not set) and forgets the cached one. */
    private static void speakers(String dual) throws Exception {
        if (dual != null) {
            ShadowSystemProperties.override("htc.audio.global.speaker", dual);
        }
        Field cache = HtcUtil.class.getDeclaredField("dualSpeakerCache");
        cache.setAccessible(true);
        cache.setInt(null, -1);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private String shown(int id) {
        View v = test.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? DiagnosticRun.text(test, id) : "";
    }

    private String footer() {
        return shown(R.id.footer_btn_back) + "|" + shown(R.id.footer_btn_next);
    }

    /** Taps the play/record button of an audio row and tells whether it now offers Stop. */
    private boolean press(int row) {
        View button = test.findViewById(row).findViewById(R.id.btn1);
        button.performClick();
        AppRunner.idle();
        return "Stop".contentEquals(button.getContentDescription());
    }

    private ShadowMediaPlayer last(int fromEnd) {
        return shadowOf(players.get(players.size() - 1 - fromEnd));
    }

    private static int audioMode() {
        return ((AudioManager) AppRunner.app().getSystemService(Context.AUDIO_SERVICE)).getMode();
    }

    private void plug(int state, int mic) {
        AppRunner.app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG)
                .putExtra("state", state).putExtra("microphone", mic));
        AppRunner.idle();
    }

    private static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? shadowOf(d).getTitle() + ": "
                + ((TextView) d.findViewById(android.R.id.message)).getText() : "";
    }

    @Test
    public void audioPlaysReceiverRecordsMicPlaysSpeaker() throws Exception {
        test = DiagnosticRun.open(0, false).get();
        assertEquals("Audio test", DiagnosticRun.text(test, R.id.primary_text));
        assertEquals("Cancel|", footer());

        DiagnosticRun.tap(test, R.id.test_button);
        assertEquals("Receiver", DiagnosticRun.text(test, R.id.primary_text));
        assertEquals("Back|Next", footer());
        assertTrue(press(R.id.primary_audio));
        assertEquals(AudioManager.MODE_IN_CALL, audioMode());
        assertEquals(ShadowMediaPlayer.State.STARTED, last(0).getState());
        // The clip ends by itself and the receiver mode is given back.
        DiagnosticRun.later(3100);
        assertEquals(AudioManager.MODE_NORMAL, audioMode());
        assertEquals("Start", test.findViewById(R.id.primary_audio).findViewById(R.id.btn1)
                .getContentDescription());

        DiagnosticRun.tap(test, R.id.footer_btn_next);
        assertEquals("Microphone", DiagnosticRun.text(test, R.id.primary_text));
        assertTrue(press(R.id.primary_audio));
        Object page = test.getFragmentManager().findFragmentById(R.id.audio_test_activity);
        MediaRecorder recorder = (MediaRecorder) field(field(page, "recorder"), "recorder");
        ShadowMediaRecorder mic = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, mic.getAudioSource());
        assertEquals(test.getCacheDir() + "/Intrecodering.3gpp", mic.getOutputPath());
        assertFalse(press(R.id.primary_audio));
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, mic.getState());

        DiagnosticRun.tap(test, R.id.footer_btn_next);
        assertEquals("Speaker", DiagnosticRun.text(test, R.id.primary_text));
        assertEquals("Back|Done", footer());
        assertEquals(View.GONE, test.findViewById(R.id.secondary_audio).getVisibility());
        assertTrue(press(R.id.primary_audio));
        assertEquals(AudioManager.MODE_NORMAL, audioMode());
        assertEquals(1f, last(0).getLeftVolume(), 0f);
        assertEquals(1f, last(0).getRightVolume(), 0f);

        DiagnosticRun.tap(test, R.id.footer_btn_next);
        assertTrue(test.isFinishing());
    }

    @Test
    public void setupWizardStepsOnItsBar() throws Exception {
        test = DiagnosticRun.open(0, true).get();
        assertEquals(View.GONE, test.findViewById(R.id.footer).getVisibility());
        assertEquals("Cancel|", shown(R.id.suw_navbar_back) + "|" + shown(R.id.suw_navbar_next));
        DiagnosticRun.tap(test, R.id.test_button);
        assertEquals("Back|Next", shown(R.id.suw_navbar_back) + "|" + shown(R.id.suw_navbar_next));
        DiagnosticRun.tap(test, R.id.suw_navbar_next);
        assertEquals("Microphone", DiagnosticRun.text(test, R.id.primary_text));
        DiagnosticRun.tap(test, R.id.suw_navbar_back);
        DiagnosticRun.tap(test, R.id.suw_navbar_back);
        assertEquals("Audio test", DiagnosticRun.text(test, R.id.primary_text));
        DiagnosticRun.tap(test, R.id.suw_navbar_back);
        assertTrue(test.isFinishing());
    }

    @Test
    public void dualSpeakerPlaysLeftAndRightApart() throws Exception {
        speakers("1");
        test = DiagnosticRun.open(0, false).get();
        DiagnosticRun.tap(test, R.id.test_button);
        DiagnosticRun.tap(test, R.id.footer_btn_next);
        DiagnosticRun.tap(test, R.id.footer_btn_next);
        assertEquals("Speaker", DiagnosticRun.text(test, R.id.primary_text));
        assertTrue(AppRunner.texts(test.findViewById(R.id.primary_audio)).contains("LEFT OUTPUT LEVEL"));
        assertTrue(AppRunner.texts(test.findViewById(R.id.secondary_audio)).contains("RIGHT OUTPUT LEVEL"));
        assertTrue(press(R.id.primary_audio));
        assertEquals(1f, last(1).getLeftVolume(), 0f);
        assertEquals(0f, last(1).getRightVolume(), 0f);
        assertTrue(press(R.id.secondary_audio));
        assertEquals(0f, last(0).getLeftVolume(), 0f);
        assertEquals(1f, last(0).getRightVolume(), 0f);
        assertEquals(ShadowMediaPlayer.State.STARTED, last(0).getState());
    }

    @Test
    public void audioRefusesToPlayWithAHeadset() throws Exception {
        test = DiagnosticRun.open(0, false).get();
        DiagnosticRun.tap(test, R.id.test_button);
        assertTrue(press(R.id.primary_audio));
        // Plugging in stops the receiver playback and asks for the headset to go.
        plug(1, 0);
        assertEquals(AudioManager.MODE_NORMAL, audioMode());
        assertEquals("Notice: Unplug the headset to run this test.", dialog());
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(press(R.id.primary_audio));
        assertEquals("Notice: Unplug the headset to run this test.", dialog());
    }

    @Test
    public void headsetTestWaitsForThePlug() throws Exception {
        test = DiagnosticRun.open(4, false).get();
        assertEquals("Headset test", DiagnosticRun.text(test, R.id.primary_text));
        assertEquals(View.GONE, test.findViewById(R.id.test_button).getVisibility());
        DiagnosticRun.later(5000);
        assertEquals("Headset test", DiagnosticRun.text(test, R.id.primary_text));

        plug(1, 1);
        assertEquals("Headset playback", DiagnosticRun.text(test, R.id.primary_text));
        assertEquals("|Next", footer());
        assertTrue(press(R.id.primary_audio));
        assertEquals(ShadowMediaPlayer.State.STARTED, last(0).getState());

        // Unplugged, the playback stops and the test asks for the headset.
        plug(0, 0);
        assertEquals("Notice: Plug in a headset to run this test.", dialog());
        assertEquals("Start", test.findViewById(R.id.primary_audio).findViewById(R.id.btn1)
                .getContentDescription());
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(press(R.id.primary_audio));

        plug(1, 1);
        DiagnosticRun.tap(test, R.id.footer_btn_next);
        assertEquals("Headset microphone", DiagnosticRun.text(test, R.id.primary_text));
        assertEquals("Back|Done", footer());
        assertTrue(press(R.id.primary_audio));
    }

    /** A microphone another app holds: it cannot be prepared. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        @Implementation
        protected void prepare() {
            throw new IllegalStateException("microphone busy");
        }
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void microphoneThatCannotStartLeavesTheButtonOnStart() throws Exception {
        test = DiagnosticRun.open(0, false).get();
        DiagnosticRun.tap(test, R.id.test_button);
        DiagnosticRun.tap(test, R.id.footer_btn_next);
        assertEquals("Microphone", DiagnosticRun.text(test, R.id.primary_text));
        assertFalse(press(R.id.primary_audio));
    }

    @Test
    public void clipThatCannotBeOpenedLeavesReceiverAndSpeakerOnStart() throws Exception {
        ShadowMediaPlayer.addException(DataSource.toDataSource(AppRunner.app(), CLIP), new IOException("unreadable"));
        test = DiagnosticRun.open(0, false).get();
        DiagnosticRun.tap(test, R.id.test_button);
        assertFalse(press(R.id.primary_audio));
        // The receiver's call mode is given back.
        assertEquals(AudioManager.MODE_NORMAL, audioMode());
        DiagnosticRun.tap(test, R.id.footer_btn_next);
        DiagnosticRun.tap(test, R.id.footer_btn_next);
        assertEquals("Speaker", DiagnosticRun.text(test, R.id.primary_text));
        assertFalse(press(R.id.primary_audio));
        assertEquals(AudioManager.MODE_NORMAL, audioMode());
    }
}
