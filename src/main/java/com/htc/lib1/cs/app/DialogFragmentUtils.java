/*
 * Shows and dismisses DialogFragments through an activity's FragmentManager, with each dialog
 * found by a tag from getNameTag. The tag is the dialog's own tag when it has one. Otherwise it is
 * built from the class name in single-instance mode, so every instance of that class shares one
 * slot, or from toString, which gives each instance its own. showDialog dismisses whatever
 * fragment already holds the tag before showing, and returns the tag for later use with
 * dismissDialog(Activity, String). Show and dismiss calls must pass the same singleInstance flag
 * so that both compute the same tag.
 */
package com.htc.lib1.cs.app;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.text.TextUtils;

import com.htc.lib1.cs.logging.CommLoggerFactory;
import com.htc.lib1.cs.logging.HtcLogger;

/**
 * SDK internal utility methods for managing DialogFragment
 * 
 * {@hide}
 */
public class DialogFragmentUtils {

    private static HtcLogger logger = new CommLoggerFactory(DialogFragmentUtils.class).create();

    /**
     * @return string to specify the showing dialog
     * @hide
     */
    public static String showDialog(Activity activity, DialogFragment dialog, boolean singleInstance) {
        String name_tag = getNameTag(dialog, singleInstance);
        FragmentManager fm = activity.getFragmentManager();
        logger.verbose("showDialog: activity = ", activity, ", dialog = ", dialog, ", singleInstance = ", singleInstance, ", tag = ", name_tag, ", fragmentManager = ", fm);
        // The cast assumes any fragment under this tag is a DialogFragment; a different fragment
        // type would throw ClassCastException here.
        DialogFragment previous = (DialogFragment)fm.findFragmentByTag(name_tag);
        if (previous != null) {
            logger.verbose("Removing existing dialog.");
            previous.dismiss();
            if (previous == dialog) {
                logger.warning(
                    "Duplicate show request to an existing DialogFragment instance. ",
                    "It might cause unexpected behavior due to the fact that ",
                    "FragmentManager doesn't make transactions immediately and ",
                    "might cause concurrency issue when multiple operations are applied ",
                    "to the same instance."
                );
            }
        }
        logger.verbose("Showing ", name_tag);
        dialog.show(fm, name_tag);
        return name_tag;
    }

    /**
     * @return string to specify the showing dialog
     * @hide
     */
    public static String showDialog(Activity activity, DialogFragment dialog) {
        // Uses the per-instance tag, so separate instances of the same class can be shown at the
        // same time.
        return showDialog(activity, dialog, false);
    }

    /**
     * @hide
     */
    public static void dismissDialog(Activity activity, String tag) {
        logger.verbose("dismissDialog: activity = ", activity, ", tag = ", tag);
        DialogFragment oldDialog = (DialogFragment)activity.getFragmentManager().findFragmentByTag(tag);
        if (oldDialog != null) {
            logger.verbose("Dismissing ", oldDialog);
            oldDialog.dismiss();
        }
    }

    /**
     * @hide
     */
    public static void dismissDialog(Activity activity, DialogFragment dialog, boolean singleInstance) {
        String name_tag = getNameTag(dialog, singleInstance);
        logger.verbose("dismissDialog: activity = ", activity, ", dialog = ", dialog, ", singleInstance = ", singleInstance, ", tag = ", name_tag);
        // The fragment holding the tag is dismissed, which in single-instance mode may be another
        // instance of the same class.
        DialogFragment shown = (DialogFragment)activity.getFragmentManager().findFragmentByTag(name_tag);
        if (shown != null) {
            logger.verbose("Dismissing ", shown);
            shown.dismiss();
        }
    }

    /**
     * @hide
     */
    public static void dismissDialog(Activity activity, DialogFragment dialog) {
        dismissDialog(activity, dialog, false);
    }

    /**
     * Once a dialog has been shown, getTag returns the tag it was shown with, so later calls reuse
     * it. For an untagged dialog of class a.B, single-instance mode yields "DIALOG_TAG:a.B", while
     * the default mode yields "DIALOG_TAG:" followed by the dialog's toString.
     */
    public static String getNameTag(DialogFragment dialog, boolean singleInstance) {
        String name_tag = dialog.getTag();
        if (TextUtils.isEmpty(name_tag)) {
            if (singleInstance) {
                name_tag = "DIALOG_TAG:" + dialog.getClass().getName();
            } else {
                name_tag = "DIALOG_TAG:" + dialog.toString();
            }
        }
        return name_tag;
    }
}
