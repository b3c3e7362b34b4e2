package com.htc.guide.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import com.htc.guide.AppRunner;
import com.htc.guide.sync.provider.FeedbackContract;
import com.htc.guide.sync.server.FeedbackServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: FeedbackSyncService's adapter against the feedback server stand-in. */
@RunWith(RobolectricTestRunner.class)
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
            assertEquals(true, c.isNull(2));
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
}
