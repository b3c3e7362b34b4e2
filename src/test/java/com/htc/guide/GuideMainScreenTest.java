package com.htc.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.htc.guide.widget.SlideMenuItem;
import com.htc.showme.provider.ContentHelper;
import com.htc.showme.provider.Provider;
import com.htc.showme.ui.CustomSearchActivity;
import com.htc.showme.ui.fragments.FaqFragmentEx;
import com.htc.showme.ui.fragments.HowtosFragmentEx;
import com.htc.showme.ui.fragments.ShowMeFragmentEx;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 to 4: the home screen, the slide menu and LAUNCH_GUIDE's start_fragment. */
@RunWith(RobolectricTestRunner.class)
public class GuideMainScreenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static ListView homeList(Activity main) {
        return (ListView) main.getFragmentManager().findFragmentById(R.id.main).getView().findViewById(R.id.list);
    }

    private static Object content(Activity main) {
        return main.getFragmentManager().findFragmentById(R.id.main);
    }

    private static List<String> menuRows(GenericMainActivity main) {
        ListAdapter adapter = ((ListView) main.mSlidingMenu.findViewById(R.id.list)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(((SlideMenuItem.MenuItem) adapter.getItem(i)).getTitle());
        }
        return rows;
    }

    private static void tapMenuRow(GenericMainActivity main, String title) {
        ListView list = (ListView) main.mSlidingMenu.findViewById(R.id.list);
        int row = menuRows(main).indexOf(title);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AppRunner.idle();
    }

    private static void tapMenuIcon(Activity main) {
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found,
                main.getString(R.string.talkback_slider_menu_description), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        AppRunner.idle();
    }

    @Test
    public void homeShowsHeaderAndSearchRowThatOpensTipsSearch() throws Exception {
        AppRunner.device("phone");
        ContentHelper.setCanDisplayHowtoTab(AppRunner.app(), true);
        Activity main = AppRunner.launch(AppRunner.launcherIntent());

        ListView list = homeList(main);
        assertEquals(1, list.getHeaderViewsCount());
        assertTrue(list.getAdapter().getView(0, null, list) instanceof ImageView);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(main.getString(R.string.home_search_title), AppRunner.texts(row).get(0));
        // The row's text is light on its dark background.
        TextView text = (TextView) ((android.view.ViewGroup) row.findViewById(R.id.text1)).getChildAt(0);
        int bg = ((ColorDrawable) row.getBackground()).getColor();
        assertTrue(Color.luminance(text.getCurrentTextColor()) - Color.luminance(bg) > 0.5f);

        list.performItemClick(row, 1, 1);
        Intent search = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(CustomSearchActivity.class.getName(), search.getComponent().getClassName());
    }

    @Test
    public void searchRowHiddenWhereHowtosCannotShow() throws Exception {
        AppRunner.device("phone");
        File japan = tmp.newFile("japan.properties");
        try (FileWriter w = new FileWriter(japan)) {
            w.write("System/sense_version=10.0\nSystem/region=4\n");
        }
        System.setProperty("htc.customization.file", japan.getAbsolutePath());
        Activity main = AppRunner.launch(AppRunner.launcherIntent());
        assertTrue(main instanceof GenericMainActivity);
        assertEquals(1, homeList(main).getAdapter().getCount());
    }

    @Test
    public void slideMenuSwitchesContentStartsUpdateAndBackUnwinds() throws Exception {
        AppRunner.device("phone");
        ComponentName fota = new ComponentName("com.htc.updater", "com.htc.updater.FotaSettings");
        shadowOf(AppRunner.app().getPackageManager()).addActivityIfNotPresent(fota);
        IntentFilter filter = new IntentFilter("com.htc.updater.FOTA_SETTING");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(AppRunner.app().getPackageManager()).addIntentFilterForActivity(fota, filter);
        ContentHelper.setCanDisplayShowMeTab(AppRunner.app(), true);
        ContentHelper.setCanDisplayFaqTab(AppRunner.app(), true);
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GenericMainActivity main = (GenericMainActivity) AppRunner.launch(AppRunner.launcherIntent());

        tapMenuIcon(main);
        assertTrue(main.mSlidingMenu.isMenuShowing());
        assertEquals(java.util.Arrays.asList("Product tour", "How-to", "FAQ", "Software update"), menuRows(main));

        tapMenuRow(main, "Product tour");
        assertTrue(content(main) instanceof ShowMeFragmentEx);
        assertFalse(main.mSlidingMenu.isMenuShowing());
        tapMenuIcon(main);
        tapMenuRow(main, "How-to");
        assertTrue(content(main) instanceof HowtosFragmentEx);
        tapMenuIcon(main);
        tapMenuRow(main, "FAQ");
        assertTrue(content(main) instanceof FaqFragmentEx);
        assertTrue(AppRunner.texts(main.getWindow().getDecorView()).contains("FAQ"));
        // the How-to screen is gone, and nothing watches the how-tos any more
        assertTrue(shadowOf(main.getContentResolver()).getContentObservers(Provider.Howto.CONTENT_URI).isEmpty());

        tapMenuIcon(main);
        tapMenuRow(main, "Software update");
        Intent update = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals("com.htc.updater.FOTA_SETTING", update.getAction());
        assertTrue(update.getBooleanExtra("fromSettings", false));

        tapMenuIcon(main);
        main.onBackPressed();
        assertFalse(main.mSlidingMenu.isMenuShowing());
        assertTrue(content(main) instanceof FaqFragmentEx);
        main.onBackPressed();
        AppRunner.idle();
        assertTrue(content(main) instanceof HomeFragment);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuRowsFollowContentAndUpdateAvailability() throws Exception {
        AppRunner.device("phone");
        GenericMainActivity main = (GenericMainActivity) AppRunner.launch(AppRunner.launcherIntent());
        tapMenuIcon(main);
        // No show-me or FAQ content yet and no software update screen on the device.
        assertEquals(java.util.Arrays.asList("How-to"), menuRows(main));
    }

    @Test
    public void menuTabWaitsForStorageAndOffersAppInfoWhenDenied() throws Exception {
        AppRunner.device("phone");
        ContentHelper.setCanDisplayFaqTab(AppRunner.app(), true);
        GenericMainActivity main = (GenericMainActivity) AppRunner.launch(AppRunner.launcherIntent());
        tapMenuIcon(main);
        tapMenuRow(main, "FAQ");
        tapMenuIcon(main);
        tapMenuRow(main, "FAQ");
        assertTrue(content(main) instanceof HomeFragment);
        assertEquals(1, asks());

        AppRunner.answerPermissions(main, false);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.request_permission_with_setting_storage),
                shadowOf(offer).getMessage().toString());
        AppRunner.answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        assertTrue(content(main) instanceof HomeFragment);

        tapMenuIcon(main);
        tapMenuRow(main, "FAQ");
        assertEquals(1, asks());
        AppRunner.answerPermissions(main, true);
        assertTrue(content(main) instanceof FaqFragmentEx);
    }

    private static int asks() {
        int asks = 0;
        for (Intent i; (i = shadowOf(AppRunner.app()).getNextStartedActivity()) != null; ) {
            asks++;
        }
        return asks;
    }

    @Test
    public void launchGuideOpensTheNamedTab() throws Exception {
        AppRunner.device("phone");
        String[] names = {"tips_show_me", "tips_how_tos", "tips_faq"};
        Class<?>[] tabs = {ShowMeFragmentEx.class, HowtosFragmentEx.class, FaqFragmentEx.class};
        for (int i = 0; i < names.length; i++) {
            Intent intent = new Intent("com.htc.intent.guide.LAUNCH_GUIDE").putExtra("start_fragment", names[i]);
            Activity shown = AppRunner.launch(intent);
            assertTrue(shown instanceof GenericMainActivity);
            assertTrue(names[i], tabs[i].isInstance(content(shown)));
        }
    }
}
