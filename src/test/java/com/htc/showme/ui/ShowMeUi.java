package com.htc.showme.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.htc.guide.AppRunner;
import com.htc.showme.Constants;
import com.htc.showme.ShowMeDevice;
import com.htc.showme.ShowMeTestContent;
import com.htc.showme.update.UpdateManager;
import com.htc.showme.update.UpdatePackage;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers for the Show Me screens. */
final class ShowMeUi {

    private ShowMeUi() {
    }

    /** A clean phone with mounted storage, no content and no cached Show Me singletons. */
    static void phone() throws Exception {
        ShowMeDevice.reset();
        AppRunner.device("phone");
    }

    /** Records a package as the server's newest, as CheckUpdateTask does. */
    static void remotePackage(int type, String uri) {
        UpdateManager.commitRemotePackage(AppRunner.app(),
                UpdatePackage.createUpdatePackage("en", "US", uri, new Date(), 4096), type);
    }

    /**
     * The test content deployed as after the sync found it. How-tos and videos are the fixture's;
     * the FAQ lists its article right under its category, as the FAQ tab shows FAQs.
     */
    static void deployContent() throws Exception {
        for (int type : new int[] {UpdateManager.TYPE_HOWTO, UpdateManager.TYPE_SHOWME, UpdateManager.TYPE_FAQ}) {
            remotePackage(type, "http://127.0.0.1/" + type + ".zip");
        }
        File dir = new File(Constants.TEMP_PATH);
        ShowMeTestContent.deploy(ShowMeTestContent.articles(new File(dir, "howto.zip"), "Connections", "Internet",
                "Mobile data", "Battery life", "Quick settings"), ShowMeTestContent.HOWTO);
        ShowMeTestContent.deploy(ShowMeTestContent.videos(new File(dir, "showme.zip"), "Take a selfie",
                "Share a photo"), ShowMeTestContent.SHOWME);
        ShowMeTestContent.deploy(ShowMeTestContent.zip(new File(dir, "faq.zip"), Map.of(
                "index.xml", ("<index><category title=\"Questions\"><article title=\"Why does it restart?\" "
                        + "subject=\"subject0\" coverage=\"" + ShowMeTestContent.TOPICS[0] + "\" ext_ref=\"f0.html\"/>"
                        + "</category></index>").getBytes(StandardCharsets.UTF_8),
                "f0.html", "<html/>".getBytes(StandardCharsets.UTF_8))), ShowMeTestContent.FAQ);
    }

    /**
     * Starts the app on a tab (start_fragment tips_show_me, tips_how_tos or tips_faq) and lets the
     * threads the tab starts (storage check, update check and its sync request) end.
     */
    static Activity openTab(String startFragment) throws Exception {
        Activity activity = AppRunner.launch(new Intent("com.htc.intent.guide.LAUNCH_GUIDE")
                .putExtra("start_fragment", startFragment));
        ShowMeDevice.joinAppThreads();
        return activity;
    }

    static Fragment tab(Activity activity) {
        return activity.getFragmentManager().findFragmentById(com.htc.guide.R.id.main);
    }

    /** Taps a row of the list. */
    static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        AppRunner.idle();
    }

    /** The list of the showing list dialog. */
    static ListView dialogList() {
        ArrayDeque<View> views = new ArrayDeque<>();
        views.add(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        while (!(views.peek() instanceof ListView)) {
            View v = views.poll();
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                views.add(((ViewGroup) v).getChildAt(i));
            }
        }
        return (ListView) views.peek();
    }

    /** Lets background work (loaders, async tasks, download polls) run until the condition holds. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /**
     * Runs the work the job scheduler holds (the deployments) as JobIntentService does: the
     * service is made on the main thread and onHandleWork runs on a worker thread while the main
     * thread goes on handling its messages (the state broadcasts, the lists' refreshes).
     */
    @SuppressWarnings("unchecked")
    static void runJobsInBackground() throws Exception {
        Field f = ShowMeDevice.Jobs.class.getDeclaredField("work");
        f.setAccessible(true);
        List<Object[]> jobs = (List<Object[]>) f.get(null);
        while (!jobs.isEmpty()) {
            Object[] next = jobs.remove(0);
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(
                    ((JobInfo) next[0]).getService().getClassName());
            Service service = Robolectric.buildService(cls).create().get();
            Method work = cls.getDeclaredMethod("onHandleWork", Intent.class);
            work.setAccessible(true);
            Thread worker = new Thread(() -> {
                try {
                    work.invoke(service, ((JobWorkItem) next[1]).getIntent());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            worker.start();
            while (worker.isAlive()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(1);
            }
        }
        AppRunner.idle();
    }

    /** A package server that sends the headers and 1 KB of a 4 KB zip, then stalls; returns its URL. */
    static String stalledServer() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.0 200 OK\r\nContent-Length: 4096\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.write(new byte[1024]);
                out.flush();
                Thread.sleep(15000);
                server.close();
            } catch (Exception e) {
                // the download was cancelled
            }
        });
        t.setDaemon(true);
        t.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/20250101000000_HOWTOS_en_US.zip";
    }
}
