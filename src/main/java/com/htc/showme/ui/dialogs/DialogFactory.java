/*
 * Builds the app's alert and progress dialogs. The connection-error dialog picks its buttons by
 * roaming state and upper-cases labels in all-caps locales. It also attaches
 * SingleLineButtonListener so a long positive label can wrap. Only getUpdateContentProgressDialog
 * shows its dialog before returning; callers show the rest themselves.
 */
package com.htc.showme.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.htc.lib1.cc.app.HtcProgressDialog;
import com.htc.lib1.cc.util.res.HtcResUtil;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.showme.R;
import com.htc.showme.connectivity.ConnectivityHelper;
import com.htc.showme.utils.Utils;

public class DialogFactory {
    
    public static Dialog getConnectionErrorDialog(final Activity activity) {
        String connectPrompt = activity.getString(R.string.ls_connection_prompt);
        String wifi = activity.getString(R.string.nn_wifi);
        // When Utils.isChinaProject() returns true, every "Wi-Fi" in both strings becomes "WLAN".
        // Text without that exact substring is left unchanged.
        if(Utils.isChinaProject()) {
            connectPrompt = connectPrompt.replace("Wi-Fi", "WLAN");
            wifi = wifi.replace("Wi-Fi", "WLAN");
        }
        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(activity);
        builder.setTitle(R.string.st_unable_connect)
                .setMessage(connectPrompt)
                .setNegativeButton(R.string.va_cancel, null);
        final boolean isRoaming = ConnectivityHelper.isInRoaming(activity.getApplicationContext());
        // When roaming, the dialog offers Wi-Fi settings as the neutral button and data roaming
        // settings as the positive button. Otherwise the only positive choice is the general
        // settings screen.
        if (isRoaming) {
            builder.setNeutralButton(wifi, new WifiSettingsClickListener(activity));
            final String dataRoaming = activity.getString(R.string.dialog_button_data_roaming);
            builder.setPositiveButton(
                    isAllCapsLocale(activity) ? 
                            dataRoaming.toUpperCase() : dataRoaming,
                    new RoamingSettingsClickListener(activity));
        } else {
            final String settings = activity.getString(R.string.menu_settings);
            builder.setPositiveButton(
                    isAllCapsLocale(activity) ?
                            settings.toUpperCase() : settings, 
                        new SettingsClickListener(activity));
        }
        final HtcAlertDialog dialog = builder.create();
        // Button views exist only once the dialog is shown, so the line-wrapping change is applied
        // from the show listener.
        dialog.setOnShowListener(new SingleLineButtonListener());
        return dialog;
    }
    
    /**
     * Returned unshown and not cancelable, so whoever shows it must also dismiss it.
     */
    public static Dialog getClearProgressDialog(Activity activity) {
        final HtcProgressDialog dialog = new HtcProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        dialog.setMessage(activity.getResources().getText(R.string.st_processing));
        return dialog;
    }
    
    /**
     * Any exception from HtcResUtil is printed and treated as false, so labels keep their original
     * case.
     */
    static boolean isAllCapsLocale(Context context) {
        boolean ret = false;
        try {
            ret = HtcResUtil.isInAllCapsLocale(context);
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }
    
    public static HtcProgressDialog getUpdateContentProgressDialog(Activity activity) {
        final HtcProgressDialog dialog = new HtcProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        dialog.setMessage(activity.getResources().getText(R.string.st_processing));
        // Already visible when returned. The caller owns the dismissal, because Back cannot cancel
        // it.
        dialog.show();
        return dialog;
    }
    
    public static Dialog getHowtosContentInvalidDialog(Activity activity) {
        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(activity);
        builder.setTitle(R.string.warning).setMessage(R.string.dialog_invalid_howto_desc)
          .setPositiveButton(R.string.va_ok, new ClearHowtoClickListener(activity));
        return builder.create();
    }
    
    public static Dialog getUpdateOptionsDialog(Activity activity, DialogInterface.OnClickListener listener) {
        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(activity);
        builder.setTitle(R.string.title_update_options);
        if(Utils.isChinaProject()) {
            // Only entries 0 and 1 are rewritten, so this branch needs an array of at least two
            // items. Other entries keep their text.
            String items_update_options_dialog[] = activity.getResources().getStringArray(R.array.items_update_options_dialog);
            items_update_options_dialog[0] = items_update_options_dialog[0].replace("Wi-Fi", "WLAN");
            items_update_options_dialog[1] = items_update_options_dialog[1].replace("Wi-Fi", "WLAN");
            builder.setItems(items_update_options_dialog, listener);
        } else {
            builder.setItems(R.array.items_update_options_dialog, listener);
        }
        return builder.create();
    }
    
    public static Dialog getUpdateHowtosDialog(Activity activity) {
        final HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_update_howtos_title)
                .setMessage(R.string.dialog_update_howtos_desc)
                .setPositiveButton(R.string.dialog_update_howtos_update, 
                        new DownloadHowtoClickListener(activity))
                            .setNegativeButton(R.string.dialog_update_howtos_later, 
                                    new CancelClickListener(activity))
                                    .setCancelable(false);
        return builder.create();
    }
}
