package com.htc.guide.Repair;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.htc.guide.AppRunner;
import com.htc.guide.ContactRun;
import com.htc.guide.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The repair menu by region, its PDFs through the FileProvider and the status page. */
@RunWith(RobolectricTestRunner.class)
public class RepairPagesTest {

    private Path storage;

    @Before
    public void setUp() throws Exception {
        // Shared storage as on a phone: the public Downloads folder lies under it.
        storage = Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // Not closed: closing a provider's descriptor needs java.io opened to the test's module.
        return out.toByteArray();
    }

    private static ListView rows(Activity repair) {
        return (ListView) repair.findViewById(R.id.list);
    }

    @Test
    public void chinaWarrantyPdfOpensFromDownloadsThroughTheFileProvider() throws Exception {
        ContactRun.chinaDevice("System/region=3");
        Activity repair = ContactRun.openFromChinaMain("Repair service");
        assertTrue(repair instanceof RepairActivity);
        List<String> texts = AppRunner.texts(rows(repair));
        assertEquals("Warranty information", texts.get(0));
        assertEquals("Repair fees", texts.get(2));
        assertEquals(2, rows(repair).getCount());

        rows(repair).performItemClick(null, 0, 0);
        Intent view = ContactRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content://com.htc.guide.fileprovider/external_downloads/htc_warranty.pdf", view.getDataString());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION;
        assertEquals(flags, view.getFlags() & flags);

        byte[] asset = read(AppRunner.app().getAssets().open("htc_warranty.pdf"));
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "htc_warranty.pdf");
        assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));
        assertArrayEquals(asset, read(AppRunner.app().getContentResolver().openInputStream(view.getData())));
    }

    @Test
    public void hongKongGetsOnlyTheRepairStatusPageAndOtherRegionsNoRepairItem() throws Exception {
        ContactRun.chinaDevice("System/region=8");
        Activity repair = ContactRun.openFromChinaMain("Repair service");
        assertEquals(1, rows(repair).getCount());
        assertEquals("Repair status", AppRunner.texts(rows(repair)).get(0));
        rows(repair).performItemClick(null, 0, 0);
        assertEquals("https://repair-tracking.example/ViewTicket.aspx", ContactRun.nextStarted().getDataString());

        ContactRun.chinaDevice("System/region=6");
        Activity main = AppRunner.launch(AppRunner.launcherIntent());
        assertNull(ContactRun.tapGrid(main, "Repair service"));
    }
}
