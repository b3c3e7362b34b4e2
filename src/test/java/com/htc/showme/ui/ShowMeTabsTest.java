package com.htc.showme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.htc.guide.AppRunner;
import com.htc.showme.Constants;
import com.htc.showme.R;
import com.htc.showme.ShowMeDevice;
import com.htc.showme.ShowMeTestContent;
import com.htc.showme.download.DownloadManager;
import com.htc.showme.sync.AccountHelper;
import com.htc.showme.ui.fragments.ShowMeFragmentEx;
import com.htc.showme.update.UpdateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

/** The Videos, How-tos and FAQ tabs as the guide opens them (LAUNCH_GUIDE with start_fragment). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShowMeDevice.FrameworkDownloadManager.class, ShowMeDevice.Jobs.class})
public class ShowMeTabsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        ShowMeUi.phone();
    }

    @After
    public void tearDown() throws Exception {
        ShowMeDevice.end();
    }

    private static List<String> texts(Activity activity) {
        return AppRunner.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void videosTabListsTheVideosAndOpensAndPlaysThem() throws Exception {
        ShowMeUi.deployContent();
        try (FileOutputStream out = new FileOutputStream(Constants.SHOWME_THUMB_PATH + "t1.png")) {
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = ShowMeUi.openTab("tips_show_me");
        assertTrue(ShowMeUi.tab(activity) instanceof ShowMeFragmentEx);
        ListView list = activity.findViewById(R.id.showme_list);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Share a photo", ((TextView) row.findViewById(R.id.showme_list_item_title)).getText().toString());
        ImageView thumb = row.findViewById(R.id.showme_list_item_icon);
        ShowMeUi.waitUntil(() -> thumb.getDrawable() != null);
        assertEquals(16, thumb.getDrawable().getIntrinsicWidth());
        row.findViewById(R.id.showme_list_item_icon_control).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.htc.showme.PLAYER", play.getAction());
        assertEquals("http://127.0.0.1/v1.3gp", play.getStringExtra("player_uri"));

        // The tab's view is built again (detached and attached): the new list shows the videos too.
        Fragment tab = ShowMeUi.tab(activity);
        activity.getFragmentManager().beginTransaction().detach(tab).commitNow();
        activity.getFragmentManager().beginTransaction().attach(tab).commitNow();
        AppRunner.idle();
        list = activity.findViewById(R.id.showme_list);
        assertTrue(texts(activity).contains("Share a photo"));

        ShowMeUi.click(list, 0);
        Activity detail = AppRunner.launch(shadowOf(activity).getNextStartedActivity());
        assertTrue(texts(detail).containsAll(List.of("Take a selfie", "Video about Take a selfie")));
    }

    @Test
    public void youtubeVideoPlaysInTheYoutubeApp() throws Exception {
        ShowMeUi.remotePackage(UpdateManager.TYPE_SHOWME, "http://127.0.0.1/yt.zip");
        ShowMeTestContent.deploy(ShowMeTestContent.zip(new File(Constants.TEMP_PATH, "yt.zip"), Map.of("showme.xml",
                ("<videos><video><link lang=\"en_US\" mainfile=\"abc\" provider=\"youtube\"/><title>Clip</title>"
                        + "</video></videos>").getBytes(StandardCharsets.UTF_8))), ShowMeTestContent.SHOWME);
        Activity activity = ShowMeUi.openTab("tips_show_me");
        ListView list = activity.findViewById(R.id.showme_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.showme_list_item_icon_control).performClick();
        assertEquals("vnd.youtube:abc", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void chinaSupportShowsTheVideosTab() throws Exception {
        AppRunner.device("china");
        ShowMeUi.deployContent();
        Activity activity = ShowMeUi.openTab("tips_show_me");
        assertEquals("ChinaSupportDetailActivity", activity.getClass().getSimpleName());
        assertTrue(texts(activity).containsAll(List.of("Take a selfie", "Share a photo")));
    }

    @Test
    public void howtosTabShowsTheTreeAndOpensAnArticle() throws Exception {
        ShowMeUi.deployContent();
        Activity activity = ShowMeUi.openTab("tips_how_tos");
        ListView list = activity.findViewById(R.id.expandable_list);
        assertEquals(List.of("Connections", "Disclaimer"), texts(activity).subList(0, 2));
        ShowMeUi.click(list, 0);
        ShowMeUi.click(list, 1);
        assertEquals(List.of("Connections", "Internet", "Mobile data", "Battery life", "Quick settings", "Disclaimer"),
                texts(activity).subList(0, 6));
        ShowMeUi.click(list, 3);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Constants.HOWTO_PATH + "a1.html", open.getStringExtra("howto_uri"));
    }

    @Test
    public void faqTabShowsTheListAndOpensAnArticle() throws Exception {
        ShowMeUi.deployContent();
        Activity activity = ShowMeUi.openTab("tips_faq");
        assertEquals(List.of("Questions", "Why does it restart?"), texts(activity).subList(0, 2));
        ShowMeUi.click(activity.findViewById(R.id.expandable_list), 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Constants.FAQ_PATH + "f0.html", open.getStringExtra("howto_uri"));
        assertEquals("faq", open.getStringExtra("origin_ID"));
    }

    /** No how-tos yet: the Download button asks for a sync, whose package is fetched and deployed. */
    @Test
    public void downloadButtonFetchesAndDeploysTheHowtos() throws Exception {
        File dir = ShowMeDevice.startServer(tmp.getRoot());
        ShowMeTestContent.articles(new File(dir, "20250101000000_HOWTOS_en_US.zip"), "Connections", "Internet",
                "Mobile data");
        Activity activity = ShowMeUi.openTab("tips_how_tos");
        assertEquals(List.of("Download"), texts(activity).subList(0, 1));
        activity.findViewById(R.id.btn_download).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ShowMeDevice.runRequestedSync(AccountHelper.getAccount(activity));
        ShowMeDevice.waitForDownloads();
        ShowMeUi.runJobsInBackground();
        assertEquals(List.of("Connections", "Disclaimer"), texts(activity).subList(0, 2));
    }

    @Test
    public void downloadShowsItsProgressAndCancelStopsIt() throws Exception {
        String uri = ShowMeUi.stalledServer();
        ShowMeUi.remotePackage(UpdateManager.TYPE_HOWTO, uri);
        Activity activity = ShowMeUi.openTab("tips_how_tos");
        activity.findViewById(R.id.btn_download).performClick();
        ShowMeUi.waitUntil(() -> texts(activity).contains("25%"));
        assertEquals(List.of("1.02 kB/4.10 kB", "25%"), texts(activity).subList(0, 2));
        activity.findViewById(R.id.btn_cancel_download).performClick();
        AppRunner.idle();
        assertEquals("Download (4.10 kB)", texts(activity).get(0));
        assertFalse(DownloadManager.getCurrent(activity).isUrlInQueue(uri));
    }

    @Test
    public void pullingTheListDownRequestsASync() throws Exception {
        ShowMeUi.deployContent();
        Activity activity = ShowMeUi.openTab("tips_how_tos");
        ListView list = activity.findViewById(R.id.expandable_list);
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
        ShadowContentResolver.Status sync = ShadowContentResolver.getStatus(AccountHelper.getAccount(activity),
                "com.htc.showme");
        assertTrue(sync.syncExtras.getBoolean("force") && sync.syncExtras.containsKey("force_download_howtos"));
    }
}
