package com.htc.guide.ChinaSense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.GridView;
import android.widget.ListView;

import com.android.internal.view.menu.MenuBuilder;
import com.htc.guide.AppRunner;
import com.htc.guide.CommunityActivity;
import com.htc.guide.ContactUsActivity;
import com.htc.guide.R;
import com.htc.guide.Repair.RepairActivity;
import com.htc.guide.sync.FeedbackSyncRun;
import com.htc.guide.util.HtcAccountHandler;
import com.htc.guide.util.HtcUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The China home from the app's start on a China Sense device. */
@RunWith(RobolectricTestRunner.class)
public class ChinaHomeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        FeedbackSyncRun.resetStatics();
    }

    /** A China Sense phone of the China region, where repair exists. */
    private void chinaRegionDevice() throws Exception {
        AppRunner.device("china");
        File device = tmp.newFile("china-cn.properties");
        try (FileWriter w = new FileWriter(device)) {
            w.write("System/sense_version=10.0\nSystem/support_china_sense_feature=true\nSystem/region=3\n");
        }
        System.setProperty("htc.customization.file", device.getAbsolutePath());
    }

    private static Intent tap(GridView grid, int position) {
        grid.performItemClick(null, position, grid.getItemIdAtPosition(position));
        AppRunner.idle();
        return shadowOf(AppRunner.app()).getNextStartedActivity();
    }

    @Test
    public void startShowsHomeGridWhoseItemsOpenTheirScreens() throws Exception {
        chinaRegionDevice();
        // The phone's updater offers its settings screen.
        IntentFilter fota = new IntentFilter("com.htc.updater.FOTA_SETTING");
        fota.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName updater = new ComponentName("com.htc.updater", "com.htc.updater.FotaSettings");
        shadowOf(AppRunner.app().getPackageManager()).addActivityIfNotPresent(updater);
        shadowOf(AppRunner.app().getPackageManager()).addIntentFilterForActivity(updater, fota);
        ReflectionHelpers.setStaticField(HtcUtil.class, "softwareUpdateTypeCache", -1);

        Activity home = AppRunner.launch(AppRunner.launcherIntent());
        assertTrue(home instanceof ChinaMainActivity);
        GridView grid = (GridView) home.findViewById(R.id.grid_view);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            labels.addAll(AppRunner.texts(grid.getAdapter().getView(i, null, grid)));
        }
        assertEquals(List.of("Software update", "Phone support", "Online shop", "Community", "Contact us",
                "Repair service", "Feedback"), labels);

        assertEquals("com.htc.updater.FOTA_SETTING", tap(grid, 0).getAction());
        assertEquals(ChinaSupportActivity.class.getName(), tap(grid, 1).getComponent().getClassName());
        Intent shop = tap(grid, 2);
        assertEquals(CommunityActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(1, shop.getIntExtra("community_page", 0));
        assertEquals(2, tap(grid, 3).getIntExtra("community_page", 0));
        assertEquals(ContactUsActivity.class.getName(), tap(grid, 4).getComponent().getClassName());
        assertEquals(RepairActivity.class.getName(), tap(grid, 5).getComponent().getClassName());
        Intent feedback = tap(grid, 6);
        assertEquals(FeedbackPagerActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(0, feedback.getIntExtra("start_page", -1));

        // Without a network the shop asks to turn one on instead of opening.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(tap(grid, 2));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void guestStripAsksToSignInAndSettingsFollowSignIn() throws Exception {
        AppRunner.device("china");
        ChinaMainActivity home = (ChinaMainActivity) AppRunner.launch(AppRunner.launcherIntent());
        assertEquals(List.of("Tap to sign in"), AppRunner.texts(home.findViewById(R.id.fl_press_area)));

        // A guest's tap asks the account service to sign in; the stand-in has no account, so the
        // sign-in ends cancelled and the strip stays the guest's.
        home.findViewById(R.id.fl_press_area).performClick();
        assertTrue(home.isManualSignIn);
        AsyncTask<?, ?, ?> signIn = ReflectionHelpers.getField(HtcAccountHandler.getInstance(home), "signInTask");
        FeedbackSyncRun.await(() -> signIn.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(home.loggedIn);

        Menu menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        home.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(Menu.FIRST).isVisible());

        // The account service reports a sign-in: Settings shows and opens the promotion switch.
        home.signInFinish("token");
        home.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(Menu.FIRST).isVisible());
        home.onOptionsItemSelected(menu.findItem(Menu.FIRST));
        Activity settings = AppRunner.start(shadowOf(AppRunner.app()).getNextStartedActivity()).get();
        assertTrue(settings instanceof ChinaSettingsActivity);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.main);
        CheckBoxPreference promotion = (CheckBoxPreference) fragment.findPreference("enable_promotion");
        assertTrue(promotion.isChecked());
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(AppRunner.app()).getBoolean("enable_promotion", true));
    }
}
