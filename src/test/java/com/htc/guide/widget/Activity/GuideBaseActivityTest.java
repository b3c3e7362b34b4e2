package com.htc.guide.widget.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.htc.guide.AppRunner;
import com.htc.guide.ContactListActivity;
import com.htc.guide.Diagnostic.DiagnosticActivity;
import com.htc.guide.GenericMainActivity;
import com.htc.guide.R;
import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.showme.ui.fragments.FaqFragmentEx;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** What the base activities do, seen through the screens built on them. */
@RunWith(RobolectricTestRunner.class)
public class GuideBaseActivityTest {

    /** The main screen as MainActivity opens it, with its controller. */
    @SuppressWarnings("unchecked")
    private static ActivityController<GenericMainActivity> mainScreen() throws Exception {
        AppRunner.device("phone");
        AppRunner.start(AppRunner.launcherIntent().putExtra("show_user_agree", false));
        Intent next = shadowOf(AppRunner.app()).getNextStartedActivity();
        return (ActivityController<GenericMainActivity>) AppRunner.start(next);
    }

    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The visible view whose whole text is the given one, or null. */
    private static View find(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(text)) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void themedBackgroundFollowsTheShownContent() throws Exception {
        GenericMainActivity main = mainScreen().get();
        LayerDrawable bkg = (LayerDrawable) main.getWindow().getDecorView().getBackground();
        assertEquals(main.getColor(R.color.home_fragment_background_color),
                ((ColorDrawable) bkg.findDrawableByLayerId(998)).getColor());
        assertTrue(bkg.findDrawableByLayerId(999) != null);

        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.switchFragment(3);
        AppRunner.idle();
        assertFalse(bkg.findDrawableByLayerId(998) instanceof ColorDrawable);
        assertTrue(AppRunner.texts(main.getWindow().getDecorView()).contains("FAQ"));
    }

    @Test
    public void actionBarHasTitleAndBackUpThatCloses() throws Exception {
        GenericMainActivity main = mainScreen().get();
        assertTrue(AppRunner.texts(main.getWindow().getDecorView()).contains("Guide"));
        assertNull(find(main, "Back"));

        Activity list = AppRunner.start(new Intent(AppRunner.app(), ContactListActivity.class)).get();
        find(list, "Back").performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void fontScaleOrThemeChangeRecreates() throws Exception {
        ActivityController<GenericMainActivity> controller = mainScreen();
        GenericMainActivity first = controller.get();
        Settings.System.putFloat(AppRunner.app().getContentResolver(), Settings.System.FONT_SCALE, 1.3f);
        controller.pause().resume();
        frames();
        GenericMainActivity second = controller.get();
        assertNotSame(first, second);
        assertEquals(1.3f, second.getResources().getConfiguration().fontScale, 0.001f);

        controller.pause().resume();
        frames();
        assertTrue(second == controller.get());

        HtcCommonUtil.notifyChange(second, 0);
        controller.pause().resume();
        frames();
        assertNotSame(second, controller.get());
    }

    @Test
    public void setupWizardStyleScreenHasBackUpOutsideSetupOnly() throws Exception {
        AppRunner.device("phone");
        Activity tools = AppRunner.start(new Intent(AppRunner.app(), DiagnosticActivity.class)).get();
        View back = find(tools, "Back");
        assertTrue(tools.getWindow().getDecorView().getBackground() instanceof LayerDrawable);
        back.performClick();
        assertTrue(tools.isFinishing());

        Intent oobe = new Intent(DiagnosticActivity.INTENT_ACTION_FROM_OOBE)
                .setComponent(new ComponentName(AppRunner.app(), DiagnosticActivity.class));
        Activity wizard = AppRunner.start(oobe).get();
        // In setup the wizard's own bar goes back; the action bar has no back-up.
        assertTrue(find(wizard, "Back") instanceof android.widget.Button);
    }
}
