package com.htc.guide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.htc.guide.TroubleShoot.Notification.AudioFileQualityActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The audio test file, served from the assets by content://com.htc.guide. */
@RunWith(RobolectricTestRunner.class)
public class GuideFileProviderTest {

    @Test
    public void audioQualityTestPlaysTheAssetThroughTheProvider() throws Exception {
        // The notification sound check's "Play sample" button.
        Intent check = new Intent();
        check.setClassName(AppRunner.app(), AudioFileQualityActivity.class.getName());
        Activity screen = AppRunner.launch(check);
        tap(screen.getWindow().getDecorView(), "Play sample");
        Intent play = ContactRun.nextStarted();
        assertEquals("content://com.htc.guide/AudioTestFile/HTC-Guide-Saffron2.flac", play.getDataString());

        ContentResolver resolver = AppRunner.app().getContentResolver();
        assertEquals("audio/*", resolver.getType(play.getData()));
        // openFd works only on an asset stored uncompressed in the package.
        AssetFileDescriptor fd = resolver.openAssetFileDescriptor(play.getData(), "r");
        byte[] asset = Files.readAllBytes(new File("src/main/assets/HTC-Guide-Saffron2.flac").toPath());
        assertEquals(asset.length, fd.getLength());
        byte[] served = new byte[asset.length];
        new DataInputStream(fd.createInputStream()).readFully(served);
        assertArrayEquals(asset, served);
    }

    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void anAssetThatIsNotThereGivesNoFile() throws Exception {
        Uri missing = Uri.parse("content://com.htc.guide/AudioTestFile/missing.flac");
        assertThrows(FileNotFoundException.class,
                () -> AppRunner.app().getContentResolver().openAssetFileDescriptor(missing, "r"));
    }
}
