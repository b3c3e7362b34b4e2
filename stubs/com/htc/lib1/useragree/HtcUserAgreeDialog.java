// Stand-in for the user agreement library: asks once for agreement to the use of network data,
// remembers an agreement in the app's preferences and reports the answer to the caller.
package com.htc.lib1.useragree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class HtcUserAgreeDialog {

    private static final int RESULT_DECLINE = 0;
    private static final int RESULT_AGREE = 1;

    private static final String PREFS = "htc_user_agree";
    private static final String KEY_AGREED = "agreed";
    private static final String MESSAGE = "This app connects to the Internet to get help content"
            + " and may send anonymous usage data to improve it. Do you agree?";

    private static AlertDialog dialog;

    public static boolean needShowUserAgreeDialog(Context context) {
        return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    /**
     * Shows the dialog, or answers "agreed" at once when the user has agreed before. Agree stores
     * the agreement; decline, or leaving the dialog with back, answers RESULT_DECLINE.
     */
    public static void launchUserAgreeDialog(final Activity activity, final OnUserClickListener listener,
            UserAgreeContent content) {
        if (!needShowUserAgreeDialog(activity)) {
            listener.onUserClick(RESULT_AGREE);
            return;
        }
        terminate();
        dialog = new AlertDialog.Builder(activity)
                .setTitle(content != null ? content.title : null)
                .setMessage(MESSAGE)
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                                .putBoolean(KEY_AGREED, true).apply();
                        dialog = null;
                        listener.onUserClick(RESULT_AGREE);
                    }
                })
                .setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dialog = null;
                        listener.onUserClick(RESULT_DECLINE);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        dialog = null;
                        listener.onUserClick(RESULT_DECLINE);
                    }
                })
                .create();
        dialog.show();
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Closes a showing dialog without an answer. */
    public static void terminate() {
        if (dialog != null) {
            AlertDialog d = dialog;
            dialog = null;
            d.dismiss();
        }
    }
}
