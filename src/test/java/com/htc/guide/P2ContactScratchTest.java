package com.htc.guide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.htc.guide.widget.HelpGridItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = P2ContactScratchTest.Geo.class)
public class P2ContactScratchTest {
    @org.robolectric.annotation.Implements(android.location.Geocoder.class)
    public static class Geo {
        static java.util.List<android.location.Address> result;
        @org.robolectric.annotation.Implementation
        protected java.util.List<android.location.Address> getFromLocation(double a, double b, int n) throws java.io.IOException {
            if (result == null) throw new java.io.IOException("no network");
            return result;
        }
    }

    static Activity clickGrid(Activity main, String label) throws Exception {
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.grid_view);
        ListAdapter a = (ListAdapter) grid.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (((HelpGridItem.ChinaHomeItem) a.getItem(i)).getTitle().equals(label)) {
                grid.performItemClick(null, i, a.getItemId(i));
                Intent next = shadowOf(AppRunner.app()).getNextStartedActivity();
                System.out.println("Started: " + next + " extras " + next.getExtras());
                return AppRunner.launch(next);
            }
        }
        throw new AssertionError("no " + label);
    }

    static void show(Activity a, String name) throws Exception {
        System.out.println("Screen: " + a.getClass().getName() + " title " + a.getTitle());
        for (String t : AppRunner.texts(a.getWindow().getDecorView())) System.out.println("  " + t);
        AppRunner.png(a.getWindow().getDecorView(), new File("/tmp/p2-contact-" + name + ".png"));
    }

    @Test
    public void contactUs() throws Exception {
        AppRunner.device("china");
        Activity main = AppRunner.launch(AppRunner.launcherIntent());
        Activity a = clickGrid(main, "Contact us");
        show(a, "contactus");
        android.view.ViewGroup list = (android.view.ViewGroup) a.findViewById(R.id.check_list);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(AppRunner.app()).getNextStartedActivity();
        System.out.println("Started: " + next);
        android.location.LocationManager lm = (android.location.LocationManager) AppRunner.app().getSystemService("location");
        System.out.println("gps enabled " + lm.isProviderEnabled("gps") + " net " + lm.isProviderEnabled("network") + " best " + lm.getBestProvider(new android.location.Criteria(), true));
        android.location.Location loc = new android.location.Location("gps");
        loc.setLatitude(51.5); loc.setLongitude(-0.12);
        shadowOf(lm).simulateLocation(loc);
        android.location.Address addr = new android.location.Address(java.util.Locale.UK);
        addr.setCountryCode("GB");
        Geo.result = java.util.Collections.singletonList(addr);
        shadowOf(AppRunner.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Activity h = AppRunner.launch(next);
        for (int i = 0; i < 50; i++) { Thread.sleep(20); AppRunner.idle(); }
        show(h, "contacthtc");
        ContactHtcActivity ch = (ContactHtcActivity) h;
        java.lang.reflect.Field lf = com.htc.guide.util.LocationUtil.class.getDeclaredField("listener"); lf.setAccessible(true);
        System.out.println("listener=" + lf.get(ch.mLocationUtil));
        System.out.println("code=" + ch.mCountryCode + " util=" + ch.mLocationUtil + " cb=" + ch.mLocationnCallback);
    }

    @Test
    public void repair() throws Exception {
        File f = File.createTempFile("region-cn", ".properties");
        java.nio.file.Files.write(f.toPath(), "System/sense_version=10.0\nSystem/support_china_sense_feature=true\nSystem/region=3\n".getBytes());
        AppRunner.device("china");
        System.setProperty("htc.customization.file", f.getAbsolutePath());
        java.nio.file.Path sd = java.nio.file.Files.createTempDirectory("sdcard");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(sd);
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(sd);
        Activity main = AppRunner.launch(AppRunner.launcherIntent());
        show(main, "main-cn");
        System.out.println("ext=" + android.os.Environment.getExternalStorageDirectory() + " pub=" + android.os.Environment.getExternalStoragePublicDirectory("Download"));
        Activity a = clickGrid(main, "Repair service");
        show(a, "repair");
        android.widget.ListView lv = (android.widget.ListView) a.findViewById(R.id.list);
        lv.performItemClick(null, 0, 0);
        Intent next = shadowOf(AppRunner.app()).getNextStartedActivity();
        System.out.println("Started: " + next + " flags " + Integer.toHexString(next.getFlags()));
        File dl = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
        System.out.println(dl + " " + java.util.Arrays.toString(dl.list()));
        System.out.println(AppRunner.app().getContentResolver().openInputStream(next.getData()).available());
    }

    @Test
    public void community() throws Exception {
        AppRunner.device("china");
        Activity main = AppRunner.launch(AppRunner.launcherIntent());
        Activity a = clickGrid(main, "Community");
        show(a, "community");
        android.webkit.WebView wv = (android.webkit.WebView) a.findViewById(R.id.webView1);
        System.out.println("url " + shadowOf(wv).getLastLoadedUrl() + " js " + shadowOf(wv).getJavascriptInterface("HtcHomeLoginInterface"));
    }

    @Test
    public void push() throws Exception {
        AppRunner.device("china");
        Intent push = new Intent("com.htc.cs.pushclient.DELIVER_MESSAGE").setPackage("com.htc.guide").putExtra("URL", "https://survey.example/s?id=1");
        AppRunner.app().sendBroadcast(push);
        AppRunner.idle();
        android.app.NotificationManager nm = (android.app.NotificationManager) AppRunner.app().getSystemService("notification");
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) System.out.println("N: " + n.extras + " " + n.contentIntent);
        System.out.println("pref " + com.htc.guide.util.HtcUtil.getSurveyLink(AppRunner.app()));
        android.app.Notification n = shadowOf(nm).getNotification(1);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        Activity pns = AppRunner.launch(tap);
        System.out.println("after tap: " + shadowOf(AppRunner.app()).getNextStartedActivity() + " notifs " + shadowOf(nm).size());
    }

    @Test
    public void provider() throws Exception {
        android.content.res.AssetFileDescriptor fd = AppRunner.app().getContentResolver().openAssetFileDescriptor(android.net.Uri.parse("content://com.htc.guide/AudioTestFile/HTC-Guide-Saffron2.flac"), "r");
        System.out.println("fd " + fd + " len " + (fd == null ? -1 : fd.getLength()) + " type " + AppRunner.app().getContentResolver().getType(android.net.Uri.parse("content://com.htc.guide/AudioTestFile/HTC-Guide-Saffron2.flac")));
    }
}
