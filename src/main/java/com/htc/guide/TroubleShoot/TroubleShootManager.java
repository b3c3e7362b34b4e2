/*
 * Central table for troubleshooting checks. getCheckList maps a category id to a static array of
 * check rows, and createCheckFragment maps a row's type to a new fragment for that check. Each row
 * is {fragment type, icon drawable resource or null, title string resource}. TroubleListActivity
 * turns the rows into list items and reads the three public type values to rewrite titles and
 * filter out NFC. The category ids are the same numbers TroubleShootFragment puts in its grid
 * table. The display category picks one of two lists depending on the reported Sense version.
 */
package com.htc.guide.TroubleShoot;

import android.app.Fragment;

import com.htc.guide.R;
import com.htc.guide.TroubleShoot.Application.ApplicationErrorFragment;
import com.htc.guide.TroubleShoot.Application.SyncManagerStatusFragment;
import com.htc.guide.TroubleShoot.Battery.BatteryStatusFragment;
import com.htc.guide.TroubleShoot.Battery.ChargerStatusFragment;
import com.htc.guide.TroubleShoot.Camera.CameraFocusFragment;
import com.htc.guide.TroubleShoot.Camera.CameraStatusFragment;
import com.htc.guide.TroubleShoot.Connection.BTStatusFragment;
import com.htc.guide.TroubleShoot.Connection.NFCStatusFragment;
import com.htc.guide.TroubleShoot.Display.DisplayBrightnessFragment;
import com.htc.guide.TroubleShoot.Display.DisplayButtonFragment;
import com.htc.guide.TroubleShoot.Display.EndCallBlackFragment;
import com.htc.guide.TroubleShoot.Display.ResponseSlowlyFragment;
import com.htc.guide.TroubleShoot.Display.RotateStatusFragment;
import com.htc.guide.TroubleShoot.Network.DataConnectionStatusFragment;
import com.htc.guide.TroubleShoot.Network.NetworkScreenOffFragment;
import com.htc.guide.TroubleShoot.Network.WifiStatusFragment;
import com.htc.guide.TroubleShoot.Notification.CrackingSoundFragment;
import com.htc.guide.TroubleShoot.Notification.NotificationFragment;
import com.htc.guide.TroubleShoot.Notification.VibrationFragment;
import com.htc.guide.TroubleShoot.Overheat.DeviceIssueFragment;
import com.htc.guide.TroubleShoot.Overheat.OverheatStatusFragment;
import com.htc.guide.TroubleShoot.Phone.CallStatusFragment;
import com.htc.guide.TroubleShoot.Phone.PhoneServiceFragment;
import com.htc.guide.TroubleShoot.Phone.SimStatusFragment;
import com.htc.guide.util.ACCCustomizationUtil;

public class TroubleShootManager {

    /**
     * Category ids accepted by getCheckList; they are final compile-time constants, which lets
     * them serve as switch case labels.
     */
    public final static int CATEGORY_INDEX_BATTERY = 0;
    public final static int ACTEGORY_INDEX_PHONE_CALL = 2;
    public final static int CATEGORY_INDEX_SIM_CARD = 1;
    public final static int CATEGORY_INDEX_DISPLAY = 3;
    public final static int CATEGORY_INDEX_NETWORK = 4;
    public final static int CATEGORY_INDEX_SOUND = 5;
    public final static int CATEGORY_INDEX_CAMERA = 6;
    public final static int CATEGORY_INDEX_ISSUE = 7;
    public final static int CATEGORY_INDEX_APPLICATION = 8;
    public final static int CATEGORY_INDEX_CONNECTION = 9;

    /**
     * Check types naming the fragment that createCheckFragment builds; all 25 values are distinct.
     * They are static but not final, so they cannot be switch case labels, and createCheckFragment
     * compares them in an if-else chain instead.
     */
    private static int TYPE_FRAGMENT_BATTERY = 0;
    private static int TYPE_FRAGMENT_CHARGER = 1;
    private static int TYPE_FRAGMENT_BATTERY_STATUS = 2;
    public static int TYPE_FRAGMENT_SIM_STATUS = 3;
    private static int TYPE_FRAGMENT_CALL_STATUS = 4;
    private static int TYPE_FRAGMENT_PHONE_SERVICE = 5;
    private static int TYPE_FRAGMENT_ROTATE_STATUS = 6;
    private static int TYPE_FRAGMENT_END_CALL_BLACK = 7;
    private static int TYPE_FRAGMENT_DISPLAY_BRIGHTNESS = 8;
    private static int TYPE_FRAGMENT_RESPONSE_SLOWLY = 9;
    private static int TYPE_FRAGMENT_DISPLAY_BUTTON = 10;
    public static int TYPE_FRAGMENT_WIFI_STATUS = 11;
    private static int TYPE_FRAGMENT_DATA_CONNECTION = 12;
    private static int TYPE_FRAGMENT_NETWORK_SCREEN_OFF = 13;
    private static int TYPE_FRAGMENT_CRACKING_SOUND = 14;
    private static int TYPE_FRAGMENT_NOTIFICATION = 15;
    private static int TYPE_FRAGMENT_VIBRATION = 16;
    private static int TYPE_FRAGMENT_CAMERA_STATUS = 17;
    private static int TYPE_FRAGMENT_CAMERA_FOCUS = 18;
    private static int TYPE_FRAGMENT_OVERHEAT = 19;
    private static int TYPE_FRAGMENT_DEVICE_ISSUE = 20;
    private static int TYPE_FRAGMENT_APPLICATION_ERROR = 21;
    private static int TYPE_FRAGMENT_SYNC_MANAGER = 22;
    private static int TYPE_FRAGMENT_BT_STATUS = 23;
    public static int TYPE_FRAGMENT_NFC = 24;

    /**
     * The check-list arrays box the type values when the class initializes, so they keep the
     * values the type fields had at that moment. The type fields must stay declared above the
     * arrays, since a static initializer cannot read a later-declared field by simple name. Two
     * rows here share TYPE_FRAGMENT_BATTERY_STATUS, so slow charging and fast draining open the
     * same fragment type under different titles.
     */
    private static final Object[][] batteryCheckList = new Object[][]
      {
        {TYPE_FRAGMENT_CHARGER, null, R.string.battery_cannot_charge},
        {TYPE_FRAGMENT_BATTERY_STATUS, null, R.string.battery_charge_slowly},
        {TYPE_FRAGMENT_BATTERY_STATUS, null, R.string.battery_drains_quickly}
      };

    /**
     * One of only two rows with an icon; the other is the no-service row in phoneCheckList.
     */
    private static final Object[][] simCheckList = new Object[][]
      {
        {TYPE_FRAGMENT_SIM_STATUS, R.drawable.stat_sys_no_sim, R.string.phone_cannot_detect_sim}
      };

    /**
     * No-service comes first, then dropped calls; list order is display order in
     * TroubleListActivity.
     */
    private static final Object[][] phoneCheckList = new Object[][]
      {
        {TYPE_FRAGMENT_PHONE_SERVICE, R.drawable.stat_sys_5signal_null, R.string.phone_no_service},
        {TYPE_FRAGMENT_CALL_STATUS, null, R.string.phone_drop_call}
      };

    /**
     * Five rows including the touch response item; getCheckList returns this list for Sense
     * versions below 8.0.
     */
    private static final Object[][] displayCheckList = new Object[][]
      {
        {TYPE_FRAGMENT_ROTATE_STATUS, null, R.string.display_fails_auto_rotate},
        {TYPE_FRAGMENT_END_CALL_BLACK, null, R.string.display_screen_remains_black},
        {TYPE_FRAGMENT_DISPLAY_BRIGHTNESS, null, R.string.display_brightness_problem},
        {TYPE_FRAGMENT_RESPONSE_SLOWLY, null, R.string.display_touch_respond_slowly},
        {TYPE_FRAGMENT_DISPLAY_BUTTON, null, R.string.display_button_not_work}
      };

    /**
     * Same rows as displayCheckList without the RESPONSE_SLOWLY row, leaving four items.
     */
    private static final Object[][] displayCheckListLegacy = new Object[][]
      {
        {TYPE_FRAGMENT_ROTATE_STATUS, null, R.string.display_fails_auto_rotate},
        {TYPE_FRAGMENT_END_CALL_BLACK, null, R.string.display_screen_remains_black},
        {TYPE_FRAGMENT_DISPLAY_BRIGHTNESS, null, R.string.display_brightness_problem},
        {TYPE_FRAGMENT_DISPLAY_BUTTON, null, R.string.display_button_not_work}
      };

    /**
     * Its Wi-Fi row uses the public TYPE_FRAGMENT_WIFI_STATUS, whose title TroubleListActivity
     * rewrites with StringUtil.replaceWifiString.
     */
    private static final Object[][] networkCheckList = new Object[][]
      {
        {TYPE_FRAGMENT_WIFI_STATUS, null, R.string.network_cannot_connect_wifi},
        {TYPE_FRAGMENT_DATA_CONNECTION, null, R.string.network_cannot_data_connect},
        {TYPE_FRAGMENT_NETWORK_SCREEN_OFF, null, R.string.network_cannot_connect_screen_off}
      };

    /**
     * Each of the three rows has its own type, so each opens a different fragment.
     */
    private static final Object[][] soundCheckList = new Object[][]
      {
        {TYPE_FRAGMENT_CRACKING_SOUND, null, R.string.sound_cracking_speaker},
        {TYPE_FRAGMENT_NOTIFICATION, null, R.string.notification_title},
        {TYPE_FRAGMENT_VIBRATION, null, R.string.sound_cannot_vibrate}
      };

    /**
     * Two rows with distinct types, CAMERA_STATUS and CAMERA_FOCUS, and no icons.
     */
    private static final Object[][] cameraCheckList = new Object[][]
      {
        {TYPE_FRAGMENT_CAMERA_STATUS, null, R.string.camera_abnormal},
        {TYPE_FRAGMENT_CAMERA_FOCUS, null, R.string.camera_connot_focus}
      };

    /**
     * Returned for CATEGORY_INDEX_ISSUE. Its three DEVICE_ISSUE rows all map to
     * DeviceIssueFragment, so three different titles lead to the same fragment type.
     */
    private static final Object[][] overheatCheckList = new Object[][]
      {
        {TYPE_FRAGMENT_OVERHEAT, null, R.string.device_overheating},
        {TYPE_FRAGMENT_DEVICE_ISSUE, null, R.string.device_freezes_locks_up},
        {TYPE_FRAGMENT_DEVICE_ISSUE, null, R.string.device_running_slowly},
        {TYPE_FRAGMENT_DEVICE_ISSUE, null, R.string.device_reboots_unexpectedly}
      };

    /**
     * Repeats the three DEVICE_ISSUE rows of overheatCheckList after the two application rows, so
     * those items appear in both categories.
     */
    private static final Object[][] applicationCheckList = new Object[][]
      {
        {TYPE_FRAGMENT_APPLICATION_ERROR, null, R.string.application_software_error},
        {TYPE_FRAGMENT_SYNC_MANAGER, null, R.string.application_sync_manager_error},
        {TYPE_FRAGMENT_DEVICE_ISSUE, null, R.string.device_freezes_locks_up},
        {TYPE_FRAGMENT_DEVICE_ISSUE, null, R.string.device_running_slowly},
        {TYPE_FRAGMENT_DEVICE_ISSUE, null, R.string.device_reboots_unexpectedly}
      };

    /**
     * TroubleListActivity removes the NFC row on devices without NFC, leaving only the Bluetooth
     * row.
     */
    private static final Object[][] connectionCheckList = new Object[][]
      {
        {TYPE_FRAGMENT_BT_STATUS, null, R.string.connection_cannot_pair_bt},
        {TYPE_FRAGMENT_NFC, null, R.string.connection_nfc}
      };

    /**
     * Returns the shared static array itself, so a caller that writes into it changes the list for
     * every later caller. Any id outside 0 to 9 falls to the default branch and gets null.
     */
    public static Object[][] getCheckList(int category) {
        Object[][] checkList;

        switch (category) {
        case TroubleShootManager.CATEGORY_INDEX_BATTERY:
            checkList = batteryCheckList;
            break;

        case TroubleShootManager.CATEGORY_INDEX_SIM_CARD:
            checkList = simCheckList;
            break;

        case TroubleShootManager.ACTEGORY_INDEX_PHONE_CALL:
            checkList = phoneCheckList;
            break;

        case TroubleShootManager.CATEGORY_INDEX_DISPLAY:
        {
            // Sense 8.0 and later leave out the touch response item
            float senseVersion = ACCCustomizationUtil.getSenseVersion();
            // The boundary is inclusive: a version of exactly 8.0 already gets the four-item list,
            // while 7.5 gets all five.
            if (senseVersion >= 8.0f) {
                checkList = displayCheckListLegacy;
            } else {
                checkList = displayCheckList;
            }
            break;
        }

        case TroubleShootManager.CATEGORY_INDEX_NETWORK:
            checkList = networkCheckList;
            break;

        case TroubleShootManager.CATEGORY_INDEX_SOUND:
            checkList = soundCheckList;
            break;

        case TroubleShootManager.CATEGORY_INDEX_CAMERA:
            checkList = cameraCheckList;
            break;

        case TroubleShootManager.CATEGORY_INDEX_ISSUE:
            // The issue category shows the overheating and device-issue checks.
            checkList = overheatCheckList;
            break;

        case TroubleShootManager.CATEGORY_INDEX_APPLICATION:
            checkList = applicationCheckList;
            break;

        case TroubleShootManager.CATEGORY_INDEX_CONNECTION:
            checkList = connectionCheckList;
            break;

        default:
            checkList = null;
        }

        return checkList;
    }

    /**
     * Builds a new fragment on every call by comparing the type against each type field in turn;
     * branch order does not matter because the values are distinct. A type with no branch, such as
     * 99, yields null.
     */
    public static Fragment createCheckFragment(int type) {
        if (type == TYPE_FRAGMENT_CHARGER)
        {
            return new ChargerStatusFragment();
        }
        else if(type == TYPE_FRAGMENT_BATTERY_STATUS)
        {
            return new BatteryStatusFragment();
        }
        else if (type == TYPE_FRAGMENT_SIM_STATUS)
        {
            return new SimStatusFragment();
        }
        else if (type == TYPE_FRAGMENT_CALL_STATUS)
        {
            return new CallStatusFragment();
        }
        else if (type == TYPE_FRAGMENT_PHONE_SERVICE)
        {
            return new PhoneServiceFragment();
        }
        else if (type == TYPE_FRAGMENT_ROTATE_STATUS)
        {
            return new RotateStatusFragment();
        }
        else if (type == TYPE_FRAGMENT_END_CALL_BLACK)
        {
          return new EndCallBlackFragment();
        }
        else if (type == TYPE_FRAGMENT_DISPLAY_BRIGHTNESS)
        {
          return new DisplayBrightnessFragment();
        }
        else if (type == TYPE_FRAGMENT_RESPONSE_SLOWLY)
        {
          return new ResponseSlowlyFragment();
        }
        else if (type == TYPE_FRAGMENT_DISPLAY_BUTTON)
        {
          return new DisplayButtonFragment();
        }
        else if (type == TYPE_FRAGMENT_BT_STATUS)
        {
            return new BTStatusFragment();
        }
        else if (type == TYPE_FRAGMENT_WIFI_STATUS)
        {
            return new WifiStatusFragment();
        }
        else if (type == TYPE_FRAGMENT_DATA_CONNECTION)
        {
            return new DataConnectionStatusFragment();
        }
        else if (type == TYPE_FRAGMENT_NETWORK_SCREEN_OFF)
        {
            return new NetworkScreenOffFragment();
        }
        else if (type == TYPE_FRAGMENT_CAMERA_STATUS)
        {
            return new CameraStatusFragment();
        }
        else if (type == TYPE_FRAGMENT_CAMERA_FOCUS)
        {
            return new CameraFocusFragment();
        }
        else if (type == TYPE_FRAGMENT_OVERHEAT)
        {
            return new OverheatStatusFragment();
        }
        else if (type == TYPE_FRAGMENT_DEVICE_ISSUE)
        {
            return new DeviceIssueFragment();
        }
        else if (type == TYPE_FRAGMENT_APPLICATION_ERROR)
        {
            return new ApplicationErrorFragment();
        }
        else if (type == TYPE_FRAGMENT_SYNC_MANAGER)
        {
          return new SyncManagerStatusFragment();
        }
        else if (type == TYPE_FRAGMENT_NOTIFICATION)
        {
          return new NotificationFragment();
        }
        else if (type == TYPE_FRAGMENT_CRACKING_SOUND)
        {
            return new CrackingSoundFragment();
        }
        else if (type == TYPE_FRAGMENT_VIBRATION)
        {
            return new VibrationFragment();
        }
        else if (type == TYPE_FRAGMENT_NFC)
        {
            return new NFCStatusFragment();
        }
        else
        {
            return null;
        }
    }
}
