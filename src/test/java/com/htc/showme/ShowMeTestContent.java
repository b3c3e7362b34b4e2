package com.htc.showme;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.htc.showme.update.DeploymentService;
import com.htc.showme.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Small Show Me content packages in the formats the app reads, and their deployment through the
 * app's own DeploymentService, as DownloadReceiver hands it a finished download.
 *
 * How-to and FAQ packages hold index.xml (one category, one section, the articles; article i is
 * a&lt;i&gt;.html, subject "subject&lt;i&gt;", topic tag TOPICS[i] when there is one) and the HTML pages.
 * Video packages hold showme.xml (video i: name "video&lt;i&gt;", stream id "yt:v&lt;i&gt;",
 * thumbnail t&lt;i&gt;.png, locale en_US) and the thumbnails.
 */
public final class ShowMeTestContent {

    /** Topic tags the bundled tips (res/xml/tips_2.xml) point at, given to the first articles. */
    public static final String[] TOPICS = {
            "topic_tag-connections_internet-data",
            "topic_tag-power-maximize_battery_life",
            "topic_tag-settings-quick_settings",
    };

    /** The deployType extra of each package kind (DeploymentService). */
    public static final int SHOWME = Constants.DEPLOY_TYPE_SHOWME;
    public static final int HOWTO = Constants.DEPLOY_TYPE_HOWTO;
    public static final int FAQ = Constants.DEPLOY_TYPE_FAQ;

    private ShowMeTestContent() {
    }

    /** Writes a zip with the given entries (name to bytes). */
    public static File zip(File zip, Map<String, byte[]> entries) throws Exception {
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(e.getKey()));
                out.write(e.getValue());
                out.closeEntry();
            }
        }
        return zip;
    }

    /** A how-to or FAQ package: index.xml with category, section and articles, plus their pages. */
    public static File articles(File zip, String category, String section, String... titles) throws Exception {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<index>\n");
        xml.append("<category title=\"").append(category).append("\" icon=\"c.png\">\n");
        xml.append("<section title=\"").append(section).append("\" icon=\"s.png\">\n");
        for (int i = 0; i < titles.length; i++) {
            String page = "a" + i + ".html";
            xml.append("<article title=\"").append(titles[i]).append("\" subject=\"subject").append(i)
                    .append(", other\" coverage=\"").append(i < TOPICS.length ? TOPICS[i] : "topic" + i)
                    .append("\" description=\"About ").append(titles[i]).append("\" keywords=\"")
                    .append(titles[i].toLowerCase()).append("\" ext_ref=\"").append(page).append("\"/>\n");
            entries.put(page, ("<html><body><h1>" + titles[i] + "</h1><p>Steps for " + titles[i]
                    + ".</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        xml.append("</section>\n</category>\n<disclaimer title=\"Disclaimer\"/>\n</index>\n");
        entries.put("index.xml", xml.toString().getBytes(StandardCharsets.UTF_8));
        return zip(zip, entries);
    }

    /** A video package: showme.xml with one video per title, plus a thumbnail each. */
    public static File videos(File zip, String... titles) throws Exception {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<videos>\n");
        for (int i = 0; i < titles.length; i++) {
            xml.append("<video tags=\"camera\" appfeat=\"subject").append(i).append("\" mobilethumbnail=\"t")
                    .append(i).append(".png\">\n<link lang=\"en_US\" mobilefile=\"http://127.0.0.1/v").append(i)
                    .append(".3gp\" mainfile=\"v").append(i).append("\" provider=\"yt\"/>\n<size>1000</size>\n<title>")
                    .append(titles[i]).append("</title>\n<description>Video about ").append(titles[i])
                    .append("</description>\n<name>video").append(i).append("</name>\n</video>\n");
            entries.put("t" + i + ".png", new byte[] {(byte) 0x89, 'P', 'N', 'G', (byte) i});
        }
        xml.append("</videos>\n");
        entries.put("showme.xml", xml.toString().getBytes(StandardCharsets.UTF_8));
        return zip(zip, entries);
    }

    /**
     * Deploys a package as after its download: the intent DownloadManager builds for it
     * (Utils.buildDeployIntent) handled by DeploymentService. The zip is deleted afterwards unless
     * it lies in .showme/.test, as the service does.
     */
    public static void deploy(File zip, int deployType) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // On a device the provider exists before any app code runs (its SQL constants need
        // Provider to initialize before Provider.Howto).
        RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.htc.showme/howto"), null, null, null, null).close();
        Intent intent = Utils.buildDeployIntent(zip.getAbsolutePath(), deployType);
        DeploymentService service = Robolectric.buildService(DeploymentService.class, intent).create().get();
        Method work = DeploymentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes and deploys a how-to, a FAQ and a video package: how-tos "Mobile data", "Battery
     * life", "Quick settings" (category "Connections", section "Internet"); FAQ "Why does it
     * restart?", "How do I reset?" (category "Questions", section "General"); videos "Take a
     * selfie", "Share a photo".
     */
    public static void deployAll() throws Exception {
        File dir = new File(Constants.TEMP_PATH);
        deploy(articles(new File(dir, "howto.zip"), "Connections", "Internet",
                "Mobile data", "Battery life", "Quick settings"), HOWTO);
        deploy(articles(new File(dir, "faq.zip"), "Questions", "General",
                "Why does it restart?", "How do I reset?"), FAQ);
        deploy(videos(new File(dir, "showme.zip"), "Take a selfie", "Share a photo"), SHOWME);
    }
}
