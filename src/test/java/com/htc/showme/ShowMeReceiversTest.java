package com.htc.showme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.htc.guide.AppRunner;
import com.htc.showme.provider.ContentHelper;
import com.htc.showme.provider.Provider;
import com.htc.showme.update.MobileNetworkTurnOnReceiver;
import com.htc.showme.update.NetworkChangeReceiver;
import com.htc.showme.update.PowerSavingReceiver;
import com.htc.showme.update.SyncAlarmReceiver;
import com.htc.showme.update.UpdateManager;
import com.htc.showme.update.UpdatePackage;
import com.htc.showme.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;

/** The Show Me receivers and services, each reached by the broadcast the system or another app sends. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShowMeDevice.FrameworkDownloadManager.class, ShowMeDevice.Jobs.class})
public class ShowMeReceiversTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        ShowMeDevice.reset();
        context = AppRunner.app();
        resolver = context.getContentResolver();
    }

    @After
    public void tearDown() throws Exception {
        ShowMeDevice.end();
    }

    /** Delivers the broadcast, lets the threads its receivers start end, then runs the queued work. */
    private void broadcast(Intent intent) throws Exception {
        context.sendBroadcast(intent);
        settle();
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarms().fireAlarm(alarm);
        settle();
    }

    private void settle() throws Exception {
        AppRunner.idle();
        ShowMeDevice.joinAppThreads();
        ShowMeDevice.runJobs();
    }

    private List<String> column(Uri uri, String column, String selection) {
        List<String> out = new ArrayList<>();
        try (Cursor c = resolver.query(uri, null, selection, null, null)) {
            while (c.moveToNext()) {
                out.add(c.getString(c.getColumnIndexOrThrow(column)));
            }
        }
        return out;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The scheduled alarm whose broadcast has this action (or goes to this class), or null. */
    private ShadowAlarmManager.ScheduledAlarm alarm(String actionOrClass) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (actionOrClass.equals(i.getAction()) || actionOrClass.equals(i.getComponent().getClassName())) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void setupWizardEndArmsTheReminderAndTheFeedAlarmsWhichReachTheirReceivers() throws Exception {
        ShowMeTestContent.deployAll();
        assertEquals(List.of(), column(Provider.Localfeed.CONTENT_URI, "text", null));

        broadcast(new Intent("com.htc.intent.action.SETUP_WIZARD_FINISHED"));

        assertTrue(ContentHelper.isOOBEfinished(context));
        assertTrue(Utils.getPrismPushState(context));
        assertEquals(List.of("Take a selfie"), column(Provider.Localfeed.CONTENT_URI, "text", null));
        ShadowAlarmManager.ScheduledAlarm remind = alarm("com.htc.showme.ui.notification.RemindReceiverEx");
        long days = (remind.getTriggerAtMs() - System.currentTimeMillis()) / 86400000L;
        assertTrue(days >= 13 && days <= 14);

        // the noon push moves the next queued item to the feed and re-arms itself
        fire(alarm("com.htc.showme.ACTION_DAILYALARM"));
        assertEquals(2, column(Provider.Localfeed.CONTENT_URI, "text", null).size());
        assertTrue(alarm("com.htc.showme.ACTION_DAILYALARM") != null);

        // two months on, everything queued counts as read and the push stops
        fire(alarm("com.htc.showme.ACTION_TWO_MONTH_EXPIRE_ALARM"));
        assertFalse(Utils.getPrismPushState(context));
        assertEquals(List.of(), column(Provider.Localfeed_queue.CONTENT_URI, "uri", "state=0"));

        // two weeks on, the reminder notification opens the guide's tips and how-tos
        fire(remind);
        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals(context.getString(R.string.two_weeks_notif_primary), shadowOf(n).getContentTitle());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.htc.intent.guide.LAUNCH_GUIDE", open.getAction());
        assertEquals("tips_how_tos", open.getStringExtra("start_fragment"));
    }

    @Test
    public void testContentInStorageIsDeployedAfterTheSetupWizard() throws Exception {
        File test = new File(Constants.TEST_PATH);
        ShowMeTestContent.videos(new File(test, "20250101000000_SHOWME_EN_US.zip"), "Take a selfie");
        ShowMeTestContent.articles(new File(test, "howto.zip"), "Connections", "Internet", "Mobile data");

        broadcast(new Intent("com.htc.intent.action.SETUP_WIZARD_FINISHED"));

        assertEquals(List.of("Take a selfie"), column(Provider.Showme.CONTENT_URI, "title", null));
        assertEquals("Mobile data", column(Provider.Howto.CONTENT_URI, "title", null).get(2));
        assertTrue(new File(test, "howto.zip").exists());
    }

    @Test
    public void bootRearmsTheFeedAlarmsWhileThePushIsOn() throws Exception {
        Utils.savePrismPushState(context, true);
        ShowMeTestContent.deployAll();
        // (Robolectric's android.text.format.Time reads 1970, so the items were queued at time 0,
        // which rescheduleEndPushAlarm takes for an empty queue: they get the time they have on a
        // device.)
        ContentValues queued = new ContentValues();
        queued.put("timestamp", System.currentTimeMillis());
        resolver.update(Provider.Localfeed_queue.CONTENT_URI, queued, null, null);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms().getScheduledAlarms().forEach(a -> am.cancel(a.operation));

        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertTrue(alarm("com.htc.showme.ACTION_DAILYALARM") != null);
        assertTrue(alarm("com.htc.showme.ACTION_TWO_MONTH_EXPIRE_ALARM") != null);
    }

    @Test
    public void storageUnmountAndMountWithoutHowToIndex() throws Exception {
        ShowMeTestContent.deployAll();
        UpdatePackage pkg = UpdatePackage.createUpdatePackage("en", "US", "u", new Date(), 0);
        UpdateManager.commitInstalledPackage(context, pkg, UpdateManager.TYPE_SHOWME);
        UpdateManager.commitInstalledPackage(context, pkg, UpdateManager.TYPE_HOWTO);
        UpdateManager.setLastCheckDate(context, System.currentTimeMillis());
        Uri card = Uri.fromFile(new File(Constants.CONTENT_PATH).getParentFile());
        // (Addressed to the receiver: Robolectric drops the manifest filter's data scheme.)
        Class<?> receiver = com.htc.showme.storage.StorageStateReceiver.class;

        broadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, card).setClass(context, receiver));
        assertNull(UpdateManager.getLastCheckDate(context));
        assertNull(UpdateManager.getInstalledPackage(context, UpdateManager.TYPE_SHOWME));

        // a card whose how-to index is gone: the how-tos are cleared so they download again
        new File(Constants.HOWTO_INDEX_XML_FILE).delete();
        broadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, card).setClass(context, receiver));
        assertNull(UpdateManager.getInstalledPackage(context, UpdateManager.TYPE_HOWTO));
        assertEquals(List.of(), column(Provider.Howto.CONTENT_URI, "title", null));
        assertEquals(0, new File(Constants.HOWTO_PATH).list().length);
    }

    @Test
    public void networkChangeBeforeSetupChecksForContentOnceThenDisablesItself() throws Exception {
        File dir = ShowMeDevice.startServer(tmp.getRoot());
        ShowMeTestContent.articles(new File(dir, "20250101000000_FAQ_en_US.zip"), "Questions", "General", "How do I reset?");

        broadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        ShowMeDevice.finishDownloads();

        assertEquals("How do I reset?", column(Provider.Faq.CONTENT_URI, "title", null).get(2));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, NetworkChangeReceiver.class)));
    }

    @Test
    public void syncAlarmRequestsAManualSync() throws Exception {
        Account account = ShowMeDevice.addAccount();

        broadcast(new Intent(context, SyncAlarmReceiver.class));

        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, "com.htc.showme");
        assertEquals(1, status.syncRequests);
        assertTrue(status.syncExtras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL));
    }

    @Test
    public void learnMoreTapAndSystemHintsSuppressOrPromoteQueuedItems() throws Exception {
        ShowMeTestContent.deployAll();
        String data = ShowMeTestContent.TOPICS[0];
        String battery = ShowMeTestContent.TOPICS[1];

        // mobile data turned on: its tip is no longer needed
        broadcast(new Intent(context, MobileNetworkTurnOnReceiver.class).putExtra("state", true));
        assertEquals(List.of("-1"), column(Provider.Localfeed_queue.CONTENT_URI, "state", "uri='" + data + "'"));
        assertEquals(List.of("-1"), column(Provider.Tips_widget.CONTENT_URI, "state", "tag='" + data + "'"));
        // power saving case 2: the battery tip goes to the feed on tile 2
        broadcast(new Intent(context, PowerSavingReceiver.class).putExtra("case", 2));
        assertEquals(List.of("2"), column(Provider.Localfeed_queue.CONTENT_URI, "tile_no", "uri='" + battery + "'"));
        assertEquals(List.of(context.getString(R.string.tip_header_battery_life)),
                column(Provider.Localfeed.CONTENT_URI, "text", null));
        for (Class<?> c : new Class<?>[] {MobileNetworkTurnOnReceiver.class, PowerSavingReceiver.class}) {
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, c)));
        }
        // a tap on a video tile marks it read
        broadcast(new Intent("com.htc.showme.ACTION_TAP").putExtra("uri", "yt:v1"));
        assertEquals(List.of("-1"), column(Provider.Localfeed_queue.CONTENT_URI, "state", "uri='yt:v1'"));
    }

    @Test
    public void showmeDeployReplacesTheTipInTheFeedAndKeepsTheDefaultFeed() throws Exception {
        Utils.savePrismPushState(context, true);
        File dir = new File(Constants.TEMP_PATH);
        ShowMeTestContent.deploy(ShowMeTestContent.articles(new File(dir, "howto.zip"), "Connections", "Internet",
                "Mobile data"), ShowMeTestContent.HOWTO);
        // (Robolectric's Time reads 1970, so the pushed tip has time 0: the default feed comes after it.)
        ContentValues defaultFeed = new ContentValues();
        defaultFeed.put("uri", "default_feed_uri");
        defaultFeed.put("timestamp", System.currentTimeMillis());
        resolver.insert(Provider.Localfeed.CONTENT_URI, defaultFeed);

        ShowMeTestContent.deploy(ShowMeTestContent.videos(new File(dir, "showme.zip"), "Take a selfie"),
                ShowMeTestContent.SHOWME);

        assertEquals(List.of("yt:v0", "default_feed_uri"), column(Provider.Localfeed.CONTENT_URI, "uri", null));
    }
}
