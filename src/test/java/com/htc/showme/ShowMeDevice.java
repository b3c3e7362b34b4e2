package com.htc.showme;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.DownloadManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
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
import java.util.List;
import java.util.concurrent.CountDownLatch;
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

    private ShowMeDevice() {
    }

    /**
     * A clean device: storage mounted with no Show Me folder, the app's cached singletons gone
     * (they hold the previous test's context), no queued work, the downloads provider registered.
     */
    public static void reset() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageHelper.clearDirectory(Constants.CONTENT_PATH, true);
        clearStatic(SyncService.class, "adapter");
        clearStatic(AccountService.class, "authenticator");
        clearStatic(com.htc.showme.update.UpdateManager.class, "updateTask");
        clearStatic(com.htc.showme.download.DownloadManager.class, "instance");
        Jobs.work.clear();
        Robolectric.setupContentProvider(DownloadProvider.class, "downloads");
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
     * Runs the sync the app last requested for com.htc.showme, as the sync manager does: binds
     * SyncService and starts the adapter with the request's extras; waits until it finishes.
     */
    public static void runRequestedSync(Account account) throws Exception {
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
        done.await(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until no download is pending, running or paused and each finished one has sent its
     * completion broadcast, then delivers the broadcasts.
     */
    public static void waitForDownloads() throws Exception {
        DownloadManager dm = (DownloadManager) AppRunner.app().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        for (int i = 0; i < 600; i++) {
            int active;
            int finished;
            try (Cursor c = dm.query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_PENDING
                    | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED))) {
                active = c.getCount();
            }
            try (Cursor c = dm.query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL
                    | DownloadManager.STATUS_FAILED))) {
                finished = c.getCount();
            }
            long sent = shadowOf(AppRunner.app()).getBroadcastIntents().stream()
                    .filter(b -> "android.intent.action.DOWNLOAD_COMPLETED".equals(b.getAction())
                            || DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(b.getAction()))
                    .count();
            if (active == 0 && sent >= finished) {
                break;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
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
