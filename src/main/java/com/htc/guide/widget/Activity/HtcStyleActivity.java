/*
 * Base activity that themes its window, builds an action bar with a centred title and queues work
 * that waits on runtime permissions. Lifecycle overrides forward to the nested HtcUIStyler, which
 * owns the layered window background and the status-bar and action-bar textures, and watches theme
 * and font-scale changes that can recreate the activity. Permission requests go through
 * handleRequestPermission, which queues a task per request code and sets a busy flag for that
 * code. onRequestPermissionsResult then pops the oldest task, runs it only if every permission was
 * granted, and clears the flag. Subclasses supply the title, the back/up choice, the action-bar
 * background and optional permission lists.
 */
package com.htc.guide.widget.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.setupwizardlib.SetupWizardLayout;
import com.htc.guide.R;
import com.htc.guide.debug;
import com.htc.guide.permission.RequestPermissionsActivity;
import com.htc.guide.util.HtcUtil;
import com.htc.guide.util.RequestPermissionUtil;
import com.htc.guide.widget.MyFrameLayout;
import com.htc.lib1.cc.util.ActionBarUtil;
import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.ActionBarText;
import com.htc.lib1.theme.NavBarColorUtil;
import com.htc.lib1.theme.ThemeFileUtil;
import com.htc.lib2.configuration.HtcWrapConfiguration;
import com.htc.showme.utils.Utils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedList;

public abstract class HtcStyleActivity extends Activity implements RequestPermissionUtil.RuntimePermissionHelper {
    private HtcUIStyler uiStyler = new HtcUIStyler();
    /**
     * Busy flag per request code, indexed directly by the code, so only codes 0 and 1 are tracked;
     * isValidRequestCode rejects every other code.
     */
    private boolean[] requestingFlags = new boolean[2];
    /**
     * FIFO queues of tasks keyed by request code: addPendingPermissionTask appends and
     * onRequestPermissionsResult removes the head. Unlike requestingFlags, these keys are not
     * bounds-checked.
     */
    private ArrayMap<Integer, LinkedList<RequestPermissionUtil.PendingPermissionTask>> pendingTasks = new ArrayMap<>();
    /**
     * Created again on every onStart by setupActionBar and null until the first onStart. A call to
     * setupActionBarForTheme before then reaches the styler's null check and does nothing.
     */
    private ActionBarExt actionBar;


    protected abstract String getActionBarTitle();

    protected abstract boolean getBackUpEnable();

    protected abstract void setupActionBarBackground();

    /**
     * Subclasses override these to hand permission lists to
     * RequestPermissionsActivity.startPermissionActivity in onCreate; the defaults pass null.
     */
    protected String[] getRequiredPermissions() { return null; }
    protected String[] getDesiredPermissions() { return null; }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("HtcStyleActivity","jdoe test onCreate");
        // The styler initialises the theme, sets the window background and registers its theme
        // observers before super.onCreate runs.
        uiStyler.onCreate(this);
        super.onCreate(savedInstanceState);


        // When this returns true the navigation-bar background is left unset and onCreate only
        // logs.
        if (RequestPermissionsActivity.startPermissionActivity(this, getRequiredPermissions(), getDesiredPermissions())) {
            Log.d("HtcStyleActivity", "Permission not allow, then return");
        } else {
            NavBarColorUtil.setNavBarBkg(getWindow());
        }
    }
    @Override
    protected void onStart() {
        // The action bar is rebuilt on every start, and the subclass paints its background
        // afterwards, both before super.onStart.
        setupActionBar();
        setupActionBarBackground();
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the two theme observers the styler registered in onCreate.
        uiStyler.onDestroy();
    }

    @Override
    public void setContentView(View view) {
        // Replaces super.setContentView(View): the styler clears android.R.id.content and adds the
        // view itself, so each call leaves only the latest view. The other setContentView
        // overloads are not overridden.
        uiStyler.setupTranslucentContentView(this, view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        uiStyler.onConfigurationChanged(newConfig, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiStyler.onResume(this);
    }

    /**
     * Passes the current actionBar field, so this has effect only after setupActionBar has run.
     */
    protected void setupActionBarForTheme(Activity activity, int orientation) {
        uiStyler.setupActionBar(activity, actionBar, orientation);
    }

    protected void setupActionBar() {
        // A new ActionBarExt wraps the platform action bar. If there is no custom container, the
        // title view is built but never attached and only a log line is written.
        actionBar = new ActionBarExt(getWindow(), getActionBar());
        ActionBarContainer actionBarContainer = actionBar.getCustomContainer();
        ActionBarText actionBarText = new ActionBarText(this);
        actionBarText.setPrimaryText(getActionBarTitle());

        if(actionBarContainer != null){
            actionBarContainer.addCenterView(actionBarText);
            // When enabled, the container's up control calls finish() on this activity through
            // FinishClickListener.
            if(getBackUpEnable() == true){
                actionBarContainer.setBackUpEnabled(true);
                actionBarContainer.setBackUpOnClickListener(new FinishClickListener(this));
            }else
                actionBarContainer.setBackUpEnabled(false);
        }else{
            Log.d("HtcStyleActivity", "mActionBarContainer is null");
        }
    }


    @Override
    public void onActionModeStarted(ActionMode mode) {
        // The action-mode bar gets the same drawable the styler picks for the action bar in the
        // current orientation.
        ActionBarUtil.setActionModeBackground(this, mode, uiStyler.getActionBarBackgroundDrawable(this, getResources().getConfiguration().orientation));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        debug.d("HtcStyleActivity", "onRequestPermissionsResult, requestCode: " + requestCode + ", permissions: " + Arrays.toString(permissions) + ", grantResults: " + Arrays.toString(grantResults));
        // Example: request code 1 answered with permissions [CAMERA] and results
        // [PERMISSION_DENIED] removes the head task without running it. An empty permissions array
        // also discards the task.
        LinkedList<RequestPermissionUtil.PendingPermissionTask> tasks = pendingTasks.get(requestCode);
        if (tasks == null || tasks.isEmpty()) {
            debug.d("HtcStyleActivity", "There's no pending task of requestCode: " + requestCode);
        } else {
            // The head task is consumed whether or not it runs, so a denied request does not keep
            // the task for a later retry; a null task is skipped.
            RequestPermissionUtil.PendingPermissionTask task = tasks.removeFirst();
            if (allPermissionsGranted(permissions, grantResults) && task != null) {
                task.run();
            }
        }
        // The flag is cleared even when no task was queued, which allows the next request with
        // this code.
        setIsRequestingPermission(requestCode, false);
    }

    /**
     * An empty permissions array counts as not granted. Expects grantResults to be at least as
     * long as permissions.
     */
    private boolean allPermissionsGranted(String[] permissions, int[] grantResults) {
        boolean granted = permissions.length > 0;
        for (int i=0; i<permissions.length; ++i) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        return granted;
    }

    @Override
    public void addPendingPermissionTask(int requestCode, RequestPermissionUtil.PendingPermissionTask task) {
        // Queues are created lazily. Tasks sharing a code are handled one per result, in the order
        // they were added.
        LinkedList<RequestPermissionUtil.PendingPermissionTask> tasks = pendingTasks.get(requestCode);
        if (tasks == null) {
            tasks = new LinkedList<>();
            pendingTasks.put(requestCode, tasks);
        }
        tasks.add(task);
    }

    @Override
    public boolean isRequestingPermission(int requestCode) {
        // An out-of-range code logs an error and reads as not requesting; with the two-slot array,
        // code 2 returns false.
        return isValidRequestCode(requestCode) ? requestingFlags[requestCode] : false;
    }

    @Override
    public void setIsRequestingPermission(int requestCode, boolean isRequesting) {
        // Out-of-range codes are ignored, so requests with them never count as busy and can be
        // repeated.
        if (isValidRequestCode(requestCode)) {
            requestingFlags[requestCode] = isRequesting;
        }
    }

    private boolean isValidRequestCode(int requestCode) {
        boolean result = false;
        if (requestCode >= 0 && requestCode < requestingFlags.length) {
            result = true;
        } else {
            debug.e("HtcStyleActivity", "checkBoundary failed, index: " + requestCode);
        }
        return result;
    }

    /**
     * Returns true only when the permission is already held. Otherwise it returns false, and the
     * task may run later from the target's onRequestPermissionsResult. The busy check and the
     * queue belong to the target activity, which need not be this one.
     */
    public boolean handleRequestPermission(WeakReference<Activity> target, String permission, int requestCode, RequestPermissionUtil.PendingPermissionTask task) {
        boolean done = false;
        Activity activity = target.get();
        // A missing, finishing or destroyed target does nothing, and the method returns false.
        if (activity != null && !(activity.isFinishing() || activity.isDestroyed())) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                done = true;
                Log.d("HtcStyleActivity", "handleRequestPermission() - has permission!");
            } else {
                if (activity instanceof RequestPermissionUtil.RuntimePermissionHelper) {
                    // While a request with this code is outstanding, the new task is not queued
                    // and no request is made.
                    if (((RequestPermissionUtil.RuntimePermissionHelper) activity).isRequestingPermission(requestCode)) {
                        debug.d("HtcStyleActivity", "Already request permission:" + permission);
                    } else {
                        ((RequestPermissionUtil.RuntimePermissionHelper) activity).addPendingPermissionTask(requestCode, task);
                        // The task is queued before the request and the flag is set after it. The
                        // flag blocks duplicate requests until onRequestPermissionsResult clears
                        // it.
                        activity.requestPermissions(new String[]{permission}, requestCode);
                        ((RequestPermissionUtil.RuntimePermissionHelper) activity).setIsRequestingPermission(requestCode, true);
                    }
                } else {
                    debug.e("HtcStyleActivity", "Need implements RuntimePermissionHelper to handle runtime permission: " + permission);
                }
            }
        } else {
            debug.d("HtcStyleActivity", "target is null");
        }
        return done;
    }


    /**
     * Holds the window-background and action-bar styling state for one activity and reacts to
     * theme and font-scale changes. onCreate builds the background and records the font scale.
     * setupActionBar stores the action bar so later orientation switches can repaint it. onResume
     * and the theme-file callback post recreation tasks when they see a change.
     */
    public static class HtcUIStyler {
        public static final boolean IS_NEED_TRANSLUCENT_STATUS_BAR = true;

        /**
         * Set by setupTranslucentContentView only when the content view is a MyFrameLayout,
         * otherwise null; onConfigurationChanged calls adjustLayout on it.
         */
        private MyFrameLayout contentLayout = null;
        private int statusBarHeight;
        /**
         * Read right after applyHtcFontscale in onCreate and never updated, so every later
         * onResume compares against this snapshot.
         */
        private float fontScale = 0;
        /**
         * This and fallbackBackground are two separate ColorDrawables of the same theme multiply
         * colour: this one sits inside the window background layers, and the other goes to the
         * action bar.
         */
        private ColorDrawable themeColorDrawable = null;
        private ColorDrawable fallbackBackground = null;
        /**
         * Two layers: layer 0 is the status-bar strip, given id 1, and layer 1 is the app
         * background, inset below the strip.
         */
        private LayerDrawable backgroundLayers = null;
        /**
         * While this is null, no texture switching happens and the action bar always gets
         * fallbackBackground.
         */
        private Drawable statusBarTexture = null;
        private Drawable actionBarTexture = null;
        /**
         * Static, so shared by all stylers. It is null until the first lookup, then holds the
         * reflected flag value, or 0 if the lookup failed.
         */
        private static Integer cachedTranslucentFlag = null;
        private ActionBarExt actionBar;
        /**
         * Set by StylerThemeObserver for theme types 0 and 1, and cleared by
         * recreateIfThemeChanged once a recreate is posted.
         */
        boolean themeChanged = false;
        private HtcCommonUtil.ThemeChangeObserver themeObserver = new StylerThemeObserver(this);
        private ThemeFileUtil.FileCallback themeFileCallback = new StylerThemeFileCallback(this);

        public void onCreate(Activity activity) {
            // The second initTheme call passes themeFileCallback, whose onCompleted rebuilds the
            // background and may post a recreate.
            HtcCommonUtil.initTheme(activity, 0);
            HtcCommonUtil.initTheme(activity, 0, themeFileCallback);
            setupActivityBackground(activity);
            // Observers for types 0 and 1; onDestroy removes both.
            HtcCommonUtil.registerThemeChangeObserver(activity, 0, themeObserver);
            HtcCommonUtil.registerThemeChangeObserver(activity, 1, themeObserver);
            HtcWrapConfiguration.applyHtcFontscale(activity);
            this.fontScale = activity.getResources().getConfiguration().fontScale;
            Log.d("HtcStyleActivity", "onCreate mHtcFontscale = " + this.fontScale);
        }

        public int getStatusBarHeight(Context context) {
            int result = 0;
            // Looks up the platform status_bar_height dimension; an identifier of 0 means the
            // resource is absent, and the result stays 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
            return result;
        }

        private void switchStatusBarBackground(int Orientation, Activity activity) {
            if (statusBarTexture != null) {
                boolean isInLargeDisplayMode = HtcUtil.isScreenZoom(activity.getApplicationContext());
                boolean isInMultiWindow = activity.isInMultiWindowMode();
                Log.d("HtcStyleActivity", "switchStatusBarBkg(), isInMultiWindow = " + isInMultiWindow);
                // Landscape, screen zoom and multi-window mode use plain colours: the theme colour
                // in the status-bar strip and the fallback colour on the action bar and search
                // container. Other cases use the textures.
                if (Orientation == Configuration.ORIENTATION_LANDSCAPE || isInLargeDisplayMode || isInMultiWindow) {
                    backgroundLayers.setLayerHeight(0, Utils.getStatusBarHeight(activity));
                    // setupActivityBackground gave id 1 to layer 0, so this swaps the status-bar
                    // strip, not the app background.
                    backgroundLayers.setDrawableByLayerId(1, themeColorDrawable);
                    // The action bar is repainted only after setupActionBar has stored one.
                    if (actionBar != null) {
                        actionBar.setBackgroundDrawable(fallbackBackground);
                        if (actionBar.getSearchContainer() != null) {
                            actionBar.getSearchContainer().setBackground(fallbackBackground);
                        }
                    }
                } else {
                    backgroundLayers.setDrawableByLayerId(1, statusBarTexture);
                    if (actionBar != null) {
                        actionBar.setBackgroundDrawable(actionBarTexture);
                        if (actionBar.getSearchContainer() != null) {
                            actionBar.getSearchContainer().setBackground(actionBarTexture);
                        }
                    }
                }
            }
        }

        /**
         * Rebuilds every drawable and sets a new window background. It runs in onCreate and again
         * after a theme file task completes, so the old drawables are replaced rather than reused.
         */
        final void setupActivityBackground(Activity activity) {
            int themeMultiplyColor;
            setupActivityWithTransparentStatus(activity);
            themeMultiplyColor = getThemeMultiplyColor(activity);
            themeColorDrawable = new ColorDrawable(themeMultiplyColor);
            fallbackBackground =  new ColorDrawable(themeMultiplyColor);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = themeColorDrawable;
            // Layer 1 is inset from the top by statusBarHeight so that layer 0 shows through above
            // it.
            drawables[1] = activity.getResources().getDrawable(R.drawable.common_app_bkg);
            backgroundLayers = new LayerDrawable(drawables);
            statusBarHeight = getStatusBarHeight(activity);
            backgroundLayers.setLayerInset(1, 0, statusBarHeight, 0, 0);
            activity.getWindow().setBackgroundDrawable(backgroundLayers);
            statusBarTexture = HtcCommonUtil.getCommonThemeTexture(activity, 0);
            // A bitmap texture is stretched to fill the strip instead of drawing at its own size.
            if (statusBarTexture instanceof BitmapDrawable) {
                ((BitmapDrawable) statusBarTexture).setGravity(Gravity.FILL);
            }
            actionBarTexture = HtcCommonUtil.getCommonThemeTexture(activity, 2);
            // The layer height comes from Utils.getStatusBarHeight, while the inset above comes
            // from this class's getStatusBarHeight.
            backgroundLayers.setLayerHeight(0, Utils.getStatusBarHeight(activity));
            // Must come before switchStatusBarBackground, whose setDrawableByLayerId(1, …) finds
            // layer 0 by this id.
            backgroundLayers.setId(0, 1);
            switchStatusBarBackground(activity.getResources().getConfiguration().orientation, activity);
        }

        /**
         * A null input logs and returns, leaving any previously stored action bar in place.
         */
        public void setupActionBar(Activity activity, ActionBarExt actionBar, int Orientation) {
            if (actionBar == null) {
                Log.e("HtcStyleActivity", "Inputed actionbar is null , can't do setupActionBar!");
                return;
            }
            actionBar.setBackgroundDrawable(getActionBarBackgroundDrawable(activity,Orientation));
            if (actionBar.getSearchContainer() != null) {
                actionBar.getSearchContainer().setBackground(getActionBarBackgroundDrawable(activity, Orientation));
            }
            // Stored so switchStatusBarBackground can repaint it on later configuration changes.
            this.actionBar = actionBar;
        }

        /**
         * Returns the texture only when a status-bar texture exists and the screen is in portrait
         * without zoom or multi-window mode. For example, landscape with a texture returns
         * fallbackBackground.
         */
        public Drawable getActionBarBackgroundDrawable(Activity activity, int Orientation) {
            boolean isInLargeDisplayMode = HtcUtil.isScreenZoom(activity.getApplicationContext());
            boolean isInMultiWindow = activity.isInMultiWindowMode();

            if (statusBarTexture != null) {
                if (Orientation == Configuration.ORIENTATION_LANDSCAPE || isInLargeDisplayMode || isInMultiWindow) {
                    return fallbackBackground;
                } else {
                    return actionBarTexture;
                }
            } else {
                return fallbackBackground;
            }
        }

        public void onDestroy() {
            HtcCommonUtil.unregisterThemeChangeObserver(0, themeObserver);
            HtcCommonUtil.unregisterThemeChangeObserver(1, themeObserver);
        }

        public void onConfigurationChanged(Configuration newConfig, Activity activity) {
            if (contentLayout != null) {
                contentLayout.adjustLayout();
            }
            // A failure to apply the font scale is printed and swallowed, so the status-bar switch
            // below still runs.
            try {
                HtcWrapConfiguration.applyHtcFontscale(activity);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            switchStatusBarBackground(newConfig.orientation, activity);
        }

        /**
         * Only a MyFrameLayout is kept for later adjustLayout calls, and it is not given
         * fitsSystemWindows; any other view is set to fit system windows instead.
         */
        public void setupTranslucentContentView(Activity activity, View view){
            MyFrameLayout myFrameLayout = null;
            if (view instanceof MyFrameLayout) {
                myFrameLayout = (MyFrameLayout) view;
            }
            else if (view instanceof SetupWizardLayout) {
                view.setFitsSystemWindows(true);
            }
            else {
                view.setFitsSystemWindows(true);
            }

            ViewGroup parentView = (ViewGroup)activity.getWindow().getDecorView().findViewById(android.R.id.content);
            parentView.removeAllViews();
            parentView.addView(view);
            // A view that is not a MyFrameLayout resets this to null, so adjustLayout is no longer
            // called on the previous layout.
            contentLayout = myFrameLayout;
        }

        public void onResume(Activity activity) {
            Log.d("HtcStyleActivity", "onResume");
            recreateIfFontScaleChanged(activity);

        }

        /**
         * Called from StylerThemeFileCallback.onCompleted, so a change flagged by the observer
         * acts only when a theme file task completes.
         */
        final void recreateIfThemeChanged(Activity activity) {
            final boolean notifyThemeChange = themeChanged;
            Log.d("HtcStyleActivity", "themeCheckReCreate checkRecreate mIsThemeChanged= " + themeChanged);
            if (notifyThemeChange) {
                Log.d("HtcStyleActivity", "Recreate activity , mIsThemeChanged = " + themeChanged);
                // The recreate is posted to the decor view's next animation frame instead of
                // running inline. Clearing the flag stops a second callback from posting again.
                activity.getWindow().getDecorView().postOnAnimation(new ThemeRecreateTask(this, notifyThemeChange, activity));
                themeChanged = false;
            }
        }

        private void recreateIfFontScaleChanged(Activity activity) {
            Log.d("HtcStyleActivity", "fontCheckReCreate checkRecreate mHtcFontscale= " + this.fontScale);
            // Compares the current HTC font scale with the onCreate snapshot. A change posts a
            // recreate, and the new activity instance takes a fresh snapshot through its own
            // styler.
            final boolean isFontScaleChanged = HtcWrapConfiguration.checkHtcFontscaleChanged(activity, this.fontScale);
            Log.d("HtcStyleActivity", "fontCheckReCreate checkRecreate isFontScaleChanged= " + isFontScaleChanged);
            if (isFontScaleChanged) {
                Log.d("HtcStyleActivity", "Recreate activity , isFontScaleChanged = " + isFontScaleChanged);
                activity.getWindow().getDecorView().postOnAnimation(new FontScaleRecreateTask(this, isFontScaleChanged, activity));
            }
        }

        public static int getThemeOverlayColor(Context context) {
            return HtcCommonUtil.getCommonThemeColor(context, 10);
        }

        public static int getThemeMultiplyColor(Context context) {
            return HtcCommonUtil.getCommonThemeColor(context, 8);
        }

        public static int getThemeCategoryColor(Context context) {
            return HtcCommonUtil.getCommonThemeColor(context, 6);
        }


        public static int getTranslucentFlag(Context context) {
            // Only the first call does the reflective lookup; later calls return the cached value.
            if (cachedTranslucentFlag == null) {
                try {
                    Field field = WindowManager.LayoutParams.class.getField("FLAG_TRANSLUCENT_STATUS");
                    cachedTranslucentFlag = field.getInt(null);
                } catch (Exception ex) {
                    cachedTranslucentFlag = 0;
                    ex.printStackTrace();
                }
            }
            return cachedTranslucentFlag;
        }

        public static void setupActivityWithTranslusionStatus(Activity activity) {
            int flag = getTranslucentFlag(activity);
            // A flag of 0, meaning the lookup failed, adds nothing to the window.
            if (flag > 0) {
                activity.getWindow().addFlags(flag);
            }
        }

        public static void setupActivityWithTransparentStatus(Activity activity) {
            // The status-bar colour takes effect only while the window draws system bar
            // backgrounds, so the flag is added first.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

    }

}
