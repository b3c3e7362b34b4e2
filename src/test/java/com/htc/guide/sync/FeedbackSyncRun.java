package com.htc.guide.sync;

import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import com.htc.guide.AppRunner;
import com.htc.guide.sync.server.FeedbackServer;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test side of the feedback sync: starts the feedback server stand-in, points the JVM's HTTPS
 * proxy at it and trusts its certificate, and runs a sync the way the sync manager does (binds
 * FeedbackSyncService and calls startSync on its adapter as the system).
 */
public final class FeedbackSyncRun {

    /** HttpsURLConnection's default before startServer. */
    private static SSLSocketFactory defaultSocketFactory;

    private FeedbackSyncRun() {
    }

    /** The account singletons keep the first test's application (and its network state). */
    public static void resetStatics() {
        ReflectionHelpers.setStaticField(com.htc.guide.util.HtcAccountHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(com.htc.guide.util.HtcAccountHandler.class, "instance", null);
    }

    /** Starts the server; feedback.example requests then go to it through the proxy settings. */
    public static FeedbackServer startServer() throws Exception {
        FeedbackServer server = new FeedbackServer();
        int port = server.start(0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        defaultSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(server.socketFactory());
        return server;
    }

    public static void stopServer(FeedbackServer server) {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        if (defaultSocketFactory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultSocketFactory);
            defaultSocketFactory = null;
        }
        if (server != null) {
            server.stop();
        }
    }

    /** Runs one sync through FeedbackSyncService's binder and returns its result. */
    public static SyncResult sync() throws Exception {
        // The service keeps its adapter in a static, built on the first test's application.
        ReflectionHelpers.setStaticField(FeedbackSyncService.class, "syncAdapter", null);
        FeedbackSyncService service = Robolectric.setupService(FeedbackSyncService.class);
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(service.onBind(new Intent("android.content.SyncAdapter")));
        final SyncResult[] result = new SyncResult[1];
        final CountDownLatch done = new CountDownLatch(1);
        ISyncContext syncContext = new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult syncResult) {
                result[0] = syncResult;
                done.countDown();
            }
        };
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        try {
            adapter.startSync(syncContext, "com.htc.guide.feedback", SyncUtils.getAccount(), new Bundle());
        } finally {
            ShadowBinder.reset();
        }
        assertTrue("sync finished", done.await(30, TimeUnit.SECONDS));
        AppRunner.idle();
        return result[0];
    }

    /** Idles the main looper until the condition holds (work on other threads), or fails. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            AppRunner.idle();
        }
        assertTrue("condition reached", condition.getAsBoolean());
    }

    /**
     * Robolectric's ContentResolver shadow counts a requested sync as active (isSyncActive) until
     * it is cancelled, but lacks isSyncPending: nothing is pending beyond what it counts active.
     */
    @Implements(ContentResolver.class)
    public static class ShadowSyncContentResolver extends ShadowContentResolver {
        @Implementation
        protected static boolean isSyncPending(Account account, String authority) {
            return false;
        }
    }

    /**
     * Robolectric's own AsyncQueryHandler shadow answers inside startQuery, before the caller can
     * set its listener (FeedbackData). As on a device, this one hands the answer to the handler's
     * looper, so it arrives after the code that started the query has run.
     */
    @Implements(AsyncQueryHandler.class)
    public static class ShadowPostingAsyncQueryHandler {
        @RealObject
        AsyncQueryHandler realHandler;

        @Implementation
        protected void startQuery(final int token, final Object cookie, Uri uri, String[] projection,
                String selection, String[] selectionArgs, String orderBy) {
            @SuppressWarnings("unchecked")
            ContentResolver resolver = ((WeakReference<ContentResolver>) ReflectionHelpers.getField(realHandler, "mResolver")).get();
            final Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, orderBy);
            realHandler.post(() -> ReflectionHelpers.callInstanceMethod(realHandler, "onQueryComplete",
                    ClassParameter.from(int.class, token), ClassParameter.from(Object.class, cookie),
                    ClassParameter.from(Cursor.class, cursor)));
        }
    }
}
