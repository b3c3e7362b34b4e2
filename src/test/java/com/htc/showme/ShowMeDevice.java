package com.htc.showme;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.DownloadManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ContentValues;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import com.android.providers.downloads.DownloadProvider;
import com.htc.guide.AppRunner;
import com.htc.showme.server.ContentServer;
import com.htc.showme.storage.StorageHelper;
import com.htc.showme.sync.AccountHelper;
import com.htc.showme.sync.AccountService;
import com.htc.showme.sync.SyncService;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowJobScheduler;

/**
 * Plays the device parts around the Show Me content update in a Robolectric run: the content
 * server (stubs ContentServer), the downloads provider (stubs DownloadProvider, reached through
 * the framework's own android.app.DownloadManager), the account manager's call of the app's
 * authenticator, the sync manager's call of the app's sync adapter, and the job scheduler running
 * JobIntentService work. Tests using it run with
 * {@code @Config(shadows = {ShowMeDevice.FrameworkDownloadManager.class, ShowMeDevice.Jobs.class})}.
 */
public final class ShowMeDevice {

    /** No shadowed methods: the framework's DownloadManager talks to the downloads provider. */
    @Implements(DownloadManager.class)
    public static class FrameworkDownloadManager {
    }

    /** Keeps the work JobIntentService enqueues, for {@link #runJobs()}. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Object[]> work = java.util.Collections.synchronizedList(new ArrayList<>());

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(new Object[] {job, item});
            return super.enqueue(job, item);
        }
    }

    private static ContentServer server;
    private static DownloadProvider downloads;
    private static Set<Thread> earlierThreads = new HashSet<>();

    private ShowMeDevice() {
    }

    /**
     * A clean device: storage mounted with no Show Me folder, the app's cached singletons gone
     * (they hold the previous test's context), no queued work, the downloads provider registered.
     */
    public static void reset() throws Exception {
        endDownloads();
        earlierThreads = new HashSet<>(Thread.getAllStackTraces().keySet());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageHelper.clearDirectory(Constants.CONTENT_PATH, true);
        clearStatic(SyncService.class, "adapter");
        clearStatic(AccountService.class, "authenticator");
        clearStatic(com.htc.showme.update.UpdateManager.class, "updateTask");
        clearStatic(com.htc.showme.download.DownloadManager.class, "instance");
        com.htc.showme.download.DownloadManager.mTaskList.clear();
        com.htc.showme.ui.fragments.BaseFragmentEx.needToCleanHowto = false;
        Jobs.work.clear();
        downloads = Robolectric.setupContentProvider(DownloadProvider.class, "downloads");
        // On a device the app's provider is created with the process, before any other class
        // reads its URIs (Provider's SQL constants need Provider to initialize first).
        AppRunner.app().getContentResolver().query(android.net.Uri.parse("content://com.htc.showme/howto"), null, null, null, null).close();
        shadowOf(AppRunner.app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        stopServer();
    }

    private static void clearStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static Object field(Class<?> c, Object owner, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The downloads provider's worker, which runs its fetches one after another. */
    private static ExecutorService fetcher() throws Exception {
        return (ExecutorService) field(DownloadProvider.class, downloads, "fetcher");
    }

    /**
     * Ends what the test's downloads still run, as the end of its process would: unfinished
     * fetches are marked removed (so they end without a completion broadcast, which would reach
     * the next test's receivers) and the app's download poller thread stops.
     */
    private static void endDownloads() throws Exception {
        if (downloads != null) {
            ContentValues removed = new ContentValues();
            removed.put("deleted", 1);
            downloads.update(Uri.parse("content://downloads/download"), removed, null, null);
            fetcher().shutdownNow();
            downloads = null;
        }
        Object manager = field(com.htc.showme.download.DownloadManager.class, null, "instance");
        if (manager != null) {
            Object handler = field(manager.getClass(), manager, "updateHandler");
            HandlerThread poller = (HandlerThread) field(handler.getClass(), handler, "workerThread");
            poller.quit();
            poller.join(TimeUnit.MINUTES.toMillis(2));
            clearStatic(com.htc.showme.download.DownloadManager.class, "instance");
        }
    }

    /**
     * Ends the test's device (tests call it in @After): the threads the app started end, the
     * content server stops and the downloads end, so nothing of this test runs on into the next.
     */
    public static void end() throws Exception {
        joinAppThreads();
        stopServer();
        endDownloads();
    }

    /**
     * A thread the app started with new Thread(runnable) (so named Thread-N) since reset() that
     * still runs.
     */
    private static Thread appThread() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t != Thread.currentThread() && !t.isDaemon() && t.getName().matches("Thread-\\d+")
                    && !earlierThreads.contains(t)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Waits until the threads the app started have ended, letting the main looper handle what
     * they post meanwhile. Tests call it before they look at what such a thread does, and at
     * their end ({@link #end}): a thread running on into the next test would reach that test's
     * providers (its first query there can even create the app's provider on the ended test's
     * application, whose database the next test then reads).
     */
    public static void joinAppThreads() throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.MINUTES.toNanos(2);
        for (Thread t = appThread(); t != null; t = appThread()) {
            if (System.nanoTime() > end) {
                throw new AssertionError(t.getName() + " still runs: " + Arrays.toString(t.getStackTrace()));
            }
            shadowOf(Looper.getMainLooper()).idle();
            t.join(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the content server on ROOT (zips in ROOT/&lt;DEVICE&gt;/ answer the device's path) and
     * points the app at it through .showme/.test/server.host. Returns the device's folder.
     */
    public static File startServer(File root) throws Exception {
        stopServer();
        server = new ContentServer(root);
        writeServerHost(server.start());
        File device = new File(root, com.htc.showme.utils.Utils.DEVICE_NAME);
        device.mkdirs();
        return device;
    }

    public static void writeServerHost(String host) throws Exception {
        new File(Constants.TEST_PATH).mkdirs();
        try (FileWriter w = new FileWriter(Constants.TEST_PATH + "server.host")) {
            w.write(host + "\n");
        }
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Adds the app's account as the account manager does: through AccountService's authenticator. */
    public static Account addAccount() throws Exception {
        shadowOf(AppRunner.app()).grantPermissions("android.permission.ACCOUNT_MANAGER");
        IBinder binder = Robolectric.buildService(AccountService.class).create().get()
                .onBind(new Intent("android.accounts.AccountAuthenticator"));
        IAccountAuthenticator.Stub.asInterface(binder).addAccount(new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle result) {
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int code, String message) {
            }
        }, AccountHelper.ACCOUNT_TYPE, null, null, new Bundle());
        return AccountHelper.getAccount(AppRunner.app());
    }

    /**
     * Runs the sync the app last requested for com.htc.showme (once the threads the app started,
     * which may request it, have ended), as the sync manager does: binds SyncService and starts
     * the adapter with the request's extras; waits until it finishes.
     */
    public static void runRequestedSync(Account account) throws Exception {
        joinAppThreads();
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, "com.htc.showme");
        Bundle extras = status != null && status.syncExtras != null ? status.syncExtras : new Bundle();
        Service service = Robolectric.buildService(SyncService.class).create().get();
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(service.onBind(new Intent("android.content.SyncAdapter")));
        CountDownLatch done = new CountDownLatch(1);
        // The sync manager calls from the system's uid.
        ShadowBinder.setCallingUid(android.os.Process.SYSTEM_UID);
        adapter.startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                done.countDown();
            }
        }, "com.htc.showme", account, extras);
        ShadowBinder.reset();
        if (!done.await(2, TimeUnit.MINUTES)) {
            throw new AssertionError("the sync did not finish");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until every download has ended and its completion broadcast has been delivered: the
     * provider's worker finishes the fetches queued so far (each sends its broadcast as it ends),
     * the main looper then delivers the broadcasts, until no download is pending, running or
     * paused (a receiver may queue more).
     */
    public static void waitForDownloads() throws Exception {
        DownloadManager dm = (DownloadManager) AppRunner.app().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        for (int i = 0; i < 100; i++) {
            fetcher().submit(() -> { }).get(2, TimeUnit.MINUTES);
            shadowOf(Looper.getMainLooper()).idle();
            try (Cursor c = dm.query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_PENDING
                    | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED))) {
                if (c.getCount() == 0) {
                    return;
                }
            }
        }
        throw new AssertionError("downloads still active");
    }

    /** Runs the enqueued JobIntentService work in order, as the job scheduler would. */
    public static void runJobs() throws Exception {
        while (!Jobs.work.isEmpty()) {
            Object[] next = Jobs.work.remove(0);
            JobInfo job = (JobInfo) next[0];
            Intent intent = ((JobWorkItem) next[1]).getIntent();
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(job.getService().getClassName());
            org.robolectric.android.controller.ServiceController<? extends Service> controller =
                    Robolectric.buildService(cls).create();
            Method work = cls.getDeclaredMethod("onHandleWork", Intent.class);
            work.setAccessible(true);
            work.invoke(controller.get(), intent);
            controller.destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the downloads, then runs the work their completion queued (deployments). */
    public static void finishDownloads() throws Exception {
        waitForDownloads();
        runJobs();
    }
}
