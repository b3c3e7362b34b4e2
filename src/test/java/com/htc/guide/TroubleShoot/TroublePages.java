package com.htc.guide.TroubleShoot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.BatteryManager;
import android.os.Binder;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Button;

import com.android.internal.telephony.ITelephony;
import com.htc.guide.AppRunner;
import com.htc.guide.R;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

/** Helpers of the troubleshooting tests: device state, opening screens, reading and tapping rows. */
final class TroublePages {

    private TroublePages() {
    }

    /**
     * A new device: its customization (extra "reader/key=value" lines on top of the named file),
     * with the app's cached device facts and util singletons of earlier tests dropped.
     */
    static void device(String name, String... extra) throws Exception {
        AppRunner.device(name);
        if (extra.length > 0) {
            File file = File.createTempFile("trouble", ".properties");
            file.deleteOnExit();
            try (FileWriter out = new FileWriter(file)) {
                for (String line : java.nio.file.Files.readAllLines(
                        new File("src/test/resources/start/" + name + ".properties").toPath())) {
                    out.write(line + "\n");
                }
                for (String line : extra) {
                    out.write(line + "\n");
                }
            }
            System.setProperty("htc.customization.file", file.getAbsolutePath());
        }
        for (String cls : new String[] {"HtcGuideContext", "util.BatteryUtil", "util.WifiUtil", "util.NFCUtil",
                "util.UsbUtil", "util.BTUtil", "util.VibrationUtil", "util.DisplayUtil", "util.StringUtil", "util.HtcUtil"}) {
            for (Field f : Class.forName("com.htc.guide." + cls).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    if (f.getType() == int.class && (f.getName().startsWith("m") || f.getName().endsWith("Cache")
                            || f.getName().equals("wifiStringMode"))) {
                        f.setInt(null, -1);
                    } else if (f.getType().getName().startsWith("com.htc")) {
                        f.set(null, null);
                    }
                }
            }
        }
    }

    /** The telephony service answers whether a card is in the slot, as the radio would. */
    static void simCard(boolean present) {
        final Binder binder = new Binder();
        ITelephony phone = (ITelephony) Proxy.newProxyInstance(ITelephony.class.getClassLoader(),
                new Class<?>[] {ITelephony.class}, (p, m, a) -> m.getName().equals("asBinder") ? binder
                        : m.getName().equals("hasIccCardUsingSlotIndex") ? present
                        : m.getReturnType() == boolean.class ? Boolean.FALSE
                        : m.getReturnType() == int.class ? 0 : null);
        binder.attachInterface(phone, ITelephony.class.getName());
        ShadowServiceManager.addBinderService("phone", ITelephony.class, phone);
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sITelephony", null);
        TelephonyManager tm = telephony();
        shadowOf(tm).setSimState(present ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
    }

    /** Drops the device state Robolectric keeps across tests: the telephony service, the Wi-Fi bars. */
    static void restore() {
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sITelephony", null);
        ShadowWifiManager.setSignalLevelInPercent(1f);
    }

    static TelephonyManager telephony() {
        return AppRunner.app().getSystemService(TelephonyManager.class);
    }

    /** The device has NFC hardware, switched on or off. */
    static void nfc(boolean enabled) {
        shadowOf(AppRunner.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        // The manager keeps the adapter it found when first asked: none, if the phone had no NFC then.
        NfcManager manager = AppRunner.app().getSystemService(NfcManager.class);
        ReflectionHelpers.setField(manager, "mAdapter", ReflectionHelpers.callStaticMethod(NfcAdapter.class,
                "getNfcAdapter", ReflectionHelpers.ClassParameter.from(Context.class, AppRunner.app())));
        shadowOf(manager.getDefaultAdapter()).setEnabled(enabled);
    }

    /** The phone has a software update screen (the updater's FOTA settings). */
    static void softwareUpdater() {
        ComponentName fota = new ComponentName("com.htc.updater", "com.htc.updater.FotaSetting");
        IntentFilter filter = new IntentFilter("com.htc.updater.FOTA_SETTING");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(AppRunner.app().getPackageManager()).addActivityIfNotPresent(fota);
        shadowOf(AppRunner.app().getPackageManager()).addIntentFilterForActivity(fota, filter);
    }

    /** The battery state the system keeps as a sticky broadcast. */
    static void battery(int status, int plugged) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, 50);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        AppRunner.app().sendStickyBroadcast(intent);
        AppRunner.idle();
    }

    static void broadcast(Intent intent) {
        AppRunner.app().sendBroadcast(intent);
        AppRunner.idle();
    }

    /** Opens the check page of this type in CheckInfoActivity, as a tap in the problem list does. */
    static Activity page(int type, String rowTitle) {
        Intent intent = new Intent();
        intent.setClassName(AppRunner.app(), CheckInfoActivity.class.getName());
        intent.putExtra("start_fragment", type);
        intent.putExtra("check_info_item_name", rowTitle);
        intent.putExtra("category_name", "Category");
        return show(intent);
    }

    /** Starts the activity an explicit intent names and brings it to the screen. */
    static Activity show(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(c, intent).setup().get();
            AppRunner.idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Intent intent(Class<?> cls) {
        return new Intent().setClassName(AppRunner.app(), cls.getName());
    }

    static AdapterView<?> list(Activity a) {
        return (AdapterView<?>) a.findViewById(R.id.list);
    }

    /** Each row as its adapter draws it: the texts of its views joined by " | ". */
    static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.join(" | ", AppRunner.texts(row(list, i))));
        }
        return out;
    }

    static List<String> rows(Activity a) {
        return rows(list(a));
    }

    /** The rows after the "Possible causes" heading: the explanation and the check rows. */
    static List<String> checks(Activity page) {
        List<String> rows = rows(page);
        return rows.subList(rows.indexOf("Possible causes") + 1, rows.size());
    }

    /** The check rows only. */
    static List<String> causes(Activity page) {
        List<String> rows = checks(page);
        return rows.subList(1, rows.size());
    }

    private static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static int find(AdapterView<?> list, String text, boolean tappable) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if ((!tappable || adapter.isEnabled(i)) && AppRunner.texts(row(list, i)).stream().anyMatch(t -> t.contains(text))) {
                return i;
            }
        }
        throw new AssertionError("No row " + text + " in " + rows(list));
    }

    /** Taps the tappable row showing the text; returns the intent of the activity it started, or null. */
    static Intent tap(AdapterView<?> list, String text) {
        int i = find(list, text, true);
        list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
        AppRunner.idle();
        return next();
    }

    static Intent tap(Activity a, String text) {
        return tap(list(a), text);
    }

    /** Presses the button with this text in a row; returns the intent of the activity it started. */
    static Intent press(Activity a, String text) {
        for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            row(list(a), i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                if (v instanceof Button) {
                    v.performClick();
                    AppRunner.idle();
                    return next();
                }
            }
        }
        throw new AssertionError("No button " + text + " in " + rows(a));
    }

    static Intent next() {
        return shadowOf(AppRunner.app()).getNextStartedActivity();
    }

    /** The message of the dialog showing now. */
    static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(true, d != null && d.isShowing());
        return shadowOf(d).getMessage().toString();
    }

    /** Presses a button of the dialog showing now; returns the intent of the activity it started. */
    static Intent answer(int which) {
        AppRunner.answerDialog(which);
        return next();
    }
}
