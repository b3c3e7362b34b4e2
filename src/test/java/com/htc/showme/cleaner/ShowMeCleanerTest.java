package com.htc.showme.cleaner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.htc.guide.AppRunner;
import com.htc.showme.Constants;
import com.htc.showme.ShowMeDevice;
import com.htc.showme.ShowMeTestContent;
import com.htc.showme.provider.Provider;
import com.htc.showme.update.UpdateManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowMeCleanerTest {
    private static final String P = "content://com.htc.showme.cleaner/";
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        ShowMeDevice.reset();
        resolver = AppRunner.app().getContentResolver();
        ShowMeTestContent.deployAll();
        File videos = new File(Constants.SHOWME_VIDEO_PATH);
        videos.mkdirs();
        for (String name : new String[] {"v0.3gp", "v0.srt", "v1.3gp"}) {
            Files.write(new File(videos, name).toPath(), new byte[100]);
        }
    }

    @After
    public void tearDown() throws Exception {
        ShowMeDevice.end();
    }

    @Test
    public void infoAndGetListTheVideoAndHowToFolders() {
        try (Cursor c = resolver.query(Uri.parse(P + "info"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(2, c.getInt(c.getColumnIndexOrThrow("items_count")));
            assertTrue(c.getLong(c.getColumnIndexOrThrow("items_size")) > 300);
        }
        try (Cursor c = resolver.query(Uri.parse(P + "get"), null, null, null, null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("item_id")));
            assertEquals(AppRunner.app().getString(com.htc.showme.R.string.section_videos),
                    c.getString(c.getColumnIndexOrThrow("item_name")));
            assertEquals(300, c.getLong(c.getColumnIndexOrThrow("item_size")));
            c.moveToNext();
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow("item_id")));
        }
    }

    @Test
    public void deleteClearsTheVideoFolderAndTheHowTos() {
        UpdateManager.commitInstalledPackage(AppRunner.app(),
                com.htc.showme.update.UpdatePackage.createUpdatePackage("en", "US", "u", new Date(), 1), 1);

        assertEquals(1, resolver.delete(Uri.parse(P + "delete"), null, new String[] {"1"}));
        assertArrayEquals(new String[0], new File(Constants.SHOWME_VIDEO_PATH).list());
        assertTrue(shadowOf(AppRunner.app()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.htc.showme.SHOWME_VIDEO_DELETE".equals(i.getAction())));

        resolver.delete(Uri.parse(P + "delete"), null, new String[] {"0"});
        try (Cursor c = resolver.query(Provider.Howto.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        assertFalse(new File(Constants.HOWTO_PATH, "a0.html").exists());
        assertEquals(null, UpdateManager.getInstalledPackage(AppRunner.app(), 1));
        try (Cursor c = resolver.query(Uri.parse(P + "info"), null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void manualDeleteRemovesSingleVideosByName() throws Exception {
        resolver.delete(Uri.parse(P + "delete"), "manual", new String[] {"v0.3gp"});
        ShowMeDevice.joinAppThreads();
        assertArrayEquals(new String[] {"v1.3gp"}, new File(Constants.SHOWME_VIDEO_PATH).list());
    }

    @Test
    public void manualDeleteLeavesVideosWithSimilarNames() throws Exception {
        File videos = new File(Constants.SHOWME_VIDEO_PATH);
        for (String name : new String[] {"v0s.3gp", "v03.3gp", "a(1).3gp", "a.3gp"}) {
            Files.write(new File(videos, name).toPath(), new byte[100]);
        }
        resolver.delete(Uri.parse(P + "delete"), "manual", new String[] {"v0.3gp", "a(1).3gp"});
        ShowMeDevice.joinAppThreads();
        String[] left = videos.list();
        Arrays.sort(left);
        assertArrayEquals(new String[] {"a.3gp", "v03.3gp", "v0s.3gp", "v1.3gp"}, left);
    }
}
