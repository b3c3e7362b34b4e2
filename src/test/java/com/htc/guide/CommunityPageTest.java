package com.htc.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.htc.guide.util.HtcAccountHandler;
import com.htc.guide.util.ImageUtils.GetPathFromUri;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The e-shop and community web pages, sign-in from the page, no network, photo upload. */
@RunWith(RobolectricTestRunner.class)
public class CommunityPageTest {

    /** The page's file input, waiting for the chosen files. */
    static class PageFileInput implements ValueCallback<Uri[]> {
        Uri[] received;
        boolean answered;

        @Override
        public void onReceiveValue(Uri[] value) {
            received = value;
            answered = true;
        }
    }

    static class ImageInput extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return null; }
    }

    /** The system's media store, as far as the camera hand-off uses it: each scanned file gets its own entry. */
    public static class MediaStoreScanner extends ContentProvider {
        private final List<String> files = new ArrayList<>();

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            if (!files.contains(path)) {
                files.add(path);
            }
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM,
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.indexOf(path) + 1));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        ContactRun.chinaDevice();
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("storage"));
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static WebView page(Activity community) {
        return (WebView) community.findViewById(R.id.webView1);
    }

    private static void waitForSignIn() throws Exception {
        Field task = HtcAccountHandler.class.getDeclaredField("signInTask");
        task.setAccessible(true);
        ContactRun.waitFor(() -> ((AsyncTask<?, ?, ?>) task.get(HtcAccountHandler.getInstance(AppRunner.app())))
                .getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void eShopPageLoadsWithProgressAndAGuestCannotSignIn() throws Exception {
        CommunityActivity shop = (CommunityActivity) ContactRun.openFromChinaMain("Online shop");
        assertEquals("Online shop", AppRunner.texts(shop.getWindow().getDecorView()).get(1));
        WebView web = page(shop);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://shop.example/"));
        assertTrue(web.getSettings().getJavaScriptEnabled());

        ProgressBar bar = (ProgressBar) shop.findViewById(R.id.progressbar);
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(shop.mIsFirstOnePageFinished);

        // The page asks the app to sign in; with no HTC account there is no token to hand back.
        ((CommunityActivity.HtcHomeLoginInterface) shadowOf(web).getJavascriptInterface("HtcHomeLoginInterface")).loginRequest();
        AppRunner.idle();
        assertTrue(shop.mIsFromWebsite);
        waitForSignIn();
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        assertEquals("", shop.mToken);
    }

    @Test
    public void communityModeLoadsTheForumAndNoModeCloses() throws Exception {
        Activity main = AppRunner.launch(AppRunner.launcherIntent());
        com.htc.guide.util.HtcUtil.goToCommunityPage(main);
        Activity forum = AppRunner.launch(ContactRun.nextStarted());
        assertTrue(shadowOf(page(forum)).getLastLoadedUrl().startsWith("https://forum.example/"));

        Intent noMode = new Intent().setClassName(AppRunner.app(), CommunityActivity.class.getName());
        assertTrue(AppRunner.start(noMode).get().isFinishing());
    }

    @Test
    public void withoutNetworkTheNoNetworkDialogOffersSettings() throws Exception {
        CommunityActivity forum = (CommunityActivity) ContactRun.openFromChinaMain("Community");
        ConnectivityManager network = AppRunner.app().getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(null);
        ((CommunityActivity.HtcHomeLoginInterface) shadowOf(page(forum)).getJavascriptInterface("HtcHomeLoginInterface")).loginRequest();
        AppRunner.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // China Sense calls Wi-Fi WLAN.
        assertEquals("No network connection. Turn on WLAN or mobile data in Settings and try again.",
                shadowOf(dialog).getMessage().toString());
        AppRunner.answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(android.provider.Settings.ACTION_SETTINGS, ContactRun.nextStarted().getAction());

        // The main screen doesn't open the page at all without network.
        Activity main = AppRunner.launch(AppRunner.launcherIntent());
        assertNull(ContactRun.tapGrid(main, "Community"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static Intent choose(CommunityActivity forum, PageFileInput input) {
        WebView web = page(forum);
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, new ImageInput()));
        Intent chooser = shadowOf(forum).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Attach a picture", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        return chooser;
    }

    private static void photo(File file, int width, int height, String orientation) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
        exif.saveAttributes();
    }

    @Test
    public void cameraPhotoIsTurnedUprightAndHandedToThePage() throws Exception {
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName cameraApp = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(AppRunner.app().getPackageManager()).addActivityIfNotPresent(cameraApp);
        shadowOf(AppRunner.app().getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
        Robolectric.setupContentProvider(MediaStoreScanner.class, MediaStore.AUTHORITY);
        CommunityActivity forum = (CommunityActivity) ContactRun.openFromChinaMain("Community");
        PageFileInput input = new PageFileInput();
        Intent chooser = choose(forum, input);
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = forum.mCameraUri;

        // The camera writes a landscape picture of a phone held upright (EXIF: turn 90 degrees).
        File shot = new File(output.getPath());
        photo(shot, 40, 20, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        shadowOf(forum).receiveResult(chooser, Activity.RESULT_OK, null);
        ContactRun.waitFor(() -> input.answered);

        assertEquals(output, input.received[0]);
        BufferedImage upright = ImageIO.read(shot);
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        assertFalse(forum.mProgressDialog.isShowing());
    }

    @Test
    public void pickedPictureIsHandedToThePage() throws Exception {
        CommunityActivity forum = (CommunityActivity) ContactRun.openFromChinaMain("Community");
        // A cancelled pick answers the page with nothing, so it can open the chooser again.
        PageFileInput cancelled = new PageFileInput();
        shadowOf(forum).receiveResult(choose(forum, cancelled), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.answered);
        assertNull(cancelled.received);
        PageFileInput input = new PageFileInput();
        Intent chooser = choose(forum, input);
        File picked = File.createTempFile("picked", ".jpg");
        photo(picked, 30, 10, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
        shadowOf(forum).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ContactRun.waitFor(() -> input.answered);
        assertEquals(Uri.fromFile(picked), input.received[0]);
        assertEquals(30, ImageIO.read(picked).getWidth());
    }

    @Test
    public void downloadsDocumentWithAPathIdGivesNoPathInsteadOfFailing() throws Exception {
        // The phone's Downloads documents provider, whose ids may be "raw:" paths.
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        downloads.providerInfo.packageName = "com.android.providers.downloads";
        downloads.providerInfo.name = "DownloadStorageProvider";
        shadowOf(AppRunner.app().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        Uri picked = DocumentsContract.buildDocumentUri(downloads.providerInfo.authority,
                "raw:/storage/emulated/0/Download/photo.jpg");
        assertTrue(DocumentsContract.isDocumentUri(AppRunner.app(), picked));
        // What the community page's picked-photo task asks before rotating the picture.
        assertNull(GetPathFromUri.getRealPathFromUri(AppRunner.app(), picked));
    }
}
