package com.htc.guide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.htc.guide.util.HtcAccountHandler;
import com.htc.guide.util.HtcAccountHelper;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.LocationUtil;
import com.htc.guide.widget.HelpGridItem;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Test helpers for the contact, repair, community and push tests: a device customization written
 * for the test, the China main screen's grid, links in texts, and waiting for worker threads.
 */
public final class ContactRun {

    private ContactRun() {
    }

    /**
     * A China Sense device with the given extra customization lines (e.g. "System/region=3"); the
     * app's cached customization values and its account and location singletons start afresh.
     */
    public static void chinaDevice(String... lines) throws Exception {
        AppRunner.device("china");
        StringBuilder values = new StringBuilder("System/sense_version=10.0\nSystem/support_china_sense_feature=true\n");
        for (String line : lines) {
            values.append(line).append('\n');
        }
        File file = File.createTempFile("device", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), values.toString().getBytes("UTF-8"));
        System.setProperty("htc.customization.file", file.getAbsolutePath());
        // These singletons keep the application (and its services) of the test that made them.
        clearStatic(HtcAccountHandler.class, "instance", null);
        clearStatic(HtcAccountHelper.class, "instance", null);
        clearStatic(LocationUtil.class, "instance", null);
        clearStatic(HtcUtil.class, "helpRecommendIdCache", -1);
    }

    private static void clearStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static Intent nextStarted() {
        return shadowOf(AppRunner.app()).getNextStartedActivity();
    }

    /** Taps the China main screen's grid item with this label and returns the intent it started. */
    public static Intent tapGrid(Activity main, String label) {
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.grid_view);
        ListAdapter adapter = (ListAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((HelpGridItem.ChinaHomeItem) adapter.getItem(i)).getTitle().equals(label)) {
                grid.performItemClick(null, i, adapter.getItemId(i));
                return nextStarted();
            }
        }
        return null;
    }

    /** Opens the China main screen, taps the item and shows the screen it opens. */
    public static Activity openFromChinaMain(String label) throws Exception {
        Activity main = AppRunner.launch(AppRunner.launcherIntent());
        return AppRunner.launch(tapGrid(main, label));
    }

    /** Taps the link covering this text inside the text view. */
    public static void tapLink(TextView view, String linkText) {
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(linkText);
        ClickableSpan[] spans = text.getSpans(at, at + linkText.length(), ClickableSpan.class);
        if (at < 0 || spans.length == 0) {
            throw new AssertionError("no link \"" + linkText + "\" in " + text);
        }
        spans[0].onClick(view);
        AppRunner.idle();
    }

    /** Runs the main looper until the condition holds (worker threads post their results there). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            AppRunner.idle();
        }
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }
}
