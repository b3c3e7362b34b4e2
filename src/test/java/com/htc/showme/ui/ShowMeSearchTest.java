package com.htc.showme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.htc.guide.AppRunner;
import com.htc.showme.Constants;
import com.htc.showme.R;
import com.htc.showme.ShowMeDevice;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Search (the searchable activity), the in-app type-ahead search and quick-search results. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShowMeDevice.FrameworkDownloadManager.class, ShowMeDevice.Jobs.class})
public class ShowMeSearchTest {

    @Before
    public void setUp() throws Exception {
        ShowMeUi.phone();
        ShowMeUi.deployContent();
    }

    @After
    public void tearDown() throws Exception {
        ShowMeDevice.end();
    }

    private static Activity search(Intent intent) throws Exception {
        Activity activity = AppRunner.start(intent).get();
        ShowMeUi.waitUntil(() -> activity.isFinishing() || ((ListView) activity.findViewById(R.id.search_list)).getCount() > 0);
        return activity;
    }

    private static Intent next() {
        return shadowOf(AppRunner.app()).getNextStartedActivity();
    }

    @Test
    public void searchWithOneResultOpensItsArticle() throws Exception {
        Activity activity = search(new Intent(Intent.ACTION_SEARCH).setPackage("com.htc.guide").putExtra("query", "battery"));
        assertTrue(activity.isFinishing());
        Intent open = next();
        assertEquals("com.htc.showme.HOWTOARTICLE", open.getAction());
        assertEquals(Constants.HOWTO_PATH + "a1.html", open.getStringExtra("howto_uri"));
    }

    @Test
    public void searchWithoutResultOpensTheHowtos() throws Exception {
        Activity activity = search(new Intent(Intent.ACTION_SEARCH).setPackage("com.htc.guide").putExtra("query", "zzz"));
        assertTrue(activity.isFinishing());
        assertEquals("tips_how_tos", next().getStringExtra("start_fragment"));
    }

    /** Another app's contextual help: the video, how-to and FAQ of a subject; a video opens its details. */
    @Test
    public void subjectListsItsContentAndAVideoOpensItsDetails() throws Exception {
        com.htc.guide.util.HtcUtil.goToTipsHelpKeywordSearh(
                org.robolectric.Robolectric.buildActivity(Activity.class).setup().get(), "subject0");
        Activity activity = search(next());
        ListView list = activity.findViewById(R.id.search_list);
        assertEquals(3, list.getCount());
        ShowMeUi.click(list, 0);
        assertFalse(activity.isFinishing());
        Activity detail = AppRunner.launch(next());
        assertEquals(ShowMeDetail.class, detail.getClass());
        assertTrue(AppRunner.texts(detail.getWindow().getDecorView()).contains("Take a selfie"));
    }

    @Test
    public void typeAheadSearchListsMatchesAsTheUserTypes() throws Exception {
        CustomSearchActivity activity = (CustomSearchActivity) AppRunner.start(
                new Intent().setClass(AppRunner.app(), CustomSearchActivity.class)).get();
        EditText field = activity.mSearchEditText;
        field.setText("zzz");
        ShowMeUi.waitUntil(() -> AppRunner.texts(activity.getWindow().getDecorView()).contains("No results found"));
        assertTrue(AppRunner.texts(activity.getWindow().getDecorView()).contains("No results found"));
        field.setText("life");
        ListView list = activity.findViewById(R.id.search_list);
        ShowMeUi.waitUntil(() -> list.getCount() == 1);
        ShowMeUi.click(list, 0);
        assertEquals(Constants.HOWTO_PATH + "a1.html", next().getStringExtra("howto_uri"));
    }

    @Test
    public void quickSearchSuggestionOpensItsArticle() throws Exception {
        Activity activity = AppRunner.start(new Intent("com.htc.showme.HOWTO",
                Uri.parse("content://com.htc.showme/howto/3"))).get();
        ShowMeUi.waitUntil(activity::isFinishing);
        Intent open = next();
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Constants.HOWTO_PATH + "a0.html", open.getStringExtra("howto_uri"));
    }

    @Test
    public void searchKeyInAnArticleStartsTheSearchOnce() throws Exception {
        Activity article = AppRunner.start(new Intent("com.htc.showme.GOTO_HOWTOARTICLE")
                .putExtra("howto_uri", Constants.HOWTO_PATH + "a0.html")).get();
        article.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        article.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH));
        assertEquals(CustomSearchActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(null, next());
    }

    @Test
    public void searchTermWithQuestionMarkIsSearchedWhole() throws Exception {
        Activity activity = search(new Intent(Intent.ACTION_SEARCH).setPackage("com.htc.guide").putExtra("query", "battery?zzz"));
        assertTrue(activity.isFinishing());
        assertEquals("tips_how_tos", next().getStringExtra("start_fragment"));
    }
}
