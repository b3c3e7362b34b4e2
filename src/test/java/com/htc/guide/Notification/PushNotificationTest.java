package com.htc.guide.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.htc.guide.AppRunner;
import com.htc.guide.ContactRun;
import com.htc.guide.MainActivity;
import com.htc.guide.util.HtcUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Push messages, the boot notifications and the survey notification's screen. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private static final String SURVEY = "https://survey.example/s?id=42";

    private static NotificationManager notifications() {
        return AppRunner.app().getSystemService(NotificationManager.class);
    }

    private static Notification posted(int id) {
        return shadowOf(notifications()).getNotification(id);
    }

    private static void push(Intent message) {
        AppRunner.app().sendBroadcast(message.setPackage("com.htc.guide"));
        AppRunner.idle();
    }

    private static Intent pushMessage() {
        return new Intent("com.htc.cs.pushclient.DELIVER_MESSAGE");
    }

    @Test
    public void surveyPushPostsANotificationWhoseTapOpensTheSurvey() throws Exception {
        ContactRun.chinaDevice();
        push(pushMessage().putExtra("URL", "https://survey.example/s?id=41"));
        // a second survey replaces the first
        push(pushMessage().putExtra("URL", SURVEY));
        Notification survey = posted(NotificationUtil.PNSNotifyID);
        assertEquals("Tell us what you think", survey.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tap to take a short survey.", survey.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SURVEY, HtcUtil.getSurveyLink(AppRunner.app()));

        Activity tapped = AppRunner.start(shadowOf(survey.contentIntent).getSavedIntent()).get();
        assertTrue(tapped instanceof PNSActivity);
        Intent browser = ContactRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(SURVEY, browser.getDataString());
        assertNull(posted(NotificationUtil.PNSNotifyID));
        assertEquals("", HtcUtil.getSurveyLink(AppRunner.app()));
        assertTrue(tapped.isFinishing());
    }

    @Test
    public void aPushWithoutUrlPostsNothing() throws Exception {
        ContactRun.chinaDevice();
        push(pushMessage().putExtra("TITLE", "no link"));
        assertEquals(0, shadowOf(notifications()).size());
        assertEquals("", HtcUtil.getSurveyLink(AppRunner.app()));
    }

    @Test
    public void withoutNetworkTheSurveyTapOffersSettings() throws Exception {
        ContactRun.chinaDevice();
        shadowOf(AppRunner.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent tap = new Intent().setClassName(AppRunner.app(), PNSActivity.class.getName()).putExtra("URL", SURVEY);
        Activity screen = AppRunner.start(tap).get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No network connection", shadowOf(dialog).getTitle().toString());
        assertEquals("Connect to the Internet to open the survey.", shadowOf(dialog).getMessage().toString());
        AppRunner.answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("android.settings.SETTINGS", ContactRun.nextStarted().getAction());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void promotionWithPictureShowsOnChinaSenseWhenEnabled() throws Exception {
        File picture = File.createTempFile("promo", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent promotion = pushMessage().putExtra("TYPE", "promotion_notification")
                .putExtra(NotificationUtil.EXTRA_TITLE, "Spring sale")
                .putExtra(NotificationUtil.EXTRA_MSG, "Cases at half price")
                .putExtra(NotificationUtil.EXTRA_PHOTO_URL, picture.toURI().toString())
                .putExtra(NotificationUtil.EXTRA_PROMOTION__URL, "https://shop.example/sale")
                .putExtra(NotificationUtil.EXTRA_UI_STYLE, NotificationUtil.STYLE_BIG_PICTURE);

        ContactRun.chinaDevice();
        push(promotion);
        ContactRun.waitFor(() -> posted(3) != null);
        Notification shown = posted(3);
        assertEquals("Spring sale", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Cases at half price", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Notification.BigPictureStyle.class.getName(), shown.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull(shown.getLargeIcon());
        assertEquals("https://shop.example/sale", shadowOf(shown.contentIntent).getSavedIntent().getDataString());

        // Turned off in the settings, or not China Sense: nothing is shown.
        notifications().cancelAll();
        PreferenceManager.getDefaultSharedPreferences(AppRunner.app()).edit().putBoolean("enable_promotion", false).commit();
        push(promotion);
        AppRunner.device("phone");
        PreferenceManager.getDefaultSharedPreferences(AppRunner.app()).edit().putBoolean("enable_promotion", true).commit();
        push(promotion);
        Thread.sleep(200);
        AppRunner.idle();
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void bootRepostsTheSurveyAndRecommendsHelpOnce() throws Exception {
        ContactRun.chinaDevice("HTCHelp/HTCHelpRecommendation=1");
        HtcUtil.saveSurveyLink(AppRunner.app(), SURVEY);
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        push(boot);
        assertEquals(SURVEY, shadowOf(posted(NotificationUtil.PNSNotifyID).contentIntent).getSavedIntent().getStringExtra("URL"));
        Notification help = posted(2);
        assertEquals("Need help with your phone?", help.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tap to open the guide for tips and answers.", help.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(help.contentIntent).getSavedIntent().getComponent().getClassName());

        notifications().cancelAll();
        push(boot);
        assertNull(posted(2));
    }
}
