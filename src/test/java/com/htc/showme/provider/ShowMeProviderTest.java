package com.htc.showme.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import com.htc.guide.AppRunner;
import com.htc.showme.Constants;
import com.htc.showme.ShowMeDevice;
import com.htc.showme.ShowMeTestContent;
import com.htc.showme.utils.Utils;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShowMeProviderTest.FrameworkCursorWrapper.class)
public class ShowMeProviderTest {
    /** Robolectric's CursorWrapper shadow leaves the field CrossProcessCursorWrapper reads unset. */
    @Implements(CursorWrapper.class)
    public static class FrameworkCursorWrapper {
    }

    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        ShowMeDevice.reset();
        resolver = AppRunner.app().getContentResolver();
        // The local feed is filled on deployment once the push is on (as after the setup wizard).
        Utils.savePrismPushState(AppRunner.app(), true);
        ShowMeTestContent.deployAll();
    }

    @After
    public void tearDown() throws Exception {
        ShowMeDevice.end();
    }

    private List<String> column(String uri, String column) {
        List<String> out = new ArrayList<>();
        try (Cursor c = resolver.query(Uri.parse(uri), null, null, null, null)) {
            while (c.moveToNext()) {
                out.add(c.getString(c.getColumnIndexOrThrow(column)));
            }
        }
        return out;
    }

    private static final String P = "content://com.htc.showme/";

    @Test
    public void everyUriAnswersFromDeployedContent() throws Exception {
        assertEquals(List.of("Connections", "Internet", "Mobile data", "Battery life", "Quick settings", "Disclaimer"),
                column(P + "howto", "title"));
        assertEquals(List.of("Battery life"), column(P + "howto/4", "title"));
        assertEquals(List.of("Questions", "General", "Why does it restart?", "How do I reset?", "Disclaimer"),
                column(P + "faq", "title"));
        assertEquals(List.of(Constants.FAQ_PATH + "a1.html"), column(P + "faq/4", "uri"));
        assertEquals(List.of("yt:v0", "yt:v1"), column(P + "showme", "stream_id"));
        assertEquals(List.of("Share a photo"), column(P + "showme/2", "title"));
        // tips and widget tips: the bundled tips whose topic a deployed how-to covers
        assertEquals(List.of(Constants.HOWTO_PATH + "a0.html", Constants.HOWTO_PATH + "a1.html",
                Constants.HOWTO_PATH + "a2.html"), column(P + "tips", "uri"));
        assertEquals(List.of("topic_tag-connections_internet-data"), column(P + "tips/1", "tag"));
        assertEquals(3, column(P + "tips_widget", "header").size());
        assertEquals(List.of("tip_header_battery_life"), column(P + "tips_widget/2", "header"));
        assertEquals(List.of("tip_message_mobile_data", "tip_message_battery_life", "tip_message_quick_settings"),
                column(P + "widget_howto", "message"));
        assertEquals(List.of("Take a selfie", "Share a photo"), column(P + "widget_showme", "title"));
        // the queue holds the three tip topics and the two videos; the video replaced the pushed tip
        assertEquals(List.of("topic_tag-connections_internet-data", "topic_tag-power-maximize_battery_life",
                "topic_tag-settings-quick_settings", "yt:v0", "yt:v1"), column(P + "localfeed_queue", "uri"));
        assertEquals(List.of("Take a selfie"), column(P + "localfeed", "text"));
        // subjects: video (appfeat), how-to and FAQ articles with the subject
        assertEquals(List.of("Take a selfie", "Mobile data", "Why does it restart?"),
                column(P + "subject_path/Subject0", "suggest_text_1"));
        assertTrue(column(P + "subject_path", "LOWER(subject)").containsAll(List.of("subject0", "subject1", "subject2")));
        assertEquals(List.of("Battery life"), column(P + "search_suggest_query/battery", "suggest_text_1"));
        assertEquals(List.of("com.htc.showme.SHOWME"), column(P + "search_suggest_query/selfie", "suggest_intent_action"));
        assertEquals(List.of("How do I reset?"), column(P + "search_suggest_query/reset", "suggest_text_1"));
        // (The descriptor is left open: closing one fails under Robolectric on Java 17.)
        ParcelFileDescriptor thumb = resolver.openFileDescriptor(Uri.parse(P + "showme/t1.png"), "r");
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1},
                new FileInputStream(thumb.getFileDescriptor()).readAllBytes());
    }

    /** A query through ProviderService, as another app's widget makes it, read back from the Parcel. */
    private static Cursor serviceQuery(String table, String... projection) throws Exception {
        IBinder binder = Robolectric.buildService(ProviderService.class).create().get().onBind(new Intent());
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.htc.showme.provider.IProviderService");
        data.writeString(P + table);
        data.writeStringArray(projection);
        data.writeString(null);
        data.writeStringArray(null);
        data.writeString(null);
        data.setDataPosition(0);
        binder.transact(1, data, reply, 0);
        reply.setDataPosition(0);
        reply.readException();
        assertEquals(1, reply.readInt());
        Cursor c = (Cursor) CustomCursor.CREATOR.createFromParcel(reply);
        data.recycle();
        reply.recycle();
        return c;
    }

    @Test
    public void providerServiceReturnsTheRowsAcrossAParcel() throws Exception {
        Cursor c = serviceQuery("showme", "title", "stream_id");
        assertEquals(2, c.getCount());
        c.moveToPosition(1);
        assertEquals("Share a photo", c.getString(c.getColumnIndexOrThrow("title")));
        assertEquals("yt:v1", c.getString(c.getColumnIndexOrThrow("stream_id")));
        c.close();
        // how-to and FAQ answer each asked column under its own name too
        c = serviceQuery("howto", "title");
        c.moveToPosition(3);
        assertEquals("Battery life", c.getString(c.getColumnIndexOrThrow("title")));
        c = serviceQuery("faq", "title");
        c.moveToPosition(2);
        assertEquals("Why does it restart?", c.getString(c.getColumnIndexOrThrow("title")));
    }

    /** Tips removed from the queue are queued again; the tips still queued keep their rows. */
    @Test
    public void howtoTipsAreQueuedAgainWithoutChangingTheQueuedOnes() {
        resolver.delete(Uri.parse(P + "localfeed_queue"), "uri=? OR uri=?",
                new String[] {ShowMeTestContent.TOPICS[0], ShowMeTestContent.TOPICS[2]});
        ContentHelper.processLocalFeedHowtoContent(resolver);
        List<String> queued = column(P + "localfeed_queue", "uri");
        Collections.sort(queued);
        assertEquals(List.of(ShowMeTestContent.TOPICS[0], ShowMeTestContent.TOPICS[1], ShowMeTestContent.TOPICS[2],
                "yt:v0", "yt:v1"), queued);
    }
}
