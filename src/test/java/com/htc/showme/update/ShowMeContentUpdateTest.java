package com.htc.showme.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.htc.guide.AppRunner;
import com.htc.showme.ShowMeDevice;
import com.htc.showme.ShowMeTestContent;
import com.htc.showme.provider.Provider;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShowMeDevice.FrameworkDownloadManager.class, ShowMeDevice.Jobs.class})
public class ShowMeContentUpdateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context context;

    @Before
    public void setUp() throws Exception {
        ShowMeDevice.reset();
        context = AppRunner.app();
    }

    @After
    public void tearDown() throws Exception {
        ShowMeDevice.end();
    }

    /** The pull-down's sync request, run by the sync manager, then the downloads and deployments. */
    private void syncAndDeploy() throws Exception {
        Account account = ShowMeDevice.addAccount();
        Bundle extras = new Bundle();
        extras.putBoolean("force", true);
        extras.putBoolean("force_download_howtos", true);
        ContentResolver.requestSync(account, "com.htc.showme", extras);
        ShowMeDevice.runRequestedSync(account);
        ShowMeDevice.finishDownloads();
    }

    private List<String> titles(Uri uri) {
        List<String> out = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(uri, new String[] {"title"}, null, null, null)) {
            while (c.moveToNext()) {
                out.add(c.getString(c.getColumnIndexOrThrow("title")));
            }
        }
        return out;
    }

    private List<Integer> finishedTypes() {
        List<Integer> out = new ArrayList<>();
        for (Intent i : shadowOf(AppRunner.app()).getBroadcastIntents()) {
            if ("com.htc.showme.STATE".equals(i.getAction()) && i.getIntExtra("state_extra", -1) == 3) {
                out.add(i.getIntExtra("state_extra_type", -1));
            }
        }
        return out;
    }

    /**
     * The download poller's thread reads the how-to package (its progress listener) while the
     * screen reads it on the main thread: both get the stored time.
     */
    @Test
    public void packageReadOnTwoThreadsAtOnceKeepsItsTime() throws Exception {
        Date stored = UpdateManager.mFormat.parse("20250101000000");
        UpdateManager.commitRemotePackage(context, UpdatePackage.createUpdatePackage("en", "US", "u", stored, 1),
                UpdateManager.TYPE_HOWTO);
        Callable<Boolean> reads = () -> {
            for (int i = 0; i < 2000; i++) {
                if (!stored.equals(UpdateManager.getRemotePackage(context, UpdateManager.TYPE_HOWTO).mTimestamp)) {
                    return false;
                }
            }
            return true;
        };
        FutureTask<Boolean> poller = new FutureTask<>(reads);
        new Thread(poller).start();
        assertTrue(reads.call());
        assertTrue(poller.get());
    }

    @Test
    public void syncDeploysTheNewestPackageOfEachTypeForTheDeviceLanguage() throws Exception {
        File dir = ShowMeDevice.startServer(tmp.getRoot());
        ShowMeTestContent.articles(new File(dir, "20240101000000_HOWTOS_en_US.zip"), "Old", "Old", "Old article");
        ShowMeTestContent.articles(new File(dir, "20250101000000_HOWTOS_en_US.zip"), "Connections", "Internet",
                "Mobile data", "Battery life");
        ShowMeTestContent.articles(new File(dir, "20250101000000_FAQ_en.zip"), "Questions", "General", "How do I reset?");
        ShowMeTestContent.articles(new File(dir, "20260101000000_FAQ_fr_FR.zip"), "Questions", "General", "Comment?");
        ShowMeTestContent.videos(new File(dir, "20250101000000_SHOWME_en_US.zip"), "Take a selfie");

        syncAndDeploy();

        assertEquals(List.of("Connections", "Internet", "Mobile data", "Battery life", "Disclaimer"),
                titles(Provider.Howto.CONTENT_URI));
        assertEquals(List.of("Questions", "General", "How do I reset?", "Disclaimer"), titles(Provider.Faq.CONTENT_URI));
        assertEquals(List.of("Take a selfie"), titles(Provider.Showme.CONTENT_URI));
        assertTrue(UpdateManager.getInstalledPackage(context, UpdateManager.TYPE_HOWTO).mUri
                .endsWith("/20250101000000_HOWTOS_en_US.zip"));
        assertTrue(finishedTypes().containsAll(List.of(0, 1, 2)));
        assertTrue(new File(com.htc.showme.Constants.HOWTO_PATH, "a0.html").isFile());
        // DownloadManager asks the downloads provider for a notification titled as the how-to
        // package for how-tos and FAQ, and none for videos.
        try (Cursor c = context.getContentResolver().query(Uri.parse("content://downloads/download"),
                new String[] {"uri", "visibility", "title"}, null, null, null)) {
            assertEquals(3, c.getCount());
            while (c.moveToNext()) {
                assertEquals(c.getString(0).contains("_SHOWME_") ? 2 : 0, c.getInt(1));
                assertEquals(context.getString(com.htc.showme.R.string.howstos_package), c.getString(2));
            }
        }
    }

    @Test
    public void unreachableServerEndsTheCheckWithNothingQueued() throws Exception {
        int port;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ShowMeDevice.writeServerHost("http://127.0.0.1:" + port + "/");

        syncAndDeploy();

        for (int type : new int[] {UpdateManager.TYPE_HOWTO, UpdateManager.TYPE_SHOWME, UpdateManager.TYPE_FAQ}) {
            assertNull(UpdateManager.getRemotePackage(context, type));
        }
        try (Cursor c = context.getContentResolver().query(Uri.parse("content://downloads/download"), null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        assertTrue(UpdateManager.getLastCheckDate(context) != null);
        Intent last = null;
        for (Intent i : shadowOf(AppRunner.app()).getBroadcastIntents()) {
            last = "com.htc.showme.STATE".equals(i.getAction()) ? i : last;
        }
        assertEquals(1, last.getIntExtra("state_extra", -1));
    }

    @Test
    public void otherLanguagesFallBackToUsEnglishOrAreSkipped() throws Exception {
        java.util.Locale saved = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            File dir = ShowMeDevice.startServer(tmp.getRoot());
            ShowMeTestContent.articles(new File(dir, "20250101000000_HOWTOS_de_DE.zip"), "Verbindungen", "Internet", "Mobile Daten");
            ShowMeTestContent.articles(new File(dir, "20260101000000_HOWTOS_en_US.zip"), "Connections", "Internet", "Mobile data");
            ShowMeTestContent.articles(new File(dir, "20250101000000_FAQ_en_US.zip"), "Questions", "General", "How do I reset?");
            ShowMeTestContent.videos(new File(dir, "20250101000000_SHOWME_fr_FR.zip"), "Prendre un selfie");

            syncAndDeploy();
        } finally {
            java.util.Locale.setDefault(saved);
        }

        assertEquals("Mobile Daten", titles(Provider.Howto.CONTENT_URI).get(2));
        assertEquals("How do I reset?", titles(Provider.Faq.CONTENT_URI).get(2));
        assertEquals(List.of(), titles(Provider.Showme.CONTENT_URI));
        assertNull(UpdateManager.getRemotePackage(context, UpdateManager.TYPE_SHOWME));
    }

    @Test
    public void badZipEndsItsDeploymentWithoutRows() throws Exception {
        File dir = ShowMeDevice.startServer(tmp.getRoot());
        java.nio.file.Files.write(new File(dir, "20250101000000_HOWTOS_en_US.zip").toPath(), "not a zip".getBytes());

        syncAndDeploy();

        assertEquals(List.of(), titles(Provider.Howto.CONTENT_URI));
        assertTrue(finishedTypes().contains(0));
        assertFalse(new File(com.htc.showme.Constants.TEMP_PATH, "20250101000000_HOWTOS_en_US.zip").exists());
    }

    /** A server whose listing gives the how-to zip's name without its size (ContentServer always adds it). */
    @Test
    public void listingLineWithoutSizeStillCountsTheHowtoPackage() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] listing = "20250101000000_HOWTOS_en_US.zip\n".getBytes();
        http.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, listing.length);
            exchange.getResponseBody().write(listing);
            exchange.close();
        });
        http.start();
        try {
            ShowMeDevice.writeServerHost("http://127.0.0.1:" + http.getAddress().getPort() + "/");
            syncAndDeploy();
        } finally {
            http.stop(0);
        }
        assertTrue(UpdateManager.getRemotePackage(context, UpdateManager.TYPE_HOWTO).mUri
                .endsWith("/20250101000000_HOWTOS_en_US.zip"));
    }
}
