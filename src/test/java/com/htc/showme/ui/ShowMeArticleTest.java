package com.htc.showme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.htc.guide.AppRunner;
import com.htc.showme.Constants;
import com.htc.showme.R;
import com.htc.showme.ShowMeDevice;
import com.htc.showme.ShowMeTestContent;
import com.htc.showme.ui.fragments.BaseFragmentEx;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A how-to article, opened as other apps and the lists open it (com.htc.showme.HOWTOARTICLE). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShowMeDevice.FrameworkDownloadManager.class, ShowMeDevice.Jobs.class})
public class ShowMeArticleTest {

    @Before
    public void setUp() throws Exception {
        ShowMeUi.phone();
        ShowMeUi.deployContent();
    }

    @After
    public void tearDown() throws Exception {
        ShowMeDevice.end();
    }

    /** Opens the article and waits until its page is handed to the WebView; null if it never is. */
    private static WebView open(Intent intent) throws Exception {
        Activity activity = intent.getAction().startsWith("com.htc.showme.GOTO")
                ? AppRunner.start(intent).get() : AppRunner.launch(intent);
        WebView web = activity.findViewById(R.id.howto_webview);
        ShowMeUi.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null || ShadowDialog.getLatestDialog() != null);
        return web;
    }

    /** The WebView reports the page loaded; the footer then shows the article's buttons. */
    private static Activity finishLoading(WebView web) throws Exception {
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        Activity activity = (Activity) web.getContext();
        ShowMeUi.waitUntil(() -> activity.findViewById(R.id.footer_bar).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static Intent article(String uri) {
        return new Intent("com.htc.showme.HOWTOARTICLE").putExtra("howto_uri", uri);
    }

    @Test
    public void articleShowsItsPageAndRelatedContent() throws Exception {
        WebView web = open(article(Constants.HOWTO_PATH + "a0.html"));
        assertEquals("file://" + Constants.HOWTO_PATH + "a0.html", shadowOf(web).getLastLoadedUrl());
        Activity activity = finishLoading(web);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_try_it).getVisibility());
        activity.findViewById(R.id.btn_related_content).performClick();
        ListView related = ShowMeUi.dialogList();
        assertEquals(List.of("Why does it restart?"), AppRunner.texts(related.getAdapter().getView(0, null, related)));
        ShowMeUi.click(related, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Constants.FAQ_PATH + "f0.html", next.getStringExtra("howto_uri"));
    }

    @Test
    public void tryItOpensTheFeatureTheArticleTeaches() throws Exception {
        ShowMeTestContent.deploy(ShowMeTestContent.zip(new File(Constants.TEMP_PATH, "lock.zip"), Map.of(
                "index.xml", ("<index><category title=\"Security\"><article title=\"Screen lock\" "
                        + "coverage=\"topic_tag-security-screen_lock\" ext_ref=\"l.html\"/></category></index>")
                        .getBytes(StandardCharsets.UTF_8),
                "l.html", "<html/>".getBytes(StandardCharsets.UTF_8))), ShowMeTestContent.HOWTO);
        Intent setLock = new Intent("android.app.action.SET_NEW_PASSWORD");
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "ChooseLockGeneric";
        shadowOf(AppRunner.app().getPackageManager()).addResolveInfoForIntent(setLock, settings);

        Activity activity = finishLoading(open(article(Constants.HOWTO_PATH + "l.html")));
        activity.findViewById(R.id.btn_try_it).performClick();
        assertEquals(setLock.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void tipTopicTagFromPrismOpensItsArticle() throws Exception {
        WebView web = open(article(ShowMeTestContent.TOPICS[1]).putExtra("prism", true));
        assertEquals("file://" + Constants.HOWTO_PATH + "a1.html", shadowOf(web).getLastLoadedUrl());
        Intent tap = shadowOf(AppRunner.app()).getBroadcastIntents().stream()
                .filter(i -> "com.htc.showme.ACTION_TAP".equals(i.getAction())).findFirst().get();
        assertEquals(ShowMeTestContent.TOPICS[1], tap.getStringExtra("uri"));
    }

    /** A page whose checksum no longer matches its how-to row asks to update the how-tos. */
    @Test
    public void checksumMismatchOffersToUpdateTheHowtos() throws Exception {
        try (FileWriter w = new FileWriter(Constants.HOWTO_PATH + "a0.html")) {
            w.write("<html>changed</html>");
        }
        WebView web = open(article(Constants.HOWTO_PATH + "a0.html").setAction("com.htc.showme.GOTO_HOWTOARTICLE"));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.texts(update.getWindow().getDecorView()).contains("Update how-tos"));
        assertEquals(null, shadowOf(web).getLastLoadedUrl());
        AppRunner.answerDialog(Dialog.BUTTON_POSITIVE);
        assertTrue(((Activity) web.getContext()).isFinishing() && BaseFragmentEx.needToCleanHowto);
        assertEquals("tips_how_tos", shadowOf(AppRunner.app()).getNextStartedActivity().getStringExtra("start_fragment"));
    }
}
