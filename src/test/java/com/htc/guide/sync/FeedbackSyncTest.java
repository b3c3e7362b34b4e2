package com.htc.guide.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.htc.guide.AppRunner;
import com.htc.guide.ChinaSense.FeedbackPagerActivity;
import com.htc.guide.sync.provider.FeedbackContract;
import com.htc.guide.sync.server.FeedbackServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

/** FeedbackSyncService's adapter against the feedback server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FeedbackSyncRun.ShadowSyncContentResolver.class)
public class FeedbackSyncTest {

    private static final Uri FEEDBACK = FeedbackContract.Feedback.CONTENT_URI_FEEDBACKS;
    private FeedbackServer server;
    private Context app;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        AppRunner.device("china");
        app = AppRunner.app();
        resolver = app.getContentResolver();
        server = FeedbackSyncRun.startServer();
        SyncUtils.createSyncAccount(app);
    }

    @After
    public void tearDown() {
        FeedbackSyncRun.stopServer(server);
    }

    private String image(String name, String bytes) throws Exception {
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes.getBytes(StandardCharsets.US_ASCII));
        }
        return f.getPath();
    }

    private Uri question(int category, String text, String images) {
        ContentValues v = new ContentValues();
        v.put("question_id", 0);
        v.put("is_service", 0);
        v.put("category_id", category);
        v.put("description", text);
        v.put("image_path", images);
        return resolver.insert(FEEDBACK, v);
    }

    private static String dataUri(String ext, String bytes) {
        return "data:image/" + ext + ";base64,"
                + Base64.encodeToString(bytes.getBytes(StandardCharsets.US_ASCII), Base64.NO_WRAP);
    }

    @Test
    public void syncUploadsQuestionWithImagesAndDownloadsReplies() throws Exception {
        String uuid = SyncUtils.getUuid(app);
        Uri row = question(2, "Wi-Fi drops", image("a.jpg", "first image") + ";" + image("b.png", "second"));
        // The row reads back through content://com.htc.guide.feedback, not yet sent.
        try (Cursor c = resolver.query(row, new String[] {"description", "category_id", "post_id"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("Wi-Fi drops", c.getString(0));
            assertEquals(2, c.getInt(1));
            assertTrue(c.isNull(2));
        }

        FeedbackSyncRun.sync();

        List<JSONObject> posts = server.getPosts(uuid);
        assertEquals(1, posts.size());
        JSONObject sent = posts.get(0);
        assertEquals("Wi-Fi drops", sent.getString("description"));
        assertEquals(dataUri("jpg", "first image"), sent.getJSONArray("images").getString(0));
        assertEquals(dataUri("png", "second"), sent.getJSONArray("images").getString(1));
        long postId = sent.getLong("post_id");
        try (Cursor c = resolver.query(row, new String[] {"post_id", "post_time"}, null, null, null)) {
            c.moveToFirst();
            assertEquals(postId, c.getLong(0));
            assertEquals(sent.getLong("post_time") * 1000, c.getLong(1));
        }
        assertEquals(postId, SyncUtils.getLastSyncId(app));

        // Six replies: more than one page of get_user_feedback (max_post 5).
        long last = 0;
        for (int i = 1; i <= 6; i++) {
            last = server.reply(uuid, postId, "Answer " + i);
        }
        FeedbackSyncRun.sync();

        try (Cursor c = resolver.query(FEEDBACK, new String[] {"description", "is_service", "category_id"},
                "question_id = ?", new String[] {String.valueOf(postId)}, "post_id")) {
            assertEquals(6, c.getCount());
            c.moveToLast();
            assertEquals("Answer 6", c.getString(0));
            assertEquals(1, c.getInt(1));
            assertEquals(2, c.getInt(2));
        }
        assertEquals(last, SyncUtils.getLastSyncId(app));
    }

    private int count(String where) {
        try (Cursor c = resolver.query(FEEDBACK, null, where, null, null)) {
            return c.getCount();
        }
    }

    private boolean unsent(Uri row) {
        try (Cursor c = resolver.query(row, new String[] {"post_id"}, null, null, null)) {
            c.moveToFirst();
            return c.isNull(0);
        }
    }

    @Test
    public void serverErrorOnUploadKeepsTheWholeSyncForNextTime() throws Exception {
        String uuid = SyncUtils.getUuid(app);
        question(0, "Calls drop", "");
        FeedbackSyncRun.sync();
        long postId = server.getPosts(uuid).get(0).getLong("post_id");
        server.reply(uuid, postId, "Which network?");
        ContentValues v = new ContentValues();
        v.put("question_id", postId);
        v.put("category_id", 0);
        v.put("description", "China Mobile");
        Uri followUp = resolver.insert(FEEDBACK, v);

        // The upload fails: the downloaded reply is not stored either, and last_sync_id stays.
        server.failNext("post_user_feedback", 500);
        FeedbackSyncRun.sync();
        assertTrue(unsent(followUp));
        assertEquals(0, count("is_service = 1"));
        assertEquals(postId, SyncUtils.getLastSyncId(app));

        FeedbackSyncRun.sync();
        assertFalse(unsent(followUp));
        assertEquals(1, count("is_service = 1"));
        assertEquals(postId, server.getPosts(uuid).get(2).getLong("question_id"));
    }

    @Test
    public void withoutNetworkNothingIsRequestedSentOrLost() throws Exception {
        FeedbackSyncRun.resetStatics();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent feedback = new Intent().setClassName(app, FeedbackPagerActivity.class.getName());
        AppRunner.start(feedback);
        assertEquals(0, ShadowContentResolver.getStatus(SyncUtils.getAccount(), "com.htc.guide.feedback").syncRequests);

        // A sync that can't reach the server keeps the question for later.
        Uri row = question(4, "Phone restarts", "");
        server.stop();
        FeedbackSyncRun.sync();
        assertTrue(unsent(row));
        assertEquals(0, SyncUtils.getLastSyncId(app));
    }

    @Test
    public void signInKeepsUnsentFeedbackAndSignOutClearsEverything() throws Exception {
        FeedbackSyncRun.resetStatics();
        String uuid = SyncUtils.getUuid(app);
        question(1, "Blurry photos", image("c.jpg", "photo bytes"));
        FeedbackSyncRun.sync();
        Uri unsent = question(3, "Battery drains", "");

        // The account service reports account "alice" on this guest phone.
        new SyncUtils.AccountIdListener().OnDataReady(app, "alice");
        assertEquals(1, count(null));
        assertTrue(unsent(unsent));
        assertEquals(0, SyncUtils.getLastSyncId(app));
        assertEquals(uuid, SyncUtils.getUuid(app));
        assertEquals("alice", SyncUtils.getHtcAccountName(app));
        assertEquals(1, ShadowContentResolver.getStatus(SyncUtils.getAccount(), "com.htc.guide.feedback").syncRequests);

        // The sync brings the sent question back from the server, image included.
        FeedbackSyncRun.sync();
        assertEquals(2, count("post_id is not null"));
        try (Cursor c = resolver.query(FEEDBACK, new String[] {"image_path"}, "category_id = 1", null, null)) {
            c.moveToFirst();
            assertEquals("photo bytes", new String(Files.readAllBytes(new File(c.getString(0)).toPath()),
                    StandardCharsets.US_ASCII));
        }

        // The phone has no account (the stand-in): back to guest, with nothing kept.
        SyncUtils.checkAccountStatus(app);
        assertEquals(0, count(null));
        assertNotEquals(uuid, SyncUtils.getUuid(app));
        assertEquals("", SyncUtils.getHtcAccountName(app));
    }

    @Test
    public void questionWhoseImageCannotBeReadStaysUnsent() throws Exception {
        String uuid = SyncUtils.getUuid(app);
        question(0, "Screen flickers", "");
        // Its image path is a folder, which cannot be read as a picture.
        Uri second = question(0, "Screen stays dark", app.getFilesDir().getPath());
        FeedbackSyncRun.sync();
        assertTrue(unsent(second));
        assertEquals(1, server.getPosts(uuid).size());
    }

    @Test
    public void cancelDuringASyncWhoseDownloadFailsDoesNotSkipTheNextWrite() throws Exception {
        Uri row = question(0, "Screen flickers", "");
        FeedbackSyncAdapter adapter = new FeedbackSyncAdapter(app, true);
        Runnable run = () -> adapter.onPerformSync(SyncUtils.getAccount(), new Bundle(),
                "com.htc.guide.feedback", null, new SyncResult());
        server.failNext("get_user_feedback", 1);
        Thread failing = new Thread(run);
        // The server answers nothing until the sync has been cancelled.
        synchronized (server) {
            failing.start();
            adapter.onSyncCanceled();
        }
        failing.join();
        assertTrue(unsent(row));
        run.run();
        assertFalse(unsent(row));
    }
}
