package com.htc.guide.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.htc.guide.AppRunner;
import com.htc.guide.sync.provider.FeedbackContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

/** The sync test screen's buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FeedbackSyncRun.ShadowSyncContentResolver.class)
public class SyncTestScreenTest {

    private static void press(View root, String label) {
        if (root instanceof Button && ((Button) root).getText().toString().startsWith(label)) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                press(((ViewGroup) root).getChildAt(i), label);
            }
        }
    }

    private static int rows(ContentResolver resolver) {
        try (Cursor c = resolver.query(FeedbackContract.Feedback.CONTENT_URI_FEEDBACKS, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void buttonsTriggerCancelClearResetAndShowStatus() throws Exception {
        AppRunner.device("china");
        Activity screen = AppRunner.start(new Intent().setClassName(AppRunner.app(), SyncTestActivity.class.getName())).get();
        View root = screen.getWindow().getDecorView();
        assertEquals(1, AccountManager.get(screen).getAccountsByType("com.htc.guide.feedback.sync").length);
        String uuid = SyncUtils.getUuid(screen);
        ContentResolver resolver = screen.getContentResolver();
        for (Object postId : new Object[] {7L, null}) {
            ContentValues v = new ContentValues();
            v.put("question_id", 0);
            v.put("post_id", (Long) postId);
            v.put("description", "row " + postId);
            resolver.insert(FeedbackContract.Feedback.CONTENT_URI_FEEDBACKS, v);
        }
        SyncUtils.saveLastSyncId(screen, 7);

        press(root, "Trigger sync");
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(SyncUtils.getAccount(), "com.htc.guide.feedback");
        assertEquals(1, status.syncRequests);
        press(root, "Cancel sync");
        assertEquals(0, status.syncRequests);

        // Clearing synced data keeps the unsent row and the UUID.
        press(root, "Clear data & already sync data");
        assertEquals(1, rows(resolver));
        assertEquals(uuid, SyncUtils.getUuid(screen));
        assertEquals(0, SyncUtils.getLastSyncId(screen));
        // Clearing all data also gives a new UUID.
        press(root, "Clear data & reset UUID");
        assertEquals(0, rows(resolver));
        String newUuid = SyncUtils.getUuid(screen);
        assertNotEquals(uuid, newUuid);

        press(root, "Get perfernece data");
        String text = String.join("\n", AppRunner.texts(root));
        assertTrue(text, text.contains("trigger sync!\ncancel sync!\nclear data!\nreset UUID & clear data completed!\n"
                + "getLastSyncId:0\ngetUuId:" + newUuid));
    }
}
