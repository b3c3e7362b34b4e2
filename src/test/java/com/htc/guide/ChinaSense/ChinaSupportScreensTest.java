package com.htc.guide.ChinaSense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.htc.guide.AppRunner;
import com.htc.guide.R;
import com.htc.guide.TroubleShoot.TroubleShootFragment;
import com.htc.guide.sync.FeedbackSyncRun;
import com.htc.showme.provider.ContentHelper;
import com.htc.showme.ui.CustomSearchActivity;
import com.htc.showme.ui.fragments.FaqFragmentEx;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The phone support list and its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ChinaSupportScreensTest {

    private static Intent next() {
        return shadowOf(AppRunner.app()).getNextStartedActivity();
    }

    @Test
    public void supportListOpensEachEntryOnItsDetailFragment() throws Exception {
        AppRunner.device("china");
        FeedbackSyncRun.resetStatics();
        Activity home = AppRunner.launch(AppRunner.launcherIntent());
        ((ChinaMainActivity) home).onHomeItemClick(1);
        ActivityController<? extends Activity> controller = AppRunner.start(next());
        ChinaSupportActivity support = (ChinaSupportActivity) controller.get();
        ListView list = (ListView) support.findViewById(R.id.list);
        // No tips content yet: only how-tos (always on this SKU), troubleshooting, diagnostics.
        assertEquals(3, list.getCount());

        // Downloaded content brings the product tour and FAQ in on the next resume.
        ContentHelper.setCanDisplayShowMeTab(support, true);
        ContentHelper.setCanDisplayFaqTab(support, true);
        controller.pause().resume();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(AppRunner.texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        assertEquals(List.of("Product tour", "How-to", "FAQ", "Troubleshooting", "Diagnostic tools"), titles);

        // A tips entry first asks for storage, then opens once it is granted.
        list.performItemClick(null, 2, 2);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction());
        assertTrue(AppRunner.answerPermissions(support, true));
        assertEquals("tips_faq", next().getStringExtra("start_fragment"));
        String[] tags = {"tips_show_me", "tips_how_tos", "tips_faq", "help_troubleshooting", "help_diagnostics_tools"};
        for (int i = 0; i < tags.length; i++) {
            list.performItemClick(null, i, i);
            Intent detail = next();
            assertEquals(ChinaSupportDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(tags[i], detail.getStringExtra("start_fragment"));
        }

        // The detail screen shows the FAQ with its search action, which opens the tips search.
        ChinaSupportDetailActivity detail = (ChinaSupportDetailActivity)
                AppRunner.start(ChinaSupportDetailActivity.creatTipsHelpIntent(support, "tips_faq")).get();
        assertTrue(fragment(detail) instanceof FaqFragmentEx);
        assertEquals(View.VISIBLE, detail.searchItem.getVisibility());
        detail.searchItem.performClick();
        assertEquals(CustomSearchActivity.class.getName(), next().getComponent().getClassName());

        // A new intent for troubleshooting switches the fragment; search is for tips only.
        detail.onNewIntent(ChinaSupportDetailActivity.creatTipsHelpIntent(support, "help_troubleshooting"));
        AppRunner.idle();
        assertTrue(fragment(detail) instanceof TroubleShootFragment);
        assertEquals(View.GONE, detail.searchItem.getVisibility());
    }

    private static Fragment fragment(Activity activity) {
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(R.id.main);
    }
}
