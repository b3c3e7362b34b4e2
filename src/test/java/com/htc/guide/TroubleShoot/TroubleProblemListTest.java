package com.htc.guide.TroubleShoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.htc.guide.AppRunner;
import com.htc.guide.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TroubleProblemListTest {

    private static Activity category(int id, String title) {
        return TroublePages.show(TroublePages.intent(TroubleListActivity.class)
                .putExtra("category_id", id).putExtra("category_title", title));
    }

    @Test
    public void problemRowOpensItsCheckPage() throws Exception {
        TroublePages.device("phone");
        Activity list = category(4, "Network");
        assertEquals(Arrays.asList("Cannot connect to Wi-Fi", "Cannot connect to mobile data",
                "Network disconnects when the screen is off"), TroublePages.rows(list));
        assertTrue(AppRunner.texts(list.getWindow().getDecorView()).contains("Network"));

        Intent check = TroublePages.tap(list, "mobile data");
        assertEquals(CheckInfoActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(12, check.getIntExtra("start_fragment", -1));
        assertEquals("Cannot connect to mobile data", check.getStringExtra("check_info_item_name"));
        assertEquals("Network", check.getStringExtra("category_name"));
        Activity page = TroublePages.show(check);
        assertEquals("Cannot connect to mobile data", TroublePages.rows(page).get(0));
        assertTrue(AppRunner.texts(page.getWindow().getDecorView()).contains("Network"));
    }

    @Test
    public void nfcAndSlowTouchRowsFollowTheSenseVersionAndNfc() throws Exception {
        // a new Sense phone without NFC drops both rows
        TroublePages.device("phone");
        assertEquals(Arrays.asList("Cannot pair or connect with Bluetooth"), TroublePages.rows(category(9, "Bluetooth")));
        List<String> display = TroublePages.rows(category(3, "Display"));
        assertEquals(4, display.size());
        assertTrue(!display.contains("Touch screen responds slowly"));

        // an old Sense phone with NFC lists them
        TroublePages.device("phone", "System/sense_version=7.0");
        TroublePages.nfc(true);
        assertEquals(Arrays.asList("Cannot pair or connect with Bluetooth", "NFC does not work"),
                TroublePages.rows(category(9, "Bluetooth and NFC")));
        assertEquals("Touch screen responds slowly", TroublePages.rows(category(3, "Display")).get(3));
    }

    @Test
    public void unknownCheckTypeShowsTheSetupToast() throws Exception {
        TroublePages.device("phone");
        Activity page = TroublePages.page(25, "Unknown");
        assertEquals("Fragment setup error", ShadowToast.getTextOfLatestToast());
        assertNull(page.findViewById(R.id.list));
    }
}
