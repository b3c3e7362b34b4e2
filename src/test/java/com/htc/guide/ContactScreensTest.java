package com.htc.guide;

import static com.htc.guide.ContactRun.nextStarted;
import static com.htc.guide.ContactRun.tapLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;

/** Jobs 1-3: Contact us, the hotline for the device's country, and the list of all hotlines. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContactScreensTest.CountryGeocoder.class)
public class ContactScreensTest {

    /** A geocoder that knows one country (or, with none set, has no network). */
    @Implements(Geocoder.class)
    public static class CountryGeocoder {
        static String country;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) throws IOException {
            if (country == null) {
                throw new IOException("no network");
            }
            Address address = new Address(Locale.ROOT);
            address.setCountryCode(country);
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() {
        CountryGeocoder.country = null;
    }

    private TelephonyManager phone() {
        return (TelephonyManager) AppRunner.app().getSystemService(TelephonyManager.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static TextView content(Activity a, int part) {
        return (TextView) a.findViewById(part).findViewById(R.id.tv_content);
    }

    @Test
    public void contactUsFromChinaMainShowsDeviceDetailsAndLinks() throws Exception {
        ContactRun.chinaDevice();
        shadowOf(phone()).setDeviceId("355555050001234");
        shadowOf(phone()).setNetworkOperatorName("Example Mobile");
        ShadowBuild.setSerial("HT7A1B234567");

        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity us = ContactRun.openFromChinaMain("Contact us");
        assertTrue(us instanceof ContactUsActivity);
        assertEquals(Build.MODEL, text(us, R.id.model_value));
        assertEquals("IMEI", text(us, R.id.imei_title));
        assertEquals("355555050001234", text(us, R.id.imei_value));
        assertEquals("HT7A1B234567", text(us, R.id.sn_value));
        assertEquals("Example Mobile", text(us, R.id.carrier_value));
        assertEquals(Locale.getDefault().getDisplayLanguage(), text(us, R.id.language_value));
        assertTrue(text(us, R.id.rom_value).contains("\n"));
        // No rescue app installed: no button.
        assertEquals(View.INVISIBLE, us.findViewById(R.id.page_button).getVisibility());

        tapLink(content(us, R.id.page_content), "support website");
        assertEquals("https://www.htc.com/support/", nextStarted().getDataString());

        ((ViewGroup) us.findViewById(R.id.check_list)).getChildAt(0).performClick();
        assertEquals(ContactHtcActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutPhoneStateTheIdentityIsProtectedAndCdmaPhonesSayMeid() throws Exception {
        ContactRun.chinaDevice();
        shadowOf(phone()).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<? extends Activity> screen =
                AppRunner.start(new Intent().setClassName(AppRunner.app(), ContactUsActivity.class.getName()));
        // The user takes the phone permission away in Settings and comes back to the screen.
        shadowOf(phone()).setReadPhoneStatePermission(false);
        screen.pause().resume();
        assertEquals("Protected", text(screen.get(), R.id.imei_value));
        assertEquals("MEID", text(screen.get(), R.id.imei_title));
    }

    @Test
    public void launchSupportOpensTheInstalledRescueApp() throws Exception {
        ContactRun.chinaDevice();
        PackageInfo rescue = new PackageInfo();
        rescue.packageName = "com.logmein.rescuemobile";
        shadowOf(AppRunner.app().getPackageManager()).installPackage(rescue);
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        Activity us = AppRunner.launch(new Intent().setClassName(AppRunner.app(), ContactUsActivity.class.getName()));
        TextView button = (TextView) us.findViewById(R.id.page_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Launch support", button.getText().toString());
        assertTrue(content(us, R.id.page_content).getText().toString().contains("Launch support"));
        button.performClick();
        assertEquals("com.logmein.rescuemobile.RescueApp", nextStarted().getComponent().getClassName());
    }

    private Activity openHotline() throws Exception {
        // Granted before, so the screen opens without the permission screen in between.
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent().setClassName(AppRunner.app(), ContactHtcActivity.class.getName());
        return AppRunner.launch(intent);
    }

    private void locateAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(AppRunner.app().getSystemService(LocationManager.class)).simulateLocation(location);
    }

    @Test
    public void chinaRegionHotlineDials() throws Exception {
        ContactRun.chinaDevice("System/region=3");
        Activity hotline = openHotline();
        TextView number = content(hotline, R.id.page_title);
        assertEquals("China : 400-555-0100", number.getText().toString());
        tapLink(number, "400-555-0100");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-555-0100", dial.getDataString());
        tapLink(content(hotline, R.id.page_content), "support website");
        assertEquals("https://www.htc.com/support/", nextStarted().getDataString());
    }

    @Test
    public void elsewhereTheLocationsCountryGivesTheHotline() throws Exception {
        ContactRun.chinaDevice();
        locateAt(51.5, -0.12);
        CountryGeocoder.country = "GB";
        Activity hotline = openHotline();
        TextView number = content(hotline, R.id.page_title);
        ContactRun.waitFor(() -> number.getText().toString().startsWith("United Kingdom"));
        assertEquals("United Kingdom : 0800 555 0100", number.getText().toString());
    }

    @Test
    public void unknownCountryNoNetworkOrLocationOffKeepTheListLink() throws Exception {
        ContactRun.chinaDevice();
        locateAt(48.85, 2.35);
        CountryGeocoder.country = "FR";
        ContactHtcActivity hotline = (ContactHtcActivity) openHotline();
        ContactRun.waitFor(() -> "FR".equals(hotline.mCountryCode));
        TextView number = content(hotline, R.id.page_title);
        assertEquals("Your location is unknown, see all support hotlines.", number.getText().toString());
        tapLink(number, "see all support hotlines");
        assertEquals(ContactListActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The geocoder can't be reached: an empty country code keeps the same text.
        ContactRun.chinaDevice();
        CountryGeocoder.country = null;
        ContactHtcActivity offline = (ContactHtcActivity) openHotline();
        Thread.sleep(100);
        AppRunner.idle();
        assertEquals("", offline.mCountryCode);
        assertEquals("Your location is unknown, see all support hotlines.", content(offline, R.id.page_title).getText().toString());

        // Location switched off: no lookup at all.
        ContactRun.chinaDevice();
        LocationManager locations = AppRunner.app().getSystemService(LocationManager.class);
        shadowOf(locations).setLocationEnabled(false);
        ContactHtcActivity off = (ContactHtcActivity) openHotline();
        assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(off.mLocationUtil));
        assertEquals("Your location is unknown, see all support hotlines.", content(off, R.id.page_title).getText().toString());
    }

    @Test
    public void listShowsEveryCountrysHotlineAndATapDials() throws Exception {
        ContactRun.chinaDevice();
        Intent intent = new Intent();
        intent.setClassName(AppRunner.app(), ContactListActivity.class.getName());
        Activity list = AppRunner.launch(intent);
        ListView rows = (ListView) list.findViewById(R.id.list);
        assertEquals(6, rows.getAdapter().getCount());
        TextView china = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.phone_number);
        assertEquals("China : 400-555-0100", china.getText().toString());
        tapLink(china, "400-555-0100");
        assertEquals("tel:400-555-0100", nextStarted().getDataString());

        // Countries with several numbers show each as its own link.
        TextView us = (TextView) rows.getAdapter().getView(3, null, rows).findViewById(R.id.phone_number);
        assertTrue(us.getText().toString().startsWith("United States : 1-800-555-0100 (phone)"));
        tapLink(us, "1-800-555-0101");
        assertEquals("tel:18005550101", nextStarted().getDataString());
    }

    /** A release that refuses the serial to apps (it needs a privileged permission). */
    @Implements(Build.class)
    public static class SerialRefused extends ShadowBuild {
        @Implementation
        protected static String getSerial() {
            throw new SecurityException("no access to the serial");
        }
    }

    @Test
    @Config(shadows = SerialRefused.class)
    public void contactUsOpensWhenTheSerialIsRefused() throws Exception {
        ContactRun.chinaDevice();
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity us = ContactRun.openFromChinaMain("Contact us");
        assertEquals(Build.MODEL, text(us, R.id.model_value));
        assertEquals("", text(us, R.id.sn_value));
    }
}
