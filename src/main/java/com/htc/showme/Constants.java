/*
 * Gathers the app's shared constants: storage paths, intent actions and extras, state and message
 * codes, dialog ids and preference keys. Every content path is built by string concatenation from
 * one root on external storage, and a temp tree under that root mirrors part of the live tree.
 * Most members are compile-time values, but `APP_VISIBLE` is a mutable volatile flag shared across
 * threads. `FILTER_ACTION_STATE`, `SEARCH_INTENT`, `SUBJECT_INTENT` and `HOWTO_PROVIDER_URI` are
 * single objects created once at class initialization and shared by every user.
 */
package com.htc.showme;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

public class Constants {
    //for preferences
    public static final String SHARED_PREFS_NAME = "com.htc.showme";
    public static final String STICKY_STATE = "sticky_state";

    //for content and resource
    public static volatile boolean APP_VISIBLE = false;
    /**
     * Zero used as the progress value when nothing has been done yet.
     */
    public static final int NO_PROGRESS = 0;

    /**
     * Evaluated once, when the class is first loaded, from the external storage directory at that
     * moment. It ends in a slash so that child paths can be appended directly, and every path
     * constant below derives from it.
     */
    public static final String CONTENT_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/.showme/";
    /**
     * The temp tree sits inside the content root itself. Each `_TMP` constant mirrors a live path
     * under it: for example, `HOWTO_INDEX_FILE_TMP` is root + ".temp/howtos/index.html", while
     * `HOWTO_INDEX_FILE` is root + "howtos/index.html".
     */
    public static final String TEMP_PATH = CONTENT_PATH + ".temp/";
    public static final String TEST_PATH = CONTENT_PATH + ".test/";
    public static final String HOWTO_PATH = CONTENT_PATH + "howtos/";
    public static final String HOWTO_INDEX_FILE = HOWTO_PATH + "index.html";
    public static final String HOWTO_INDEX_XML_FILE = HOWTO_PATH + "index.xml";
    public static final String HOWTO_PATH_TMP = TEMP_PATH + "howtos/";
    public static final String HOWTO_INDEX_FILE_TMP = HOWTO_PATH_TMP + "index.html";
    public static final String HOWTO_INDEX_XML_FILE_TMP = HOWTO_PATH_TMP + "index.xml";
    public static final String HOWTO_EDIT_PHOTO_FILE = HOWTO_PATH + "edit.jpg";    
    public static final String HOWTO_UFOCUS_PHOTO_FILE = HOWTO_PATH + "ufocus.jpg";       
    /**
     * The FAQ tree has only a temp index constant; no live FAQ index path is defined here.
     */
    public static final String FAQ_PATH = CONTENT_PATH + "faq/";
    public static final String FAQ_PATH_TMP = TEMP_PATH + "faq/";
    public static final String FAQ_INDEX_XML_FILE_TMP = FAQ_PATH_TMP + "index.xml";
    public static final String SHOWME_PATH = CONTENT_PATH + "showme/";
    public static final String SHOWME_INDEX_FILE = SHOWME_PATH + "showme.xml";
    public static final String SHOWME_PATH_TMP = TEMP_PATH + "showme/";
    public static final String SHOWME_INDEX_FILE_TMP = SHOWME_PATH_TMP + "showme.xml";
    /**
     * Videos have no temp counterpart, while thumbnails do (`SHOWME_THUMB_PATH_TMP`).
     */
    public static final String SHOWME_VIDEO_PATH = SHOWME_PATH + "videos/";
    public static final String SHOWME_THUMB_PATH = SHOWME_PATH + "thumbnails/";
    public static final String SHOWME_THUMB_PATH_TMP = SHOWME_PATH_TMP + "thumbnails/";

    public static final String DELIMITER_SLASH = "/";
    public static final String DELIMITER_EMPTY = "";
    public static final String DELIMITER_EQUALLY = "=";

    public static final String FILE_PREFIX = "file://";
    /**
     * Group 1 captures everything before a trailing "3gp" and group 2 captures "3gp". No dot is
     * required, so both "a.3gp" and "a3gp" match.
     */
    public static final String REGEX_VIDEO_FILE = "(.*)(3gp)";

    public static final int NOT_FOUND_ID = -1;

    public static final String ACTION_STATE = "com.htc.showme.STATE";
    /**
     * One shared filter instance that matches broadcasts whose action is `ACTION_STATE`.
     */
    public static final IntentFilter FILTER_ACTION_STATE = new IntentFilter(ACTION_STATE);

    /**
     * A single mutable `Intent` shared by all callers, so any extras or flags set on it are seen
     * everywhere it is used.
     */
    public static final Intent SEARCH_INTENT = new Intent("android.search.action.GLOBAL_SEARCH");

    static {
        // Runs during class initialization, after the field above has been assigned, because
        // static initializers execute in declaration order.
        SEARCH_INTENT.setData(Uri.parse("qsb.corpus://com.htc.showme%2F.ui.Search"));
    }

    public static final Intent SUBJECT_INTENT = new Intent("com.htc.showme.SUBJECTS");

    public static final String EXTRA_STATE_TYPE = "state_extra_type";
    public static final String EXTRA_STATE = "state_extra";
    public static final String EXTRA_ACTIONTODO = "actionToDo";
    public static final String EXTRA_COVERAGE = "actionCoverage";
    public static final String EXTRA_ACTIVITY_NAME = "activity_name";

    /**
     * Content-type codes 0 to 2. The same numbers recur with other meanings elsewhere in this
     * class, so a code alone does not say which set it belongs to.
     */
    public static final int STATE_TYPE_HOWTOS = 0;
    public static final int STATE_TYPE_SHOWME = 1;
    public static final int STATE_TYPE_FAQ = 2;

    /**
     * Paired codes: each even value marks the start of a phase and the next odd value marks its
     * end, so `STATE_SYNC` (0) pairs with `STATE_SYNC_END` (1).
     */
    public static final int STATE_SYNC = 0;
    public static final int STATE_SYNC_END = 1;
    public static final int STATE_UPDATE = 2;
    public static final int STATE_UPDATE_END = 3;
    public static final int STATE_LOCK = 4;
    public static final int STATE_LOCK_END = 5;

    public static final int ENTRY_FROM_MAIN = 0;
    public static final int ENTRY_FROM_SEARCH = 1;
    public static final int ENTRY_ARTICLE_FROM_WIDGET = 2;
    public static final int ENTRY_ARTICLE_FROM_PRISM = 3;
    public static final int ENTRY_SHOWMEDETAIL_FROM_PRISM = 4;

    public static final int THEME_CATEGORY = 0;
    /**
     * `THEME_CATEGORY` and `TYPE_HOWTO` are both 0, and `TYPE_SHOWME` equals `STATE_TYPE_SHOWME`
     * (1).
     */
    public static final int TYPE_HOWTO = 0;
    public static final int TYPE_SHOWME = 1;

    public static final int SDCARD_ID = 1;
    public static final int WIFI_SETTINGS_ID = 2;
    public static final int VIDEO = 3;
    public static final String HOWTOS = "howtos";
    public static final String SHOWME = "showme";
    public static final String FAQ = "faq";

    /**
     * Dialog ids 0 to 5, each distinct within this group.
     */
    public static final int DIALOG_CLEAR = 0;
    public static final int DIALOG_CONNECTION = 1;
    public static final int DIALOG_CLEAR_PROGRESS = 2;
    public static final int DIALOG_LANGUAGE = 3;
    public static final int DIALOG_DATA_FEE = 4;
    public static final int DIALOG_UPDATING_CONTENT_PROGRESS = 5;

    public static final String PREF_CAN_SHOW_SHOWME_TAB = "canshowmetab";
    public static final String PREF_CAN_SHOW_HOWTO_TAB = "canhowtotab";
    public static final String PREF_CAN_SHOW_FAQ_TAB = "canfaqtab";
    public static final String PREF_CAN_SYNC = "cansync";
    public static final String DOWNLOAD_NETWORK_RESTRICTIONS = "network_restrictions";
    /**
     * Three mutually exclusive display modes, 0 to 2, for the download area.
     */
    public static final int SHOW_DOWNLOAD_BTN = 0;
    public static final int SHOW_LOADING_INFO = 1;
    public static final int SHOW_DOWNLOADING_INFO = 2;
    public static final String ACTION_SHOWMEMAIN = "com.htc.showme.MAINPAGE";

    public static final String GUIDE_PACKAGE_NAME = "com.htc.guide";
    public static final String ACTION_FAQ = "com.htc.showme.FAQ";
    public static final String ACTION_SHOWME = "com.htc.showme.SHOWME";
    public static final String ACTION_HOWTO = "com.htc.showme.HOWTO";
    public static final String ACTION_VIDEO_PLAYER = "com.htc.showme.PLAYER";
    public static final String ACTION_SDCARDERROR = "com.htc.showme.SDCARDERROR";
    public static final String ACTION_DEPLOY = "com.htc.showme.DEPLOY";
    /**
     * Same string as `Manifest.permission.STATE`.
     */
    public static final String PERMISSION_STATE = "com.htc.showme.permission.STATE";

    //show me detail page
    public static final String EXTRA_SHOWMEDETAIL_ID = "showmedetail_item_id";
    public static final String EXTRA_SHOWMEDETAIL_URI = "showmedetail_item_uri";
    public static final String ACTION_SHOWMEDETAIL = "com.htc.showme.SHOWMEDETAIL";
    public static final String EXTRA_PLAYER_URI = "player_uri";

    public static final int ITEM_REFRESH = 1000;
    public static final String EXT_3GP = ".3gp";
    public static final String EXT_SRT = ".srt";
    /**
     * Identical strings to `ACTION_SHOWME` and `ACTION_HOWTO`, so an intent built with either
     * constant matches the same action.
     */
    public static final String SEARCH_ACTION_SHOWME = "com.htc.showme.SHOWME";
    public static final String SEARCH_ACTION_HOWTO = "com.htc.showme.HOWTO";

    //for showme online
    public static final int UPDATE_BUTTON_CLICK_DELAY = 300;
    /**
     * Request code 2. It equals `WIFI_SETTINGS_ID` and `DIALOG_CLEAR_PROGRESS` in value.
     */
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 2;


    //for how to online
    public static final int MB = 1024 * 1024;

    public static final String HOWTO_PROVIDER_NAME = "howto";
    public static final String HOWTO_PROVIDER_COLUMN_TOPIC = "topic";
    public static final String HOWTO_PROVIDER_COLUMN_URI = "uri";
    /**
     * Same string as `SHARED_PREFS_NAME`.
     */
    public static final String PROVIDER_AUTHORITY = "com.htc.showme";
    public static final Uri HOWTO_PROVIDER_URI = new Uri.Builder()
            .authority(PROVIDER_AUTHORITY).scheme(ContentResolver.SCHEME_CONTENT).appendPath(HOWTO_PROVIDER_NAME).build();
    public static final String KEY_URI = "uri";


    public static final String EXTRA_HOWTO_INDEX_ID = "howto_index_id";
    public static final String EXTRA_HOWTO_URI = "howto_uri";
    public static final String ACTION_HOWTOARTICLE = "com.htc.showme.HOWTOARTICLE";
    public static final String PERMISSION_APP_PLATFORM = "com.htc.permission.APP_PLATFORM";

    //toast setting
    public static final int TOAST_DURATION = Toast.LENGTH_SHORT;

    //for network restriction
    public static final String UPDATE_OPTION = "update_option";
    /**
     * Stored under the `UPDATE_OPTION` key: 0 allows updates on Wi-Fi only, and 1 allows them on
     * mobile or Wi-Fi.
     */
    public static final int UPDATE_OPTION_WIFI = 0;
    public static final int UPDATE_OPTION_MOBILE_OR_WIFI = 1;

    //for SHOWME online
    public static final int MSG_ITEM_PROGRESS = 0;
    /**
     * Message codes 0 to 6 are distinct, so a handler can switch on them without ambiguity.
     */
    public static final int MSG_NOTIF_PROGRESS = 1;
    public static final int MSG_STATE_CANCEL = 2;
    public static final int MSG_STATE_ERROR = 3;
    public static final int MSG_STATE_FINISH = 4;
    public static final int MSG_STATE_START = 5;
    public static final int MSG_REMOVE_NOTIFICATION = 6;

    /**
     * Upper bound on tries for one download.
     */
    public static final int MAX_DOWNLOAD_ATTEMPT = 3;
    public static final String ACTION_DL_SERVICE = "com.htc.showme.SERVICE";
    public static final String ACTION_DL_PROGRESS_UPDATE = "com.htc.showme.DOWNLOAD_PROGRESS_UPDATE";

    /**
     * Converts a fraction to a percentage: 0.42 × 100 gives 42.
     */
    public static final int DOUBLE_TO_PERCENTAGE_MULTIPIER = 100;

    //for prism
    public static final String EXTRA_KEY_PRISM = "prism";
    public static final String EXTRA_SHOWME_INDEX = "showme_index";
    public static final String EXTRA_HOWTO_INDEX = "howto_index";
    public static final String EXTRA_FAQ_INDEX = "faq_index";
    public static final String EXTRA_KEY_WIDGET = "widget";
    public static final String EXTRA_VALUE_HOWTOS = "howtos";
    public static final String EXTRA_VALUE_SHOWMEDETAIL = "video";
    public static final String EXTRA_VALUE_FAQ = "faq";
    public static final String EXTRA_VALUE_APPLICATION = "application";
    
    public static final String EXTRA_KEY_CONTEXTUAL_HELP = "contextual_help";
    public static final String EXTRA_VALUE_SEARCH = "search";
    
    public static String ACTION_TAP_TO_TOP = "com.htc.intent.action.STATUS_BAR_TAP_EVENT";
    
    //for show me later
    public static final String ACTION_SUBJECTS_DISABLE = "com.htc.showme.SUBJECTS_DISABLE";
    public static final String ACTION_REMIND_ABOT_SHOWME = "com.htc.showme.REMIND_ABOUT_SHOW_ME";

    public static final String DEFAULT_FEED_URI = "default_feed_uri";
    /**
     * 99 lies outside the other small type codes in this class, so it does not collide with any of
     * them.
     */
    public static final int TYPE_DEFAULT_FEED = 99;
    public static final int NOTIF_REFRESH = 2500;
    public static final int NOTIF_REMOVE = 5000;

    //for promotion
    public static final String MAIN_SKU = "ro.aa.mainsku";
    public static final String ACTION_INTENT_TAP = "com.htc.showme.ACTION_TAP";
    public static final String TOPIC_ID_TOKEN = ",";
    public static final String HTCADVANTAGE_NOTIFICATION_CHANNEL_ID = "htcadvantage_notification_channel_id";
    
    public static final String ACTION_INTENT_DAILYALARM = "com.htc.showme.ACTION_DAILYALARM";
    public static final String ALARM_SP_NAME = "alarm_prefs";
    public static final String ALARM_SCHEDULED = "is_scheduled_alarm";

    public static final String YOUTUBE_DEVELOPER_KEY = "YOUR_YOUTUBE_DEVELOPER_KEY";

    /**
     * -1 lies outside the deploy types 0 to 2. The deploy order (SHOWME 0, HOWTO 1) differs from
     * the state-type order (HOWTOS 0, SHOWME 1), so values must not be converted between the two
     * sets by number.
     */
    public static final int DEPLOY_NOT_NEEDED = -1;
    public static final String PACKAGES_SHOWME = "SHOWME";
    public static final String PACKAGES_HOWTOS = "HOWTOS";
    public static final String PACKAGES_FAQ = "FAQ";
    /**
     * Package file names end in this suffix after one of the `PACKAGES_` prefixes.
     */
    public static final String PACKAGE_SUFFIX = ".zip";
    public static final String DEPLOY_TYPE_EXTRA = "deployType";
    public static final int DEPLOY_TYPE_SHOWME = 0;
    public static final int DEPLOY_TYPE_HOWTO = 1;
    public static final int DEPLOY_TYPE_FAQ = 2;
    /**
     * A fixed-width 14-digit date pattern (year through second), so timestamps formatted with it
     * sort the same way lexically and chronologically.
     */
    public static final String PACKAGE_DATE_FORMAT = "yyyyMMddHHmmss";

    public static final String ACTION_GOTO_HOWTOARTICLE = "com.htc.showme.GOTO_HOWTOARTICLE";
    public static final String ACTION_GOTO_SHOWMEDETAIL = "com.htc.showme.GOTO_SHOWMEDETAIL";
    public static final String ACTION_INTENT_TWO_MONTH_EXPIRE_ALARM = "com.htc.showme.ACTION_TWO_MONTH_EXPIRE_ALARM";
    public static final String ACTION_INTENT_PROMOTE_DELETE = "com.htc.learnmore.LOG";
    public static final String ACTION_INTENT_PROMOTE_DELETE_PROTECTED = "com.htc.learnmore.LOG_PROTECTED";
    public static final String ACTION_INTENT_NOON_PUSH = "com.htc.showme.ACTION_NOON_PUSH";
    public static final String MANUAL_DELETE = "manual";
    public static final int UNLOCK_DIALOG_TIMEOUT = 60000;
    public static final String PRISM_PUSH_FLAG = "prism_push_flag";
    public static final String FORCE_DOWNLOAD_HOWTOS = "force_download_howtos";
    public static final String ACTION_CLEAR_HOWTO_FOLDERS = "com.htc.showme.CLEAR_HOWTO_FOLDERS";
    public static final String ACTION_SUBJECTS = "com.htc.showme.SUBJECTS";
    /**
     * -1 falls outside the range of a positive interval.
     */
    public static final int DEFAULT_UPDATE_INTERVAL = -1;
}
