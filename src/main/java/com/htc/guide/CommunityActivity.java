/*
 * Shows a shop or forum web page, picked by an int intent extra, in a WebView and signs that page
 * in by running its JavaScript login function with an account token. Token callbacks (tokenReady,
 * signInFinish) and calls from the page through an injected bridge object all lead to doSSO, whose
 * flags decide how often loginByToken is evaluated. Failures reported by the page as JSON may
 * start a new sign-in, which then forces another SSO. It also serves the page's image picker:
 * onActivityResult takes a camera or gallery Uri and starts worker threads, and rotatePhoto turns
 * an image upright from its EXIF orientation, rewrites it as JPEG and posts the new file Uri to a
 * handler.
 */
package com.htc.guide;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.htc.guide.util.HtcAccountUtil;
import com.htc.lib1.cc.app.HtcProgressDialog;
import com.htc.lib1.cc.widget.HtcProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Overrides the sign-in monitor base's permission lists and its token, sign-in, logout and profile
 * callbacks; the fields below hold the state these callbacks share.
 */
public class CommunityActivity extends SignInMonitorBaseActivity {

    /**
     * Intent extra read both in onCreate and in getActionBarTitle; when it is absent it defaults
     * to LAUNCH_MODE_INVALID, and onCreate then finishes the activity.
     */
    public static final String KEY_LAUNCH_MODE = "community_page";
    public static final int LAUNCH_MODE_INVALID = 0;
    public static final int LAUNCH_MODE_ESHOP = 1;
    public static final int LAUNCH_MODE_COMMUNITY = 2;

    private final String ESHOP_LINK = "https://shop.example/mall/zh-CN/store/allCategories?ntype=ecshop&source=apphome";
    private final String BBS_LINK = "https://forum.example/cn/index.html?source=apphome";

    private WebView mWebview;
    /**
     * Pending callback of the page's file chooser; onActivityResult handles request code 1 only
     * while this is non-null, and clears it after answering null.
     */
    ValueCallback<Uri[]> mFilePathCallback;
    /**
     * File Uri that getCameraIntent creates for the camera to write into; it is used when the
     * camera returns RESULT_OK with no data intent.
     */
    Uri mCameraUri = null;
    private int mMode = LAUNCH_MODE_INVALID;
    private String mUrl = null;
    /**
     * Bound to the thread that builds the activity, the main thread, so bridge calls that arrive
     * on a WebView background thread are moved back onto it.
     */
    final Handler myHandler = new Handler();
    /**
     * Starts empty and is replaced only by the non-empty tokens passed to tokenReady or
     * signInFinish.
     */
    String mToken = "";
    private boolean mIsTokenReady = false;
    /**
     * Set after the first automatic loginByToken, so that later doSSO calls skip that branch; it
     * is never reset here.
     */
    private boolean mIsAlreadyDoSSO = false;
    /**
     * When true and the first SSO is done, doSSO evaluates loginByToken once more and then clears
     * this flag.
     */
    boolean mIsFromWebsite = false;
    /**
     * doSSO runs its first SSO only when this is true.
     */
    boolean mIsFirstOnePageFinished = false;
    /**
     * Set in onPause, so the logout check in onResume skips the first resume after creation.
     */
    private boolean mIsBackFromPause = false;
    /**
     * Checked together with the account state in onResume; when the account was signed out while
     * the page was logged in, the page is logged out too.
     */
    boolean mHasLogin = false;
    /**
     * Set when the server reports expired authentication; signInFinish then forces an SSO and
     * clears it.
     */
    private boolean mIsExpired = false;
    HtcProgressDialog mProgressDialog = null;
    Context mContext = this;
    private LinearLayout mLinearLayout;
    /**
     * Gallery Uri kept in a field so that RotateTakenPhotoTask, started on its own thread, can
     * reach it through the activity.
     */
    Uri mTakenUri = null;
    /**
     * Uri array built in onActivityResult; null means the chooser gets no file.
     */
    Uri[] results = null;

    /**
     * createImageFile writes into the public Pictures directory, so write access to external
     * storage is both required and desired.
     */
    private static String[] RequiredPermission = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static String[] DesiredPermission = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected String[] getRequiredPermissions() {
        return RequiredPermission;
    }

    @Override
    protected String[] getDesiredPermissions() {
        return DesiredPermission;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.specific_social_community);
        setWindowBkg(0);

        Intent it = getIntent();
        if (it != null) {
            mMode = it.getIntExtra(KEY_LAUNCH_MODE, LAUNCH_MODE_INVALID);
        }

        // A missing or zero launch-mode extra closes the activity.
        if (mMode == LAUNCH_MODE_INVALID) {
            Log.w("CommunityActivity_LOg", "launch mode is invalid.");
            finish();
        }

        // Without a network nothing is set up and mWebview stays null, which is why later methods
        // check it for null.
        if (isNetworkConnected()) {

            // When signed in, requestToken asks for a token, and the answer comes back through
            // tokenReady.
            if (isAccountSignIn()) {
                requestToken(false, mToken);
            }
            setUpWebView();

        }

    }

    /**
     * Reads the intent extra rather than mMode, so the title does not depend on onCreate having
     * run; modes 1 and 2 give the shop and community titles, and any other value gives the app
     * name.
     */
    @Override
    protected String getActionBarTitle() {

        int lunchMode = LAUNCH_MODE_INVALID;
        Intent it = getIntent();
        if (it != null) {
            lunchMode = it.getIntExtra(KEY_LAUNCH_MODE, LAUNCH_MODE_INVALID);
        }

        if (lunchMode == LAUNCH_MODE_ESHOP) {
            return getString(R.string.csense_item_htc_shop);
        } else if (lunchMode == LAUNCH_MODE_COMMUNITY) {
            return getString(R.string.csense_item_htc_community);
        } else {
            return getString(R.string.app_name);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Acts only after a pause, and only when the account is now signed out but the page had
        // logged in: the page is logged out and both flags are cleared. If the account is still
        // signed in, mIsBackFromPause stays true.
        if (mIsBackFromPause) {
            if (!isAccountSignIn() && mHasLogin) {
                evaluateLogOutJavascript();
                mIsBackFromPause = false;
                mHasLogin = false;
            }
        }

        // Pauses and resumes the WebView's work together with the activity.
        if (mWebview != null) {
            mWebview.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsBackFromPause = true;
        if (mWebview != null) {
            mWebview.onPause();
        }
    }

    /**
     * Mode 1 maps to the shop link and mode 2 to the forum link, and the result is kept in mUrl;
     * mode 0 gives an empty string.
     */
    private String getUrl() {

        if (mMode == LAUNCH_MODE_INVALID) {
            return "";
        }

        if (mMode == LAUNCH_MODE_ESHOP) {
            mUrl = ESHOP_LINK;
        }

        if (mMode == LAUNCH_MODE_COMMUNITY) {
            mUrl = BBS_LINK;
        }

        return mUrl;
    }

    private void setUpWebView() {
        // Removes the cookies from any earlier session before the page loads; the removal is
        // asynchronous and reports back to CookieRemoveCallback.
        clearCookie();
        HtcProgressBar bar = (HtcProgressBar) findViewById(R.id.progressbar);
        mLinearLayout = (LinearLayout) findViewById(R.id.content);
        mWebview = (WebView) findViewById(R.id.webView1);
        HtcHomeLoginInterface mInterface = new HtcHomeLoginInterface(
                CommunityActivity.this);
        mWebview.getSettings().setAppCacheEnabled(true);
        mWebview.getSettings().setCacheMode(
                WebSettings.LOAD_DEFAULT);
        mWebview.getSettings().setJavaScriptEnabled(true);
        // The bridge is added before loadUrl because an injected object appears only in pages
        // loaded after it is added; the page calls loginRequest, logoutRequest and loginFail on
        // it.
        mWebview.addJavascriptInterface(mInterface, "HtcHomeLoginInterface");
        // The chrome client and the view client share the same progress bar.
        mWebview.setWebChromeClient(new CommunityChromeClient(CommunityActivity.this, bar));
        mWebview.setWebViewClient(new CommunityWebViewClient(CommunityActivity.this, bar));

        mWebview.loadUrl(getUrl());
    }

    /**
     * An empty token marks the token as not ready but keeps the old mToken; a valid token is
     * stored and a non-forced SSO is tried.
     */
    @Override
    protected void tokenReady(String token) {

        Log.d("CommunityActivity_LOg", "tokenReady");
        if (TextUtils.isEmpty(token)) {
            mIsTokenReady = false;
            Log.d("CommunityActivity_LOg", "can not get valid token");
        } else {
            mIsTokenReady = true;
            mToken = token;
            doSSO(false);
        }
    }

    /**
     * Unlike tokenReady, an empty token here leaves mIsTokenReady as it was. After a sign-in that
     * an expired-auth failure started, SSO is forced, because the first-time branch in doSSO has
     * already been used.
     */
    @Override
    protected void signInFinish(String token) {

        Log.v("CommunityActivity_LOg", "signInFinish");
        if (TextUtils.isEmpty(token)) {
            Log.d("CommunityActivity_LOg", "can not get valid token");
        } else {
            mIsTokenReady = true;
            mToken = token;
            if (mIsExpired) {
                doSSO(true);
                mIsExpired = false;
            } else {
                doSSO(false);
            }
        }
    }

    @Override
    protected void signInFail() {
        Log.v("CommunityActivity_LOg", "signInFail.");
    }

    @Override
    protected void logOutFinish() {
        Log.v("CommunityActivity_LOg", "logOutFinish.");
    }

    @Override
    protected void profileReady(String info) {

    }

    /**
     * Can evaluate loginByToken up to three times in one call. Example: the token is ready, the
     * first page has finished, no SSO has been done yet, and forceSSO and mIsFromWebsite are both
     * true; the first block runs and sets mIsAlreadyDoSSO, the force block runs, and then the
     * website block runs because the flag is now set.
     */
    final void doSSO(boolean forceSSO) {
        Log.v("CommunityActivity_LOg", "doSSO mIsTokenReady is: " + mIsTokenReady
                + " >>mIsFirstOnePageFinished is :" + mIsFirstOnePageFinished
                + " >> mIsAlreadyDoSSO :" + mIsAlreadyDoSSO);

        // Nothing is queued while no token is present; SSO happens only when a later token
        // callback calls doSSO again.
        if (!mIsTokenReady) {
            return;
        }

        if (!mIsAlreadyDoSSO && mIsFirstOnePageFinished) {
            Log.v("CommunityActivity_LOg", "doSSO first time SSO");
            evaluateLoginBytokenJavascript(mToken);
            mIsAlreadyDoSSO = true;
        }

        if (forceSSO) {
            Log.v("CommunityActivity_LOg", "doSSO forceSSO");
            evaluateLoginBytokenJavascript(mToken);
        }

        if (mIsFromWebsite && mIsAlreadyDoSSO) {
            Log.d("CommunityActivity_LOg", "doSSO request from website");
            evaluateLoginBytokenJavascript(mToken);
            mIsFromWebsite = false;
        }

    }

    /**
     * Expects JSON that holds an error code string which parses as an int, plus an error string.
     * Anything else, such as text that is not JSON, a missing key or a code that is not numeric,
     * is caught and only logged.
     */
    final void handleSSOFail(String errorString) {

        try {

            JSONObject jsonObject = new JSONObject(errorString);
            int error_code = Integer.parseInt(jsonObject.getString(HtcAccountUtil.KEY_ERROR_CODE));
            String error_string = jsonObject.getString(HtcAccountUtil.KEY_ERROR_STRING);
            Log.w("CommunityActivity_LOg", "error_code is :" + error_code);
            Log.w("CommunityActivity_LOg", "error_string is :" + error_string);

            // Expired authentication starts a sign-in, and its signInFinish later forces the SSO
            // because mIsExpired is set; malformed and all other codes only show a toast.
            if (error_code == HtcAccountUtil.INDEX_ERROR_CODE_AUTH_EXPIRED) {
                mIsExpired = true;
                requestSignIn(true, mToken);
            } else if (error_code == HtcAccountUtil.INDEX_ERROR_CODE_MALFORMED) {
                Log.w("CommunityActivity_LOg", "malformed login");
                Toast.makeText(CommunityActivity.this, "malformed login!", Toast.LENGTH_SHORT).show();
            } else {
                Log.w("CommunityActivity_LOg", "unknow fail.");
                Toast.makeText(CommunityActivity.this, "unknow fail!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Log.e("CommunityActivity_LOg", "handleSSOFail Exception" + e);
        }
    }

    public class HtcHomeLoginInterface {

        final CommunityActivity activity = CommunityActivity.this;
        Context mContext;

        HtcHomeLoginInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void loginRequest() {
            myHandler.post(new LoginRequestTask(this));

        }

        @JavascriptInterface
        public void logoutRequest() {
            myHandler.post(new LogoutRequestTask(this));
        }

        @JavascriptInterface
        public void loginFail(String errorString) {
            Log.v("CommunityActivity_LOg", "server loginFail errorCode is :" + errorString);
            // The error text from the page goes to SsoFailTask unchanged.
            myHandler.post(new SsoFailTask(this, errorString));
        }

    }

    /**
     * JSONObject.quote wraps the token in double quotes and escapes it. Example: the token ab"c
     * becomes "ab\"c", so the page runs loginByToken("ab\"c") and does not break the script. The
     * result goes to LoginTokenCallback.
     */
    private void evaluateLoginBytokenJavascript(String token) {

        if (mWebview != null) {
            Log.v("CommunityActivity_LOg", "evaluate LoginBytoken ==>");
            debug.securityLog("CommunityActivity_LOg", "loginByToken token is : " + token);
            // Quote the token so it is passed as a JavaScript string literal
            String evaluate = "loginByToken(" + JSONObject.quote(token) + ")";
            mWebview.evaluateJavascript(evaluate, new LoginTokenCallback(this));
        }
    }

    private void evaluateLogOutJavascript() {

        if (mWebview != null) {
            Log.v("CommunityActivity_LOg", "evaluate LogOut Javascript ");
            // Runs the page's logout function; evaluateJavascript is asynchronous and returns its
            // result to LogoutCallback.
            mWebview.evaluateJavascript("logoutHtcAccount()", new LogoutCallback(this));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((mWebview != null)) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
                mWebview.goBack();
                return true;
            }
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    private void clearCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(new CookieRemoveCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v("CommunityActivity_LOg", "onDestroy");

        // The page is stopped and blanked and the view is detached from its parent before
        // destroy(), so the WebView is no longer in the view tree when it is destroyed.
        if (mWebview != null) {
            mWebview.stopLoading();
            mWebview.clearHistory();
            mWebview.loadUrl("about:blank");
            if (mLinearLayout != null) {
                mLinearLayout.removeView(mWebview);
            }
            mWebview.removeAllViews();
            mWebview.destroy();
        }

        // Closes a rotation progress dialog that is still showing, so it does not outlive the
        // activity's window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("CommunityActivity_LOg", "onActivityResult mCameraUri = " + mCameraUri
                    + ", requestCode = " + requestCode
                    + ", resultCode = " + resultCode
                    + ", data = " + data
                    + " , mFilePathCallback = " + mFilePathCallback);
        // Request code 1 is the page's image chooser; other codes go to the base class.
        if (requestCode == 1 && mFilePathCallback != null) {

            results = null;

            if (resultCode == Activity.RESULT_OK) {

                // A camera capture returns RESULT_OK with no data intent, so the Uri prepared in
                // getCameraIntent is used; a gallery pick carries its Uri in the data string.
                if (data == null) {

                    if (mCameraUri != null) {

                        results = new Uri[] {mCameraUri};
                        Log.e("CommunityActivity_LOg", "results = "+ results);
                        // Rotation runs on a new thread so that image decoding is kept off the
                        // main thread.
                        Thread thread = new Thread(new RotateCameraPhotoTask(this));
                        thread.start();
                    }
                } else {
                    String dataString1 = data.getDataString();
                    Log.d("CommunityActivity_LOg", "results dataString1= " + dataString1);

                    if (dataString1 != null) {
                        results = new Uri[] {Uri.parse(dataString1)};
                        Log.d("CommunityActivity_LOg", "else Uri[] results  = " + results);

                        mTakenUri = results[0];
                        Log.d("CommunityActivity_LOg", "else Uri mTakenUri= " + mTakenUri);
                       Thread thread = new Thread(new RotateTakenPhotoTask(this));
                       thread.start();
                    }
                }
            }
            // A cancelled or empty pick answers the page with nothing, so it can open the chooser again.
            if (results == null) {
                // When results is set, mFilePathCallback is not answered here and stays pending
                // after this method returns; a RESULT_OK with a null data string also ends up
                // here.
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Needs at least one Uri with a file path in data. The new Handler is bound to the caller's
     * Looper, so on a thread without one its constructor throws. A modal, non-cancelable progress
     * dialog shows while PhotoFileWaitTask runs, and the cancel listener gets the same handler and
     * task.
     */
    final void waitImageFinish(Uri[] data) {
        File file = new File(data[0].getPath());
        Handler handler = new Handler();
        long currTime = System.currentTimeMillis();
        PhotoFileWaitTask photoFileWaitTask = new PhotoFileWaitTask(this, file, data, currTime, handler);

        handler.post(photoFileWaitTask);
        mProgressDialog = new HtcProgressDialog(CommunityActivity.this);
        mProgressDialog.setMessage(getText(R.string.st_processing));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setOnCancelListener(new CommunityCancelListener(this, handler, photoFileWaitTask));
        mProgressDialog.show();
    }

    /**
     * Returns null if the photo file cannot be created. If no camera app resolves, the intent is
     * returned without EXTRA_OUTPUT and mCameraUri is left unchanged.
     */
    final Intent getCameraIntent() {
        // Determine Uri of camera image to  save.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.e("CommunityActivity_LOg", "Unable to create Image File", ex);
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                mCameraUri = Uri.fromFile(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                Log.d("CommunityActivity_LOg", "imageUri = " + mCameraUri);
            } else {
                takePictureIntent = null;
            }
        }

        return takePictureIntent;
    }

    /**
     * Limits the chooser to openable content of any image type.
     */
    final Intent getContentSelectionIntent() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        return i;
    }

    /**
     * The name is "JPEG_" plus a local yyyyMMdd_HHmmss timestamp and "_", and createTempFile then
     * adds random characters and ".jpg", so two photos taken in the same second do not collide.
     * The mkdirs result is not checked; an unusable directory makes createTempFile throw
     * IOException, which getCameraIntent catches.
     */
    private File createImageFile() throws IOException {
        Context context = getApplicationContext();
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File imageFile = File.createTempFile(imageFileName, /* prefix */
                ".jpg" /* suffix */, storageDir /* directory */);

        Log.d("CommunityActivity_LOg", "createImageFile imageFile = " + imageFile.toString());

        return imageFile;
    }

    /**
     * Tags the message that rotatePhoto posts; mHandler is created with the activity and so runs
     * on the main thread.
     */
    private final int MSG_PICTURE_ROTATE = 0x00010001;
    private Handler mHandler = new CommunityImageHandler(this);

    /**
     * A Uri with no scheme or a file scheme gives its path, and a content Uri gives the _data
     * column of the first row. Any other scheme, a null cursor, no rows or a missing column gives
     * null, and the cursor is always closed after use.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context
                    .getContentResolver()
                    .query(uri, new String[] {
                            MediaStore.Images.ImageColumns.DATA
                    },
                            null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Only the 90, 180 and 270 rotation tags are mapped; normal, flipped, transposed or missing
     * orientations and unreadable files all give 0.
     */
    private int getBitmapDegree(String photoFilePath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(photoFilePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Overwrites the given file with quality-100 JPEG and returns the same File object. The size
     * uses integer division in MiB: 4,194,303 bytes gives 4095 and then 3, so the file is kept,
     * while 5,000,000 bytes gives 4882 and then 4, so a second stream rewrites the file at quality
     * 50. Stream errors are only printed.
     */
    private File saveImageToGallery(File file, Bitmap bmp) {
        FileOutputStream fos = null;
        FileOutputStream fos1 = null;
        try {
            Log.d("CommunityActivity_LOg", "go  saveImageToGallery");
            Log.d("CommunityActivity_LOg", "FileOutputStream-----file=" + file.getAbsolutePath());

            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            float mSize = file.length() / 1024 / 1024;
            Log.d("CommunityActivity_LOg", "file mSize = " + mSize);
            if (mSize >= 4) {
                try {
                    fos1 = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos1);
                    Log.d("CommunityActivity_LOg", "compress file mSize = " + file.length());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                catch (IOException io) {
                    io.printStackTrace();
                }

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException io) {
            io.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                if (fos1 != null) {
                    fos1.flush();
                    fos1.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * createBitmap applies the rotation matrix to a copy, so for 90 or 270 degrees the width and
     * height swap; for example, 4000x3000 becomes 3000x4000. A null input gives null.
     */
    private Bitmap rotateBitmap(Bitmap origin, float alpha) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        return newBM;
    }

    /**
     * A file that does not decode produces no message, so nothing is posted. Otherwise the decoded
     * bitmap is turned upright if EXIF asks for it, written back over the same file, and its file
     * Uri is sent to mHandler; the second EXIF read of the rewritten file is only logged. The
     * bitmap is recycled after sending, because the message carries the Uri and not the bitmap.
     */
    final void rotatePhoto(String photoFilePath) {
        Bitmap nBitmap = BitmapFactory.decodeFile(photoFilePath);
        if (nBitmap != null) {
            Log.d("CommunityActivity_LOg", "nBitmap  nBitmap1= " + nBitmap);
            int mDegree = getBitmapDegree(photoFilePath);
            Log.d("CommunityActivity_LOg", "nBitmap  mDegree= " + mDegree);
            if (mDegree > 0) {
                nBitmap = rotateBitmap(nBitmap, mDegree);
            }
            Log.d("CommunityActivity_LOg", "nBitmap  nBitmap2= " + nBitmap);
            File mFile = saveImageToGallery(new File(photoFilePath), nBitmap);
            Log.d("CommunityActivity_LOg", "nBitmap  mFile= " + mFile.getAbsolutePath());
            Uri uri = Uri.fromFile(mFile);
            Log.d("CommunityActivity_LOg", "nBitmap  uri= " + uri);
            int Degree = getBitmapDegree(mFile.getPath());
            Log.e("CommunityActivity_LOg", "===" + mFile.getPath());
            Log.e("CommunityActivity_LOg", "Bitmap result mDegree= " + Degree);
            Message msg = new Message();
            msg.what = MSG_PICTURE_ROTATE;
            msg.obj = uri;
            mHandler.sendMessage(msg);
            Log.d("CommunityActivity_LOg", "sendMessage");
            nBitmap.recycle();
        }
    }

    /**
     * Handles media-provider document Uris and file Uris only; any other Uri, including a plain
     * MediaStore content Uri, gives null. Example: document id "image:42" selects the external
     * images table with _id=? and the argument "42". Types other than image, video or audio leave
     * contentUri null.
     */
    public static String getImageAbsolutePath(Context context, Uri imageUri) {
        if (context == null || imageUri == null) {
            return null;
        }
        Log.e("CommunityActivity_LOg", "getImageAbsolutePath 1");
        if (isMediaDocument(imageUri)) {
            String docId = DocumentsContract.getDocumentId(imageUri);
            String[] split = docId.split(":");
            String type = split[0];
            Uri contentUri = null;
            if ("image".equals(type)) {
                Log.e("CommunityActivity_LOg", "getImageAbsolutePath 2-1-1");
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(type)) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            final String selection = "_id=?";
            final String[] selectionArgs = new String[] {
                split[1]
            };
            Log.e("CommunityActivity_LOg", "getImageAbsolutePath 2" + type);
            return getDataColumn(context, contentUri, selection, selectionArgs);
        } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            Log.e("CommunityActivity_LOg", "getImageAbsolutePath 3");
            return imageUri.getPath();
        }
        return null;
    }

    /**
     * Get the value of the data column for this Uri. This is useful for
     * MediaStore Uris, and other file-based ContentProviders.
     *
     * @param context The context.
     * @param uri The Uri to query.
     * @param selection (Optional) Filter used in the query.
     * @param selectionArgs (Optional) Selection arguments used in the query.
     * @return The value of the _data column, which is typically a file path.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {

        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {
                column
        };

        // The finally block closes the cursor even on the early returns. getColumnIndexOrThrow
        // throws if the column is absent, and that exception reaches the caller.
        try {
            Log.e("CommunityActivity_LOg", "getDataColumn 1");
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                Log.e("CommunityActivity_LOg", "getDataColumn 2");
                int column_index = cursor.getColumnIndexOrThrow(column);
                Log.e("CommunityActivity_LOg", "getDataColumn 3" + column_index);

                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    public static boolean isMediaDocument(Uri uri) {
        // A null uri throws NullPointerException at this log line; getImageAbsolutePath checks for
        // null before calling.
        Log.e("CommunityActivity_LOg", "isMediaDocument --" + uri.getAuthority());
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

}
