package com.htc.guide.Diagnostic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.ListView;

import com.htc.guide.AppRunner;
import com.htc.guide.ChinaSense.ChinaSupportDetailActivity;
import com.htc.guide.R;
import com.htc.guide.widget.HelpGridItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tools grid of the China support screen and what each of its cells opens. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticToolsTest {

    private GridView grid;

    @Before
    public void setUp() throws Exception {
        AppRunner.device("china");
    }

    private List<String> openGrid() throws Exception {
        Activity support = AppRunner.start(ChinaSupportDetailActivity.creatTipsHelpIntent(AppRunner.app(),
                "help_diagnostics_tools")).get();
        grid = support.findViewById(R.id.grid_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            titles.add(((HelpGridItem.CategoryItem) grid.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    private Intent tap(int cell) {
        grid.performItemClick(null, cell, cell);
        return shadowOf(AppRunner.app()).getNextStartedActivity();
    }

    @Test
    public void eachCellOpensItsTool() throws Exception {
        assertEquals(Arrays.asList("Hardware tests", "Phone storage", "Power usage", "Data usage"), openGrid());

        Intent tests = tap(0);
        assertEquals(DiagnosticActivity.class.getName(), tests.getComponent().getClassName());
        assertNull(tests.getAction());
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, tap(1).getAction());
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, tap(2).getAction());
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
                tap(3).getComponent().getClassName());

        // The hardware tests open as the plain list, not the setup wizard's.
        Activity list = AppRunner.start(tests).get();
        assertEquals(9, ((ListView) list.findViewById(R.id.list)).getCount());
        assertNull(list.findViewById(R.id.suw_navbar_back));
        assertFalse(list.isFinishing());
    }

    @Test
    public void edgeSenseCellOnlyWithItsApp() throws Exception {
        PackageInfo edge = new PackageInfo();
        edge.packageName = "com.htc.sense.edgesensorservice";
        edge.applicationInfo = new ApplicationInfo();
        edge.applicationInfo.packageName = edge.packageName;
        shadowOf(AppRunner.app().getPackageManager()).installPackage(edge);
        assertEquals("Edge sensor", openGrid().get(4));
        assertEquals("com.htc.intent.action.edgesensor.SETTINGS", tap(4).getAction());

        Settings.Secure.putInt(AppRunner.app().getContentResolver(), "HtcEdgeSensor_SetupDone", 1);
        Settings.Secure.putInt(AppRunner.app().getContentResolver(), "HtcEdgeSensor_Enabled", 1);
        assertEquals("com.htc.intent.action.edgesensor.SETTINGS_SQUEEZE_FORCE_LEVEL", tap(4).getAction());
    }
}
