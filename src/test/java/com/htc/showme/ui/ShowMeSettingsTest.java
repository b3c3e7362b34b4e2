package com.htc.showme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.widget.ListView;

import com.htc.guide.AppRunner;
import com.htc.showme.R;
import com.htc.showme.ShowMeDevice;
import com.htc.showme.sync.AccountHelper;
import com.htc.showme.ui.fragments.BaseFragmentEx;
import com.htc.showme.utils.Utils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** Settings, sync settings and the storage card error screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShowMeDevice.FrameworkDownloadManager.class, ShowMeDevice.Jobs.class})
public class ShowMeSettingsTest {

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

    /** Settings from a tab's menu: auto update is the account's auto sync, data usage a stored option. */
    @Test
    public void settingsStoreAutoUpdateAndDataUsage() throws Exception {
        Activity tab = ShowMeUi.openTab("tips_how_tos");
        shadowOf(tab).clickMenuItem(BaseFragmentEx.MENU_ITEM_SETTINGS);
        Activity settings = AppRunner.launch(shadowOf(tab).getNextStartedActivity());
        assertTrue(texts(settings).containsAll(List.of("Auto update", "Data usage", "Update using Wi-Fi only")));
        ListView list = settings.findViewById(R.id.listSettings);
        assertTrue(AccountHelper.getSyncAutomatically(settings));
        ShowMeUi.click(list, 0);
        assertFalse(AccountHelper.getSyncAutomatically(settings));
        ShowMeUi.click(list, 1);
        ShowMeUi.click(ShowMeUi.dialogList(), 1);
        assertEquals(1, Utils.getUpdateOptions(settings));
        assertTrue(texts(settings).contains("Update using mobile network or Wi-Fi"));
    }

    @Test
    public void syncSettingsStoreTheCheckOnOpening() throws Exception {
        Activity sync = AppRunner.launch(new Intent(Intent.ACTION_MAIN).setClassName("com.htc.guide",
                "com.htc.showme.sync.SyncPreference"));
        PreferenceFragment prefs = (PreferenceFragment) sync.getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(AccountHelper.updateWhenOpened(sync));
        ShowMeUi.click(prefs.getView().findViewById(android.R.id.list), 0);
        assertFalse(AccountHelper.updateWhenOpened(sync));
    }

    /** Without mounted storage the tabs give way to the error screen; Back then leaves the guide. */
    @Test
    public void unmountedStorageShowsTheErrorScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Activity guide = AppRunner.start(new Intent("com.htc.intent.guide.LAUNCH_GUIDE")
                .setClassName("com.htc.guide", "com.htc.guide.GenericMainActivity")
                .putExtra("start_fragment", "tips_how_tos")).get();
        ShadowActivity.IntentForResult request = shadowOf(guide).getNextStartedActivityForResult();
        Activity error = AppRunner.start(request.intent).get();
        assertTrue(texts(error).contains(error.getString(R.string.sdcard_is_busy)));
        error.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(error.isFinishing());
        // The result goes back to the tab that asked for it (the intent it sent was changed since).
        ShowMeUi.tab(guide).onActivityResult(request.requestCode, Activity.RESULT_OK, null);
        assertTrue(guide.isFinishing());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        org.robolectric.android.controller.ActivityController<? extends Activity> removed =
                AppRunner.start(new Intent("com.htc.showme.SDCARDERROR"));
        assertTrue(texts(removed.get()).contains("No storage card. Insert one to see tips and how-tos."));
        // The card is back: the error screen gives way to the how-tos.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        removed.pause().resume();
        assertTrue(removed.get().isFinishing());
        assertEquals("tips_how_tos", shadowOf(removed.get()).getNextStartedActivity().getStringExtra("start_fragment"));
    }

    /** The account added while settings are open: back on the screen, auto update joins data usage. */
    @Test
    public void settingsShowAutoUpdateOnceTheAccountIsAdded() throws Exception {
        ActivityController<? extends Activity> settings = AppRunner.start(
                new Intent().setClassName("com.htc.guide", "com.htc.showme.ui.SettingsActivity"));
        assertFalse(texts(settings.get()).contains("Auto update"));
        ShowMeDevice.addAccount();
        settings.pause().resume();
        AppRunner.idle();
        assertTrue(texts(settings.get()).containsAll(List.of("Auto update", "Data usage")));
    }
}
