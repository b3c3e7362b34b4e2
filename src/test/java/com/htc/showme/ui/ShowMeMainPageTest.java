package com.htc.showme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import com.htc.guide.AppRunner;
import com.htc.lib1.cc.view.viewpager.HtcViewPager;
import com.htc.showme.R;
import com.htc.showme.ShowMeDevice;
import com.htc.showme.download.DownloadManager;
import com.htc.showme.download.IDownloadManager;
import com.htc.showme.provider.Provider;
import com.htc.showme.storage.StorageHelper;
import com.htc.showme.ui.fragments.HtcPagerFragmentEx;
import com.htc.showme.update.UpdateManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The legacy three-tab main page, as the how-to download's notification opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShowMeDevice.FrameworkDownloadManager.class, ShowMeDevice.Jobs.class})
public class ShowMeMainPageTest {

    @Before
    public void setUp() throws Exception {
        ShowMeUi.phone();
        ShowMeUi.deployContent();
    }

    @After
    public void tearDown() throws Exception {
        ShowMeDevice.end();
    }

    private static int currentTab(Activity page) {
        return ((HtcPagerFragmentEx) page.getFragmentManager().findFragmentById(R.id.pf_container))
                .getPager().getCurrentItem();
    }

    @Test
    public void downloadNotificationOpensTheHowtosTab() throws Exception {
        String uri = ShowMeUi.stalledServer();
        ShowMeUi.remotePackage(UpdateManager.TYPE_HOWTO, uri);
        IDownloadManager downloads = DownloadManager.getCurrent(AppRunner.app());
        downloads.add(StorageHelper.getTempUri(), false, true, true, uri);
        ShowMeUi.waitUntil(() -> downloads.isUrlInQueue(uri));

        ActivityController<? extends Activity> controller = AppRunner.start(downloads.getClickIntent(AppRunner.app()));
        Activity page = controller.get();
        assertTrue(AppRunner.texts(page.getWindow().getDecorView()).containsAll(List.of("Videos", "How-tos", "FAQ")));
        assertEquals(1, currentTab(page));
        // the legacy How-tos tab shows its own progress row, and not the newer screen's button
        List<String> shown = AppRunner.texts(page.getWindow().getDecorView());
        assertTrue(shown.contains("Downloading new how-tos…"));
        assertTrue(!shown.contains("Download"));

        // The Videos tab is chosen: the page's intent now names it as MainPage reads it, so coming
        // back to the page keeps the Videos tab.
        ((HtcPagerFragmentEx) page.getFragmentManager().findFragmentById(R.id.pf_container)).getPager().setCurrentItem(0);
        AppRunner.idle();
        assertEquals(MainPage.getLaunchShowme(page).getAction(), page.getIntent().getAction());
        controller.pause().stop().restart().start().resume();
        AppRunner.idle();
        assertEquals(0, currentTab(page));
        assertTrue(AppRunner.texts(page.getWindow().getDecorView()).contains("Take a selfie"));
        // The FAQ tab drops the Videos tab's view; coming back builds it again with the videos.
        HtcViewPager pager = ((HtcPagerFragmentEx) page.getFragmentManager().findFragmentById(R.id.pf_container)).getPager();
        pager.setCurrentItem(2);
        AppRunner.idle();
        pager.setCurrentItem(0);
        AppRunner.idle();
        assertTrue(AppRunner.texts(page.getWindow().getDecorView()).contains("Take a selfie"));
        // The How-tos tab's view is gone, and nothing watches the how-tos any more.
        assertTrue(shadowOf(page.getContentResolver()).getContentObservers(Provider.Howto.CONTENT_URI).isEmpty());

        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH));
        assertEquals(CustomSearchActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }
}
