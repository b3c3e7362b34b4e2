package com.htc.guide.TroubleShoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.htc.guide.ChinaSense.ChinaSupportActivity;
import com.htc.guide.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TroubleCategoryGridTest {

    private static AdapterView<?> openGrid() {
        Activity support = TroublePages.show(TroublePages.intent(ChinaSupportActivity.class));
        Activity host = TroublePages.show(TroublePages.tap(support, "Troubleshooting"));
        return (AdapterView<?>) host.findViewById(R.id.grid_view);
    }

    @Test
    public void supportScreenOpensGridWhoseCellOpensTheCategoryList() throws Exception {
        TroublePages.device("china");
        AdapterView<?> grid = openGrid();
        assertEquals(Arrays.asList("Battery", "SIM card", "Phone calls", "Display", "Network", "Sound", "Camera",
                "Apps", "Bluetooth", "Phone issues"), TroublePages.rows(grid));
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ImageView icon = grid.getAdapter().getView(i, null, grid).findViewById(R.id.trouble_image);
            assertNotNull(icon.getDrawable());
        }

        Intent list = TroublePages.tap(grid, "Phone issues");
        assertEquals(TroubleListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(7, list.getIntExtra("category_id", -1));
        assertEquals("Phone issues", list.getStringExtra("category_title"));
        assertEquals(Arrays.asList("Phone gets hot", "Phone freezes or stops responding", "Phone runs slowly", "Phone restarts by itself"),
                TroublePages.rows(TroublePages.show(list)));
    }

    @Test
    public void uimPhoneAndNfcChangeTheCategoryTitles() throws Exception {
        TroublePages.device("china", "HTCHelp/HTCHelp_isShowUIM=true");
        shadowOf(TroublePages.telephony()).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        TroublePages.nfc(false);
        AdapterView<?> grid = openGrid();
        assertEquals("SIM/UIM card", TroublePages.rows(grid).get(1));
        assertEquals("Bluetooth and NFC", TroublePages.rows(grid).get(8));
    }
}
