package com.htc.guide.ChinaSense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.htc.guide.AppRunner;
import com.htc.guide.R;
import com.htc.guide.sync.FeedbackSyncRun;
import com.htc.guide.sync.SyncUtils;
import com.htc.guide.sync.provider.FeedbackContract;
import com.htc.guide.sync.server.FeedbackServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Feedback written on the phone, synced, answered. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FeedbackSyncRun.ShadowPostingAsyncQueryHandler.class)
public class ChinaFeedbackTest {

    private FeedbackServer server;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        AppRunner.device("china");
        FeedbackSyncRun.resetStatics();
        resolver = AppRunner.app().getContentResolver();
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS);
        // The phone's camera and a picker app.
        addApp(new ComponentName("com.example.camera", "com.example.camera.Capture"),
                new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE), null);
        addApp(new ComponentName("com.example.files", "com.example.files.Picker"),
                new IntentFilter(Intent.ACTION_GET_CONTENT), "image/*");
        server = FeedbackSyncRun.startServer();
    }

    @After
    public void tearDown() {
        FeedbackSyncRun.stopServer(server);
    }

    private static void addApp(ComponentName name, IntentFilter filter, String type) throws Exception {
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            filter.addDataType(type);
        }
        shadowOf(AppRunner.app().getPackageManager()).addActivityIfNotPresent(name);
        shadowOf(AppRunner.app().getPackageManager()).addIntentFilterForActivity(name, filter);
    }

    private static Intent next() {
        return shadowOf(AppRunner.app()).getNextStartedActivity();
    }

    private static void jpeg(OutputStream out, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** A picture in the phone's shared storage, as a picker hands it out. */
    private static Uri picture(String name, int color) throws Exception {
        File f = new File(AppRunner.app().getExternalFilesDir(null), "storage/emulated/0/DCIM/" + name);
        f.getParentFile().mkdirs();
        jpeg(new FileOutputStream(f), color);
        return Uri.fromFile(f);
    }

    /** Taps the attach action and picks a row of its dialog (0 camera, 1 album). */
    private static void attach(EditFeedbackActivity edit, int choice) {
        ((View) ReflectionHelpers.getField(edit, "actionBarRightItem")).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView rows = find(dialog.getWindow().getDecorView(), ListView.class);
        rows.performItemClick(null, choice, choice);
        AppRunner.idle();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            out.add(String.join(" | ", AppRunner.texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    private int attachments(EditFeedbackActivity edit) {
        return ((LinearLayout) edit.findViewById(R.id.attachment_list_container)).getChildCount();
    }

    private EditFeedbackActivity openCategory(int position) throws Exception {
        ChinaMainActivity home = (ChinaMainActivity) AppRunner.launch(AppRunner.launcherIntent());
        home.onHomeItemClick(6);
        Activity pager = AppRunner.start(next()).get();
        GridView categories = (GridView) pager.findViewById(R.id.grid_view);
        categories.performItemClick(null, position, position);
        return (EditFeedbackActivity) AppRunner.start(next()).get();
    }

    @Test
    public void feedbackWithTwoImagesIsSyncedAndTheReplyShows() throws Exception {
        ChinaMainActivity home = (ChinaMainActivity) AppRunner.launch(AppRunner.launcherIntent());
        GridView grid = (GridView) home.findViewById(R.id.grid_view);
        grid.performItemClick(null, 5, 5);
        ActivityController<? extends Activity> pagerController = AppRunner.start(next());
        FeedbackPagerActivity pager = (FeedbackPagerActivity) pagerController.get();
        GridView categories = (GridView) pager.findViewById(R.id.grid_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < categories.getCount(); i++) {
            names.addAll(AppRunner.texts(categories.getAdapter().getView(i, null, categories)));
        }
        assertEquals(List.of("Phone calls", "Camera", "Internet", "Power and battery", "System",
                "Display and sound", "Software", "Other"), names);
        categories.performItemClick(null, 2, 2);
        EditFeedbackActivity edit = (EditFeedbackActivity) AppRunner.start(next()).get();

        ((TextView) edit.findViewById(R.id.feedback_edittext)).setText("Wi-Fi drops every hour");
        // A photo from the camera, written where the app's FileProvider uri says.
        attach(edit, 0);
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.htc.guide.fileprovider", output.getAuthority());
        // (Written through the descriptor: closing a ParcelFileDescriptor needs java.io opened to
        // Robolectric on this JVM.)
        jpeg(new FileOutputStream(resolver.openFileDescriptor(output, "w").getFileDescriptor()), Color.RED);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        FeedbackSyncRun.await(() -> attachments(edit) == 1);
        // A picture chosen in the picker.
        attach(edit, 1);
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture("router.jpg", Color.BLUE)));
        FeedbackSyncRun.await(() -> attachments(edit) == 2);

        edit.findViewById(R.id.send_btn).performClick();
        FeedbackSyncRun.await(() -> count("question_id = 0") == 1);
        assertTrue(ShadowContentResolver.getStatus(SyncUtils.getAccount(), "com.htc.guide.feedback").syncRequests > 0);
        Intent back = next();
        assertEquals(1, back.getIntExtra("start_page", -1));
        pagerController.newIntent(back);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MyFeedbackFragment mine = (MyFeedbackFragment) pager.getFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        assertEquals(List.of("Internet", "Wi-Fi drops every hour"), rows(mine.listView));

        // The sync sends it with both images; the service answers; the next sync brings it back.
        FeedbackSyncRun.sync();
        String uuid = SyncUtils.getUuid(AppRunner.app());
        JSONObject sent = server.getPosts(uuid).get(0);
        assertEquals("Wi-Fi drops every hour", sent.getString("description"));
        assertEquals(2, sent.getInt("category"));
        assertEquals(2, sent.getJSONArray("images").length());
        assertTrue(sent.getJSONArray("images").getString(0).startsWith("data:image/jpg;base64,"));
        assertTrue(sent.getJSONArray("images").getString(1).startsWith("data:image/jpg;base64,"));
        long postId = sent.getLong("post_id");
        server.reply(uuid, postId, "Please update the router firmware.");
        FeedbackSyncRun.sync();
        assertEquals(List.of("Internet", "Wi-Fi drops every hour"), rows(mine.listView));

        // The question opens on its conversation, the reply under it, and takes a follow-up.
        mine.listView.performItemClick(null, 1, 1);
        EditFeedbackActivity talk = (EditFeedbackActivity) AppRunner.start(next()).get();
        ListView conversation = (ListView) talk.findViewById(R.id.conversation_list);
        assertEquals(2, conversation.getCount());
        assertEquals("Wi-Fi drops every hour", rows(conversation).get(0).split(" \\| ")[0]);
        assertEquals("Please update the router firmware.", rows(conversation).get(1).split(" \\| ")[0]);
        assertEquals(1, conversation.getAdapter().getItemViewType(1));
        ((TextView) talk.findViewById(R.id.feedback_edittext)).setText("Updated, it still drops.");
        talk.findViewById(R.id.send_btn).performClick();
        FeedbackSyncRun.await(() -> conversation.getCount() == 3);
        // The unsent follow-up has no time; a row reused for a sent message shows its time again.
        View unsentRow = conversation.getAdapter().getView(2, null, conversation);
        assertEquals(View.GONE, unsentRow.findViewById(R.id.message_post_time).getVisibility());
        View reused = conversation.getAdapter().getView(0, unsentRow, conversation);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.message_post_time).getVisibility());
        FeedbackSyncRun.sync();
        JSONObject followUp = server.getPosts(uuid).get(2);
        assertEquals("Updated, it still drops.", followUp.getString("description"));
        assertEquals(postId, followUp.getLong("question_id"));
    }

    private int count(String where) {
        try (Cursor c = resolver.query(FeedbackContract.Feedback.CONTENT_URI_FEEDBACKS, null, where, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void emptyQuestionIsNotSentAndImagesStopAtSix() throws Exception {
        EditFeedbackActivity edit = openCategory(0);
        // Send with no text: the hint dialog shows and nothing is stored.
        edit.findViewById(R.id.send_btn).performClick();
        AppRunner.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, count(null));

        // Seven pictures picked at once: six are attached, and the album is not offered again.
        attach(edit, 1);
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        ArrayList<Uri> seven = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            seven.add(picture("p" + i + ".jpg", Color.GREEN));
        }
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(Intent.EXTRA_STREAM, seven));
        FeedbackSyncRun.await(() -> attachments(edit) == 6);
        while (shadowOf(edit).getNextStartedActivityForResult() != null) {
            // Clears what was started before.
        }
        attach(edit, 1);
        assertNull(shadowOf(edit).getNextStartedActivityForResult());
        assertEquals("You can attach up to 6 images.", ShadowToast.getTextOfLatestToast());

        // Back with content asks before dropping it; nothing is stored either way.
        edit.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppRunner.answerDialog(Dialog.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());
        assertEquals(0, count(null));
    }

    /** A documents-style provider: no _data column, only the display name. */
    public static class DocumentsProvider extends ContentProvider {
        static File file;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"_display_name", "_size"});
            c.addRow(new Object[] {"modem.jpg", file.length()});
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void cameraAnswerWithoutUriAndDocumentWithoutPathAreBothAttached() throws Exception {
        EditFeedbackActivity edit = openCategory(0);
        // The camera writes to EXTRA_OUTPUT and answers with an empty intent.
        attach(edit, 0);
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new FileOutputStream(resolver.openFileDescriptor(output, "w").getFileDescriptor()), Color.RED);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent());
        FeedbackSyncRun.await(() -> attachments(edit) == 1);
        // A picture from a documents provider that gives only its display name.
        DocumentsProvider.file = new File(AppRunner.app().getCacheDir(), "modem.jpg");
        jpeg(new FileOutputStream(DocumentsProvider.file), Color.BLUE);
        Robolectric.setupContentProvider(DocumentsProvider.class, "com.example.docs");
        attach(edit, 1);
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.docs/document/image%3A42")));
        FeedbackSyncRun.await(() -> attachments(edit) == 2);
    }
}
