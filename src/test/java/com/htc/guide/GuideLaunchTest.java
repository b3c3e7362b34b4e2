package com.htc.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.htc.guide.ChinaSense.ChinaMainActivity;
import com.htc.guide.ChinaSense.ChinaSupportDetailActivity;
import com.htc.showme.ui.ArticleActivity;
import com.htc.showme.ui.ShowMeDetail;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher intent through MainActivity, its Sense check, agreement and dispatch. */
@RunWith(RobolectricTestRunner.class)
public class GuideLaunchTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static Intent nextStarted() {
        return shadowOf(AppRunner.app()).getNextStartedActivity();
    }

    @Test
    public void launcherOpensMainScreenAfterAgreement() throws Exception {
        AppRunner.device("phone");
        Activity main = AppRunner.start(AppRunner.launcherIntent()).get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The entry screen itself is see-through (TransparentActivity).
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) main.getWindow().getDecorView().getBackground()).getColor());
        AppRunner.answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());

        Activity shown = AppRunner.start(nextStarted()).get();
        assertTrue(shown instanceof GenericMainActivity);
        Fragment content = shown.getFragmentManager().findFragmentById(R.id.main);
        assertTrue(content instanceof HomeFragment);
    }

    @Test
    public void senseBelowSixShowsToastAndCloses() throws Exception {
        AppRunner.device("phone");
        File old = tmp.newFile("sense5.properties");
        try (FileWriter w = new FileWriter(old)) {
            w.write("System/sense_version=5.5\n");
        }
        System.setProperty("htc.customization.file", old.getAbsolutePath());

        Activity main = AppRunner.start(AppRunner.launcherIntent()).get();
        assertEquals(main.getString(R.string.main_version_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(nextStarted());
    }

    @Test
    public void declineClosesAndNoAgreementExtraSkipsDialog() throws Exception {
        AppRunner.device("phone");
        Activity declined = AppRunner.start(AppRunner.launcherIntent()).get();
        AppRunner.answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(declined.isFinishing());
        assertNull(nextStarted());

        ShadowDialog.reset();
        Intent intent = AppRunner.launcherIntent().putExtra("show_user_agree", false);
        Activity skipped = AppRunner.start(intent).get();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(skipped.isFinishing());
        assertEquals(GenericMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void articleAndDetailActionsAreForwardedToTheirScreens() throws Exception {
        AppRunner.device("phone");
        String[][] cases = {
                {"com.htc.showme.HOWTOARTICLE", "com.htc.showme.GOTO_HOWTOARTICLE", ArticleActivity.class.getName()},
                {"com.htc.showme.SHOWMEDETAIL", "com.htc.showme.GOTO_SHOWMEDETAIL", ShowMeDetail.class.getName()}};
        for (String[] c : cases) {
            AppRunner.start(new Intent(c[0]).putExtra("show_user_agree", false).putExtra("howto_uri", "tag1"));
            Intent next = nextStarted();
            assertEquals(c[1], next.getAction());
            assertEquals("tag1", next.getStringExtra("howto_uri"));
            assertEquals(c[2], AppRunner.app().getPackageManager().resolveActivity(next, 0).activityInfo.name);
        }
    }

    @Test
    public void chinaDeviceDispatchesToChinaScreens() throws Exception {
        AppRunner.device("china");
        AppRunner.start(AppRunner.launcherIntent().putExtra("show_user_agree", false));
        assertEquals(ChinaMainActivity.class.getName(), nextStarted().getComponent().getClassName());

        Intent guide = new Intent("com.htc.intent.guide.LAUNCH_GUIDE")
                .putExtra("show_user_agree", false).putExtra("start_fragment", "tips_faq");
        AppRunner.start(guide);
        Intent next = nextStarted();
        assertEquals(ChinaSupportDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tips_faq", next.getStringExtra("start_fragment"));
    }
}
