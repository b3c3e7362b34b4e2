package com.htc.guide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Does the host's part for tests and the start command: sets up the device, delivers an intent
 * to the activity the manifest names for it, answers the user agreement and permission requests,
 * and follows each activity the app starts, as Android would.
 */
public final class AppRunner {

    private static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static ShadowActivity.PermissionsRequest answered;

    private AppRunner() {
    }

    /** Points the customization reader at src/test/resources/start/NAME.properties. */
    public static void device(String name) throws Exception {
        System.setProperty("htc.customization.file",
                new File("src/test/resources/start/" + name + ".properties").getAbsolutePath());
        // A phone's shared storage is mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The app caches customization values in statics; a new device starts from no cache.
        // HtcUtil caches the software update type, which the customization decides.
        for (String cls : new String[] {"com.htc.guide.util.ACCCustomizationUtil", "com.htc.guide.util.HtcUtil"})
        for (Field f : Class.forName(cls).getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.lang.reflect.Modifier.isFinal(f.getModifiers())
                    && f.getType() == int.class) {
                f.setAccessible(true);
                f.setInt(null, -1);
            }
        }
        // The support FileProvider caches its roots, which lie in each test's own app folders.
        org.robolectric.util.ReflectionHelpers.setStaticField(android.support.v4.content.FileProvider.class,
                "sCache", new java.util.HashMap<>());
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that resolves the intent and returns its controller. */
    public static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        String cls;
        if (intent.getComponent() != null) {
            cls = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalStateException("No activity for " + intent);
            }
            cls = info.activityInfo.name;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).create();
        if (controller.get().isFinishing()) {
            // Android doesn't start or resume an activity that finishes in onCreate.
            controller.destroy();
        } else {
            controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        }
        idle();
        return controller;
    }

    /** Presses the button of the showing dialog (e.g. DialogInterface.BUTTON_POSITIVE). */
    public static boolean answerDialog(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog && d.isShowing()) {
            ((AlertDialog) d).getButton(which).performClick();
            idle();
            return true;
        }
        return false;
    }

    /** Grants (or denies) what the activity asked for, as the system dialog would answer. */
    public static boolean answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, -1);
        }
        // The system's dialog answers as an activity result, which also ends the pending request.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "@android:requestPermissions:"),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, data),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "permission dialog"));
        idle();
        return true;
    }

    /**
     * Delivers the intent, agrees to the user agreement, grants asked permissions and follows each
     * started activity until none is started; returns the last activity that is not finishing.
     */
    public static Activity launch(Intent intent) throws Exception {
        Activity current = start(intent).get();
        Activity shown = current;
        for (int step = 0; step < 20; step++) {
            answerDialog(DialogInterface.BUTTON_POSITIVE);
            answerPermissions(current, true);
            Intent next = shadowOf(app()).getNextStartedActivity();
            while (next != null && PERMISSION_REQUEST.equals(next.getAction())) {
                // The system's permission dialog, answered above.
                next = shadowOf(app()).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            current = start(next).get();
            if (!current.isFinishing()) {
                shown = current;
            }
        }
        return shown;
    }

    public static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage("com.htc.guide");
        return intent;
    }

    /** The texts of the visible text views and buttons in the window, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the view into a PNG file and returns it. */
    public static File png(View root, File file) throws Exception {
        int w = Math.max(1, root.getWidth());
        int h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
