/*
 * Base activity that applies the theme and HTC font scale, builds a layered window background and
 * runs a queued runtime-permission flow. onCreate loads drawables before theme setup and returns
 * early if the permission screen was launched. setWindowBkg builds the LayerDrawable that
 * switchBkg, switchHomeBkg and switchChinaHomeBkg later edit by layer id; until it runs, those
 * methods do nothing. handleRequestPermission queues a task per request code and asks the system.
 * onRequestPermissionsResult removes that task, runs it when everything was granted, and clears
 * the requesting flag.
 */
package com.htc.guide.widget.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.htc.guide.R;
import com.htc.guide.debug;
import com.htc.guide.permission.RequestPermissionsActivity;
import com.htc.guide.permission.RequestPermissionsActivityBase;
import com.htc.guide.util.HtcAssetUtil;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.RequestPermissionUtil;
import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.lib1.cc.widget.HtcOverlapLayout;
import com.htc.lib1.theme.NavBarColorUtil;
import com.htc.lib1.theme.ThemeFileUtil;
import com.htc.lib2.configuration.HtcWrapConfiguration;
import com.htc.showme.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.LinkedList;

public abstract class HtcActivity extends Activity implements RequestPermissionUtil.RuntimePermissionHelper {
    private static final String TAG_LOG = "HtcActivity_Log";

    /**
     * Static, so every instance shares it; holds the font scale recorded by setHtcFontScale, which
     * checkReCreate compares against on resume, and is 0 until the first recording.
     */
    private static float mHtcFontscale = 0;
    private Drawable mAppBkgDrawable;
    private int mChinaPhotoMaskColor;
    private Drawable mHomeBkgDrawable;
    /**
     * Tracks which drawable sits in layer 998 so switchHomeBkg can skip redundant swaps; starts at
     * the app background, matching what setWindowBkg installs.
     */
    private int mCurrentBkgIndex = INDEX_BKG_APP;
    /**
     * One flag per group index; checkBoundary allows only 0 and 1, and handleRequestPermission
     * passes its request code as the group, so other codes are never marked as in progress.
     */
    private boolean[] mIsRequestingPermission = new boolean[2];
    /**
     * FIFO of tasks per request code: addPendingPermissionTask appends and
     * onRequestPermissionsResult removes from the front, one per result.
     */
    private ArrayMap<Integer, LinkedList<RequestPermissionUtil.PendingPermissionTask>> mPendingPermissionMap
            = new ArrayMap<Integer, LinkedList<RequestPermissionUtil.PendingPermissionTask>>();

    private ThemeFileUtil.FileCallback mThemeCallBack = new ThemeCompletedCallback(this);

    /**
     * Read and cleared by checkReCreate, which turns a pending theme change into a posted recreate
     * task.
     */
    boolean mIsThemeChanged = false;
    protected final static int INDEX_BKG_APP = 0;
    protected final static int INDEX_BKG_HOME = 1;
    protected final static int INDEX_BKG_CHINA_HOME = 2;
    HtcCommonUtil.ThemeChangeObserver mThemeChangeObserver = new ThemeChangeFlagObserver(this);

    private LayerDrawable mWindowBkg = null;
    private ColorDrawable mColorDrawable = null;
    private Drawable mTextureDrawable = null;
    private ColorDrawable mChinaPhotoBkg = null;

    /**
     * True once the rationale notice was shown; a later denial with "never ask again" then shows a
     * toast instead of the settings dialog, and that branch resets the flag.
     */
    private boolean mSecondPermissionDialog = false;

    protected String[] getRequiredPermissions() {
        return null;
    }

    protected String[] getDesiredPermissions() {
        return null;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
        HtcCommonUtil.initTheme(this, 0);
        HtcCommonUtil.initTheme(this, 0, mThemeCallBack);
        // When the permission activity is started, the early return skips observer registration,
        // font-scale recording and nav bar colouring for this instance.
        if (RequestPermissionsActivity.startPermissionActivity(this, getRequiredPermissions(),
                    getDesiredPermissions())) {
            Log.d(TAG_LOG, "Permission not allow, then return");
            return;
        }
        HtcCommonUtil.registerThemeChangeObserver(this, 0, mThemeChangeObserver);
        HtcCommonUtil.registerThemeChangeObserver(this, 1, mThemeChangeObserver);
        setHtcFontScale();
        NavBarColorUtil.setNavBarBkg(getWindow());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so theme or font changes made while the activity was in the
        // background cause a recreate.
        checkReCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HtcCommonUtil.unregisterThemeChangeObserver(0, mThemeChangeObserver);
        HtcCommonUtil.unregisterThemeChangeObserver(1, mThemeChangeObserver);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // HtcFontScale change
        HtcWrapConfiguration.applyHtcFontscale(this);
        HtcCommonUtil.updateCommonResConfiguration(this);
        // Reapplies the status-bar layer because the choice between colour and texture depends on
        // orientation.
        switchBkg(configuration.orientation);
    }

    private void initRes() {
        Resources res = getResources();
        mHomeBkgDrawable = new ColorDrawable(res.getColor(R.color.home_fragment_background_color));
        mAppBkgDrawable = res.getDrawable(R.drawable.common_app_bkg);
        mChinaPhotoMaskColor = res.getColor(R.color.china_photo_mask_color);
        mChinaPhotoBkg = new ColorDrawable(Color.WHITE);
        // White base tinted with the mask colour via SRC_OVER; switchChinaHomeBkg reuses it as the
        // China photo layer whenever no bitmap is given.
        mChinaPhotoBkg.setColorFilter(mChinaPhotoMaskColor, PorterDuff.Mode.SRC_OVER);
    }

    public void setHtcFontScale() {
        HtcWrapConfiguration.applyHtcFontscale(this);
        mHtcFontscale = getResources().getConfiguration().fontScale;
    }

    final void checkReCreate() {
        // The flag is cleared right after posting, so one theme change posts exactly one task;
        // both tasks run on the next animation frame.
        if (mIsThemeChanged) {
            getWindow().getDecorView().postOnAnimation(new NotifyRecreateTask(this));
            mIsThemeChanged = false;
        }

        // Compares against the shared static scale; setHtcFontScale in onCreate refreshes it, so a
        // recreated activity stops firing this check.
        if (isHtcFontSizeChanged(this, mHtcFontscale)) {
            getWindow().getDecorView().postOnAnimation(new RecreateTask(this));
        }
    }

    private static boolean isHtcFontSizeChanged(Context context, float originalFontscale) {
        boolean changed = false;
        if (HtcWrapConfiguration.checkHtcFontscaleChanged(context, originalFontscale)) {
            Log.d(TAG_LOG, "font scale changed! original is :" + originalFontscale);
            changed = true;
        }
        return changed;
    }

    protected void initThemeRes(int multiplyColor) {
        mColorDrawable = new ColorDrawable(multiplyColor);
        mTextureDrawable = HtcAssetUtil.getStatusBarTexture(this);
    }

    public void setStatusBarColor() {
        setWindowBkg(INDEX_BKG_APP);
    }

    public void setWindowBkg(int indexWindow) {

        // Theme colour and texture are reloaded on each call, so repeated calls pick up the
        // current theme before the layers are built.
        int multiplyColor = HtcAssetUtil.getMultiplyColor(HtcActivity.this);
        this.initThemeRes(multiplyColor);

        Window window = getWindow();
        mWindowBkg = getWindowDrawable(indexWindow);
        // This flag is needed for setStatusBarColor to take effect; the transparent bar lets layer
        // 0 of the window background show through.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setBackgroundDrawable(mWindowBkg);
        // Fills layer 999 for the current orientation; in the China layout there is no layer 999,
        // so that lookup changes nothing.
        this.switchBkg(getResources().getConfiguration().orientation);
        ViewGroup contentView = (ViewGroup)findViewById(android.R.id.content);
        // Insets go only to the first child of the content view, so call this after the content
        // view is set; with no child, setWindowsInset just logs.
        View childView = contentView.getChildAt(0);
        setWindowsInset(childView);
    }

    // Layer ids: 997 = top (china photo) layer, 998 = app background layer, 999 = status bar layer
    private LayerDrawable getWindowDrawable(int indexWindow) {
        LayerDrawable windowBkg;

        // The China layout stacks a photo strip over the app background. Example: a 72px status
        // bar and a 300px top area give layer 0 a height of 372, and the app background starts
        // 372px down.
        if (indexWindow == INDEX_BKG_CHINA_HOME) {
            Resources res = getResources();
            int topAreaHeight = (int)res.getDimension(R.dimen.china_main_top_area_height);
            Drawable[] layers = {mChinaPhotoBkg, mAppBkgDrawable};
            windowBkg = new LayerDrawable(layers);
            windowBkg.setLayerInset(1, 0, HtcAssetUtil.getStatusBarHeight(this) + topAreaHeight, 0, 0);
            windowBkg.setLayerHeight(0, HtcAssetUtil.getStatusBarHeight(this) + topAreaHeight);
            windowBkg.setId(0, 997);
            windowBkg.setId(1, 998);
        } else {
            // Layer 0 (the theme colour or texture) fills the window, while the app background is
            // inset by the status bar height, so only the top strip shows layer 0.
            Drawable[] layers = {mColorDrawable, mAppBkgDrawable};
            windowBkg = new LayerDrawable(layers);
            windowBkg.setLayerInset(1, 0, HtcAssetUtil.getStatusBarHeight(this), 0, 0);
            windowBkg.setId(0, 999);
            windowBkg.setId(1, 998);
        }

        return windowBkg;
    }

    protected void setWindowsInset(View childView) {
        if (childView != null) {
            if (childView instanceof HtcOverlapLayout) {
                Log.d(TAG_LOG, "overlap, root:" + childView);
                ((HtcOverlapLayout)childView).setInsetStatusBar(true);
            } else {
                Log.d(TAG_LOG, "general layout, root:" + childView);
                childView.setFitsSystemWindows(true);
            }
        } else {
            Log.d(TAG_LOG, "root is null");
        }
    }

    public void switchHomeBkg(int indexWindow) {
        // The index is updated even when no window background exists yet; a later call with the
        // same index is then ignored.
        if (mCurrentBkgIndex != indexWindow) {
            mCurrentBkgIndex = indexWindow;
            if (mWindowBkg != null) {
                // Only INDEX_BKG_HOME selects the home colour; any other index, including
                // INDEX_BKG_CHINA_HOME, restores the app drawable.
                Drawable bkg = (indexWindow == INDEX_BKG_HOME ? mHomeBkgDrawable : mAppBkgDrawable);
                mWindowBkg.setDrawableByLayerId(998, bkg);
                mWindowBkg.invalidateSelf();
            }
        }

    }

    protected void switchChinaHomeBkg(final Bitmap bitmap) {
        if (mWindowBkg != null) {
            // A null bitmap restores the masked white placeholder; a real bitmap gets the same
            // mask colour via SRC_OVER so both look alike.
            if (bitmap == null) {
                mWindowBkg.setDrawableByLayerId(997, mChinaPhotoBkg);
            } else {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                drawable.setColorFilter(mChinaPhotoMaskColor, PorterDuff.Mode.SRC_OVER);
                mWindowBkg.setDrawableByLayerId(997, drawable);
            }
            mWindowBkg.invalidateSelf();
        }

    }

    protected void switchBkg(int newOrientation) {
        if (mWindowBkg != null) {
            boolean isScreenZoom = HtcUtil.isScreenZoom(this);
            boolean isMultiWindow = isInMultiWindowMode();
            Log.d(TAG_LOG, "switchBkg(), isInMultiWindow = " + isMultiWindow);

            // Landscape, screen zoom or multi-window always use the plain theme colour; only
            // portrait in a single full window gets the texture.
            if (newOrientation == Configuration.ORIENTATION_LANDSCAPE || isScreenZoom || isMultiWindow) {
                mWindowBkg.setDrawableByLayerId(999, mColorDrawable);
            } else {
                if (mTextureDrawable != null) {
                    if (mTextureDrawable instanceof BitmapDrawable) {
                        ((BitmapDrawable)mTextureDrawable).setGravity(Gravity.FILL);
                    }
                    // The height is limited only in the normal layout, where layer 0 is the
                    // status-bar layer; in the China layout layer 0 keeps its photo height.
                    if (mWindowBkg.getId(0) == 999) {
                        mWindowBkg.setLayerHeight(0, Utils.getStatusBarHeight(this));
                    }
                    mWindowBkg.setDrawableByLayerId(999, mTextureDrawable);
                } else {
                    mWindowBkg.setDrawableByLayerId(999, mColorDrawable);
                    Log.d(TAG_LOG, "switchBkg(), mTextureDrawable is null, set to mColorDrawable!");
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        debug.d(TAG_LOG, "onRequestPermissionsResult, requestCode: " + requestCode
                         + ", permissions: " + Arrays.toString(permissions) + ", grantResults: " + Arrays.toString(grantResults));
        LinkedList<RequestPermissionUtil.PendingPermissionTask> list = mPendingPermissionMap.get(requestCode);
        if (list != null && !list.isEmpty()) {
            // Computed before the task is removed; it decides between the settings dialog and the
            // toast when the request was not fully granted.
            Boolean showNeverAsk = RequestPermissionsActivityBase.isNeverAskAgain(permissions, this);
            // Exactly one task is consumed per result, whether it then runs or is dropped.
            RequestPermissionUtil.PendingPermissionTask permissionTask = list.removeFirst();
            if (isAllGranted(permissions, grantResults) && permissionTask != null) {
                permissionTask.run();
            } else if (showNeverAsk && !mSecondPermissionDialog) {
                RequestPermissionUtil.showPermissionDialogWithSetting(this, permissions[0],
                                                                      false, true);
            } else {
                mSecondPermissionDialog = false;
                Toast.makeText(HtcActivity.this, R.string.missing_required_permission,
                               Toast.LENGTH_SHORT).show();
            }
        } else {
            debug.d(TAG_LOG, "There's no pending task of requestCode: " + requestCode);
        }

        // Cleared whether or not a task was pending, so the same request code can be requested
        // again.
        setIsRequestingPermission(requestCode, false);
    }

    /**
     * An empty permissions array counts as not granted.
     */
    private boolean isAllGranted(String[] permissions, int[] grantResults) {
        // Starting from false for an empty array means a cancelled request never runs its task.
        // Example: grants [GRANTED, DENIED] stop at index 1 and return false.
        boolean result = permissions.length > 0;
        for (int i = 0; i < permissions.length; ++i) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public void addPendingPermissionTask(int requestCode, RequestPermissionUtil.PendingPermissionTask task) {
        LinkedList<RequestPermissionUtil.PendingPermissionTask> list = mPendingPermissionMap.get(requestCode);
        // The list is created on first use; adding the same task twice queues it twice.
        if (list == null) {
            list = new LinkedList<RequestPermissionUtil.PendingPermissionTask>();
            mPendingPermissionMap.put(requestCode, list);
        }

        list.add(task);
    }

    @Override
    public boolean isRequestingPermission(int group) {
        // Out-of-range groups read as "not requesting", so duplicate requests with such codes are
        // never blocked.
        return checkBoundary(group) ? mIsRequestingPermission[group] : false;
    }

    @Override
    public void setIsRequestingPermission(int group, boolean isRequesting) {
        if (checkBoundary(group)) {
            mIsRequestingPermission[group] = isRequesting;
        }
    }

    private boolean checkBoundary(int group) {
        boolean result = true;
        if (group < 0 || group >= mIsRequestingPermission.length) {
            debug.e(TAG_LOG, "checkBoundary failed, index: " + group);
            result = false;
        }

        return result;
    }

    public boolean handleRequestPermission(WeakReference<Activity> wr, String permission, int requestCode,
                                           RequestPermissionUtil.PendingPermissionTask task) {
        Activity activity = wr.get();
        boolean result = false;
        // The activity comes from a weak reference and must still be alive. The method returns
        // true only when the permission is already held; starting a request still returns false.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {

                if (activity instanceof RequestPermissionUtil.RuntimePermissionHelper) {
                    // If the rationale should be shown, a notice dialog with a retry listener
                    // takes over, and no system request is made here.
                    if (shouldShowRequestPermissionRationale(permission)) {
                        mSecondPermissionDialog = true;
                        RequestPermissionUtil.showPermissionNoticeDialog(HtcActivity.this,
                            permission, false, new PermissionRetryListener(HtcActivity.this, activity,
                                requestCode, permission, task));
                    } else {
                        boolean isFirstlyLaunched;
                        int permissionType = RequestPermissionUtil.getPermissionType(permission);
                        // The first-launch flag for this permission type is read, then set on
                        // first launch; both branches then request in the same way.
                        isFirstlyLaunched = HtcUtil.getPermissionFirstLaunchFlag(getApplicationContext(),
                                permissionType);
                        if (isFirstlyLaunched) {
                            HtcUtil.setPermissionFirstLaunchFlag(getApplicationContext(),
                                    permissionType);

                            // A request already in progress for this code is not repeated and its
                            // task is not queued.
                            if (((RequestPermissionUtil.RuntimePermissionHelper)activity)
                                    .isRequestingPermission(requestCode)) {
                                debug.d(TAG_LOG, "Already request permission:" + permission);
                            } else {
                                ((RequestPermissionUtil.RuntimePermissionHelper)activity)
                                    .addPendingPermissionTask(requestCode, task);
                                // The task is queued before the request and the flag set after it,
                                // so onRequestPermissionsResult finds the task and then clears the
                                // flag.
                                activity.requestPermissions(new String[]{permission}, requestCode);
                                ((RequestPermissionUtil.RuntimePermissionHelper)activity)
                                    .setIsRequestingPermission(requestCode, true);
                            }
                        } else {
                            if (((RequestPermissionUtil.RuntimePermissionHelper)activity)
                                    .isRequestingPermission(requestCode)) {
                                debug.d(TAG_LOG, "Already request permission:" + permission);
                            } else {
                                ((RequestPermissionUtil.RuntimePermissionHelper)activity)
                                    .addPendingPermissionTask(requestCode, task);
                                activity.requestPermissions(new String[]{permission}, requestCode);
                                ((RequestPermissionUtil.RuntimePermissionHelper)activity)
                                    .setIsRequestingPermission(requestCode, true);
                            }
                        }
                    }
                } else {
                    // Only activities implementing RuntimePermissionHelper can queue tasks and
                    // track requests, so others just log and return false.
                    debug.e(TAG_LOG, "Need implements RuntimePermissionHelper to handle runtime permission: "
                                     + permission);
                }
            } else {
               Log.d(TAG_LOG, "handleRequestPermission() - has permission!");
               result = true;
            }
        } else {
            debug.d(TAG_LOG, "target is null");
        }
        return result;
    }
}
