package com.htc.showme;

import android.accounts.Account;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.Cursor;
import android.view.View;

import com.htc.guide.AppRunner;
import com.htc.showme.sync.AccountHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A run of the Show Me content update from the app's start (not part of the test suite):
 *
 *   mvn -B test -Dtest=ShowMeContentRun [-Dstart.device=phone|china] [-Dstart.png=FILE]
 *
 * Starts the content server stand-in on a folder of small packages (a how-to, a FAQ and a video
 * package for en_US), opens the app's How-tos tab (which adds the app's account and asks for a
 * sync), runs that sync as the sync manager would, lets the downloads provider stand-in fetch
 * the packages and the app deploy them, prints the rows the provider answers, then opens the
 * main screen's Videos, How-tos and FAQ tabs and prints each tab's screen (PNG files named after
 * -Dstart.png with the tab's name added).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShowMeDevice.FrameworkDownloadManager.class, ShowMeDevice.Jobs.class})
public class ShowMeContentRun {

    @Test
    public void run() throws Exception {
        AppRunner.device(System.getProperty("start.device", "phone"));
        ShowMeDevice.reset();
        // The device is on Wi-Fi (how-tos download on Wi-Fi only, unless the user allows mobile data).
        ConnectivityManager cm = (ConnectivityManager) AppRunner.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        File root = Files.createTempDirectory("showme-server").toFile();
        File dir = ShowMeDevice.startServer(root);
        ShowMeTestContent.articles(new File(dir, "20250101000000_HOWTOS_en_US.zip"), "Connections", "Internet",
                "Mobile data", "Battery life", "Quick settings");
        ShowMeTestContent.articles(new File(dir, "20250101000000_FAQ_en_US.zip"), "Questions", "General",
                "Why does it restart?", "How do I reset?");
        ShowMeTestContent.videos(new File(dir, "20250101000000_SHOWME_en_US.zip"), "Take a selfie", "Share a photo");
        System.out.println("Content server: " + root + " at " + com.htc.showme.utils.Utils.getServerHost(AppRunner.app()));

        // The How-tos tab is open on a device without content: it adds the app's account and asks
        // for a sync.
        Activity first = AppRunner.launch(new android.content.Intent("com.htc.intent.guide.LAUNCH_GUIDE")
                .putExtra("start_fragment", "tips_how_tos"));
        System.out.println("First screen: " + first.getClass().getName());
        ShowMeDevice.joinAppThreads();
        Account account = AccountHelper.getAccount(AppRunner.app());
        ShadowContentResolver.Status status = account == null ? null : ShadowContentResolver.getStatus(account, "com.htc.showme");
        System.out.println("Account: " + account + "; sync requested by the app: "
                + (status == null ? 0 : status.syncRequests + " " + status.syncExtras));
        ShowMeDevice.runRequestedSync(account);
        ShowMeDevice.finishDownloads();
        ShowMeDevice.stopServer();

        for (String table : new String[] {"howto", "faq", "showme"}) {
            try (Cursor c = AppRunner.app().getContentResolver().query(
                    android.net.Uri.parse("content://com.htc.showme/" + table), null, null, null, null)) {
                System.out.println("Provider " + table + ": " + c.getCount() + " rows");
                while (c.moveToNext()) {
                    System.out.println("  " + c.getString(c.getColumnIndexOrThrow("title")));
                }
            }
        }
        // The main screen's Videos, How-tos and FAQ tabs, opened as the guide opens them.
        String png = System.getProperty("start.png", "target/start/showme-content.png");
        for (String tab : new String[] {"tips_show_me", "tips_how_tos", "tips_faq"}) {
            Activity shown = AppRunner.launch(new android.content.Intent("com.htc.intent.guide.LAUNCH_GUIDE")
                    .putExtra("start_fragment", tab));
            View view = shown.getWindow().getDecorView();
            System.out.println("Screen " + tab + ": " + shown.getClass().getName());
            for (String text : AppRunner.texts(view)) {
                System.out.println("  " + text);
            }
            File file = AppRunner.png(view, new File(png.replace(".png", "-" + tab + ".png")));
            System.out.println("PNG: " + file.getAbsolutePath());
        }
    }
}
