/*
 * Decides whether a help topic gets a "Try it" button, and builds the Intent that the button
 * launches. shouldShowTryItButton asks getTryItIntent for the topic's Intent, then asks
 * PackageManager whether any installed component can handle it, with an extra file check for two
 * photo topics. getTryItIntent maps a topic tag to an Intent through three static tag sets and a
 * chain of exact string comparisons. It picks newer or older target packages by what is installed,
 * and returns null when the tag is unknown or a precondition fails. The tag sets are filled once
 * in the static initializer and only read afterwards.
 */
package com.htc.showme.ui.refactor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.htc.showme.Constants;
import com.htc.showme.utils.SMLog;
import com.htc.showme.utils.Utils;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class TryItHelper {

    /**
     * Tag passed to every SMLog call in this class.
     */
    private static final String LOG_TAG = TryItHelper.class.getSimpleName();

    /**
     * Tags that all map to the same new-password action; getTryItIntent tests membership here
     * before any single-tag comparison, so a tag listed here always takes this branch.
     */
    private static final HashSet<String> SECURITY_TOPIC_TAGS = new HashSet<>();
    /**
     * Tags that open the camera entry activity with no initial capture mode; the three camera tags
     * that do set a mode are matched by their own string comparisons further down.
     */
    private static final HashSet<String> CAMERA_TOPIC_TAGS = new HashSet<>();
    /**
     * Tags that open the album main activity; edit_photo and bokeh_refocus are not in this set, so
     * they reach their own branches, which need a sample file.
     */
    private static final HashSet<String> GALLERY_TOPIC_TAGS = new HashSet<>();

    static {
        SECURITY_TOPIC_TAGS.add("topic_tag-security-screen_lock");
        SECURITY_TOPIC_TAGS.add("topic_tag-security-face_unlock");

        CAMERA_TOPIC_TAGS.add("topic_tag-camera-custom_camera");
        CAMERA_TOPIC_TAGS.add("topic_tag-camera-dual_capture");
        CAMERA_TOPIC_TAGS.add("topic_tag-camera-hdr");
        CAMERA_TOPIC_TAGS.add("topic_tag-camera-panoramic");
        CAMERA_TOPIC_TAGS.add("topic_tag-camera-slow_motion");
        CAMERA_TOPIC_TAGS.add("topic_tag-camera-tips");

        GALLERY_TOPIC_TAGS.add("topic_tag-gallery-matting");
        GALLERY_TOPIC_TAGS.add("topic_tag-gallery-timeline");
    }

    /**
     * Returns true only when getTryItIntent gives a non-null Intent and the resolve query returns
     * at least one match, except quick settings, which returns true without querying. Example: for
     * "topic_tag-camera-hdr" the Intent names the camera entry class; if neither camera package is
     * installed, the query list is empty and the result is false.
     */
    public static boolean shouldShowTryItButton(final Context context, final String topicTag) {
        SMLog.i(LOG_TAG, "topicTag " + topicTag);
        // A null tag yields false and is never passed to getTryItIntent, where calling equals on
        // it would throw.
        if (topicTag != null) {
            final Intent intent = getTryItIntent(topicTag, context);
            if (intent != null) {
                // query the APK
                PackageManager pm = context.getPackageManager();
                List<ResolveInfo> list;

                // configure_feeds is the one Intent given an explicit service component, so it
                // must be resolved as a service; every other topic is resolved as an activity.
                if (topicTag.equals("topic_tag-home_screen-configure_feeds")) {
                    list = pm.queryIntentServices(intent, PackageManager.GET_SERVICES);
                } else if (topicTag.equals("topic_tag-settings-quick_settings")) {
                    // Returns before any query, so the button shows for this topic whether or not
                    // anything resolves its Intent.
                    return true;
                } else {
                    list = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
                }

                // An empty list means nothing installed handles the Intent, and control falls
                // through to return false.
                if (list.size() > 0) {
                    // extra check for edit photo and bokeh refocus
                    if (topicTag.equals("topic_tag-gallery-edit_photo")) {
                        // the sample photo to edit must exist
                        File f = new File(Constants.HOWTO_EDIT_PHOTO_FILE);
                        if (f.exists()) {
                            return true;
                        } else {
                            SMLog.i(LOG_TAG, "[shouldShowTryItButton] edit.jpg doesn't exist");
                            return false;
                        }
                    } else if (topicTag.equals("topic_tag-gallery-bokeh_refocus")) {
                        // the sample photo to refocus must exist
                        File f = new File(Constants.HOWTO_UFOCUS_PHOTO_FILE);
                        if (f.exists()) {
                            return true;
                        } else {
                            SMLog.i(LOG_TAG, "[shouldShowTryItButton] ufocus.jpg doesn't exist");
                            return false;
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Call this method to return an Intent which wraps the
     * information to launch the right Activity
     *
     * @param topicTag::the TopicTag string
     * @param context::the caller or root context
     * @return the intent for the topic, or null if there is none
     */
    public static Intent getTryItIntent(final String topicTag, final Context context) {
        // All three package checks run on every call, whatever the tag, because several branches
        // below choose between a newer and an older target package from these flags.
        final boolean isLatestAlbumExist = Utils.isPackageExisted(context, "com.htc.albumgp");
        final boolean isLatestCameraExist = Utils.isPackageExisted(context, "com.htc.camera2");
        final boolean isLatestPhotoEnhancerExist = Utils.isPackageExisted(context, "com.htc.photoenhancer");

        // Stays null for a tag that matches no branch and for branches whose precondition fails;
        // shouldShowTryItButton reads null as no button.
        Intent tryItIntent = null;
        if (SECURITY_TOPIC_TAGS.contains(topicTag)) {
            tryItIntent = new Intent("android.app.action.SET_NEW_PASSWORD");
        } else if (GALLERY_TOPIC_TAGS.contains(topicTag)) {
            tryItIntent = new Intent();
            if (isLatestAlbumExist) {
                tryItIntent.setClassName("com.htc.albumgp", "com.htc.albumgp.AlbumMain.ActivityMainTabHost");
            } else {
                tryItIntent.setClassName("com.htc.album", "com.htc.album.AlbumMain.ActivityMainTabHost");
            }
        } else if (topicTag.equals("topic_tag-gallery-visual_search")) {
            tryItIntent = new Intent();
            tryItIntent.setAction("com.htc.studio.LAUNCH_VISUAL_SEARCH_WITHOUT_URI");
        } else if (topicTag.equals("topic_tag-gallery-edit_photo")) {
            // The Intent is built only if the sample photo exists; it carries a file Uri with an
            // image MIME type and is pinned to the photo enhancer package when installed,
            // otherwise to the album package.
            File f = new File(Constants.HOWTO_EDIT_PHOTO_FILE);
            if (f.exists()) {
                tryItIntent = new Intent();
                tryItIntent.setAction(Intent.ACTION_EDIT);
                tryItIntent.putExtra("zoeAllInMp4", false);
                if (isLatestPhotoEnhancerExist) {
                    tryItIntent.setPackage("com.htc.photoenhancer");
                } else {
                    tryItIntent.setPackage("com.htc.album");
                }
                tryItIntent.setDataAndType(Uri.fromFile(f), "image/*");
            } else {
                SMLog.i(LOG_TAG, "[getTryItIntent] edit.jpg doesn't exist");
            }
        } else if (topicTag.equals("topic_tag-gallery-bokeh_refocus")) {
            // Same shape as the edit branch, but with the refocus action and the refocus sample
            // file.
            File f = new File(Constants.HOWTO_UFOCUS_PHOTO_FILE);
            if (f.exists()) {
                tryItIntent = new Intent();
                tryItIntent.setAction("com.htc.intent.action.UFOCUS");
                tryItIntent.putExtra("zoeAllInMp4", false);
                if (isLatestPhotoEnhancerExist) {
                    tryItIntent.setPackage("com.htc.photoenhancer");
                } else {
                    tryItIntent.setPackage("com.htc.album");
                }
                tryItIntent.setDataAndType(Uri.fromFile(f), "image/*");

            } else {
                SMLog.i(LOG_TAG, "[getTryItIntent] ufocus.jpg doesn't exist");
            }
        } else if (CAMERA_TOPIC_TAGS.contains(topicTag)) {
            tryItIntent = new Intent();
            // Explicit class in the newer camera package when it is installed, otherwise the same
            // class name in the older package.
            if (isLatestCameraExist) {
                tryItIntent.setClassName("com.htc.camera2", "com.htc.camera2.CameraEntry");
            } else {
                tryItIntent.setClassName("com.htc.camera", "com.htc.camera.CameraEntry");
            }
        } else if (topicTag.equals("topic_tag-camera-360_panorama")) {
            // Same entry activity as the camera tag set, but with ACTION_MAIN and an
            // "initial-capture-mode" extra; this branch and the next two differ only in that
            // extra's string.
            tryItIntent = new Intent();
            tryItIntent.setAction(Intent.ACTION_MAIN);
            if (isLatestCameraExist) {
                tryItIntent.setClassName("com.htc.camera2", "com.htc.camera2.CameraEntry");
            } else {
                tryItIntent.setClassName("com.htc.camera", "com.htc.camera.CameraEntry");
            }
            tryItIntent.putExtra("initial-capture-mode", "Panorama Mode");
        } else if (topicTag.equals("topic_tag-camera-capture_previous_moments")) {
            tryItIntent = new Intent();
            tryItIntent.setAction(Intent.ACTION_MAIN);
            if (isLatestCameraExist) {
                tryItIntent.setClassName("com.htc.camera2", "com.htc.camera2.CameraEntry");
            } else {
                tryItIntent.setClassName("com.htc.camera", "com.htc.camera.CameraEntry");
            }
            tryItIntent.putExtra("initial-capture-mode", "Zoe Capture Mode");
        } else if (topicTag.equals("topic_tag-camera-front_facing")) {
            tryItIntent = new Intent();
            tryItIntent.setAction(Intent.ACTION_MAIN);
            if (isLatestCameraExist) {
                tryItIntent.setClassName("com.htc.camera2", "com.htc.camera2.CameraEntry");
            } else {
                tryItIntent.setClassName("com.htc.camera", "com.htc.camera.CameraEntry");
            }
            tryItIntent.putExtra("initial-capture-mode",
                    "Front Camera Capture Mode");
        } else if (topicTag.equals("topic_tag-home_screen-configure_feeds")) {
            // The second setAction replaces the first, so the Intent carries the deeplink action
            // together with an explicit service component, which is why shouldShowTryItButton
            // resolves it with queryIntentServices.
            tryItIntent = new Intent();
            tryItIntent.setAction("com.htc.opensense.social.LAUNCH_SERVICES_SETTINGS");
            tryItIntent.setAction("com.htc.blinkfeed.deeplink");
            ComponentName component = new ComponentName("com.htc.launcher",
                    "com.htc.blinkfeed.DeepLinkService");
            tryItIntent.setComponent(component);
        } else if (topicTag.equals("topic_tag-home_screen-services")) {
            tryItIntent = new Intent();
            tryItIntent.setAction("com.htc.opensense.social.LAUNCH_TOPIC_SERVICES");
        } else if (topicTag.equals("topic_tag-home_screen-rearrange_remove_widgets")) {
            // No class is named; ACTION_MAIN with CATEGORY_HOME resolves to whichever home
            // activities are installed.
            tryItIntent = new Intent();
            tryItIntent.setAction(Intent.ACTION_MAIN);
            tryItIntent.addCategory(Intent.CATEGORY_HOME);
            tryItIntent.putExtra("personalize_add_to_home", true);
        } else if (topicTag.equals("topic_tag-backup-backup_data")) {
            tryItIntent = new Intent();
            tryItIntent.setClassName("com.htc.backup", "com.htc.backup.oobe.Launcher");
        } else if (topicTag.equals("topic_tag-internet-browse_web")) {
            tryItIntent = new Intent();
            tryItIntent.setAction(Intent.ACTION_VIEW);
            tryItIntent.setClassName("com.htc.sense.browser", "com.htc.sense.browser.BrowserActivity");
        } else if (topicTag.equals("topic_tag-mail-inbox")) {
            tryItIntent = new Intent();
            tryItIntent.setAction(Intent.ACTION_MAIN);
            tryItIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            tryItIntent.setClassName("com.htc.android.mail", "com.htc.android.mail.MultipleActivitiesMain");
            // setFlags replaces any earlier flags with exactly new-task plus clear-top.
            tryItIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (topicTag.equals("topic_tag-music-lyrics")) {
            tryItIntent = new Intent();
            tryItIntent.setAction("com.htc.music.BROWSE_VIEWER");
        } else if (topicTag.equals("topic_tag-settings-quick_settings")) {
            // Built with two extras but never resolved by shouldShowTryItButton, which returns
            // true for this tag before querying.
            tryItIntent = new Intent("com.htc.systemui.UI_PANEL_CONTROL");
            tryItIntent.putExtra("panel_request_code", 524288);
            tryItIntent.putExtra("package_name", "com.android.systemui.navigation");
        } else if (topicTag.equals("topic_tag-motion_launch_bypass-lock_screen")) {
            tryItIntent = new Intent(Intent.ACTION_MAIN).setClassName(
                    "com.htc.sense.easyaccessservice",
                    "com.htc.sense.easyaccessservice.EasyAccessSetting");
        } else if (topicTag.equals("topic_tag-accounts_sync-add_social_network_account")) {
            tryItIntent = new Intent();
            tryItIntent.setAction("android.settings.ADD_ACCOUNT_SETTINGS");
        } else if (topicTag.equals("topic_tag-internet_connections-use_phone_as_wireless_router")) {
            tryItIntent = new Intent();
            // Chooses the wireless settings activity or the tether settings activity from the SKU
            // check in Utils; both get new-task and single-top flags.
            if (true == Utils.isVerizonSku()) {
                tryItIntent.setClassName("com.android.settings", "com.android.settings.Settings$WirelessSettingsActivity");
            } else {
                tryItIntent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
            }
            tryItIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        } else if (topicTag.equals("topic_tag-settings-display_font")){
            // Sense8 launches theme picker, and others launches settings
            float senseVersion = Utils.getSenseVersion();
            // Example: a version of 8.0 or above opens the theme picker with font extras; 7.5
            // falls to the display settings action.
            if (senseVersion >= 8.0F) {
                tryItIntent = new Intent("com.htc.themepicker.ACTION_PICK_THEME");
                tryItIntent.putExtra("type", "font");
                tryItIntent.putExtra("dropdown_type", "others");
                tryItIntent.putExtra("ignore_theme_oobe",true);
            }
            else{
                tryItIntent = new Intent();
                tryItIntent.setAction("com.android.settings.DISPLAY_SETTINGS");
            }
        } else if (topicTag.equals("topic_tag-htc_video_center-ir")) {
            tryItIntent= new Intent("com.htc.intent.action.VideoCenter");
        } else if (topicTag.equals("topic_tag-edge_sense-camera_63901329-51e6-414b-b468-415c970013ac")) {
            // Edge-sense branches read Settings.Secure integers with a default of 0, so an absent
            // key counts as not done; this topic needs setup done only, and the next ones also
            // need the sensor enabled.
            if (1 == Settings.Secure.getInt(context.getContentResolver(), "HtcEdgeSensor_SetupDone", 0)) {
                tryItIntent = new Intent();
                tryItIntent.setAction("com.htc.intent.action.edgesensor.SETTINGS");
            }
        } else if (topicTag.equals("topic_tag-edge_sense-voice_to_text_aa626a3e-66d3-4729-9cc8-cde674f9f5e4")) {
            if ((1 == Settings.Secure.getInt(context.getContentResolver(), "HtcEdgeSensor_SetupDone", 0))
                    && (1 == Settings.Secure.getInt(context.getContentResolver(), "HtcEdgeSensor_Enabled", 0))) {
                tryItIntent = new Intent();
                tryItIntent.setAction("com.htc.intent.action.edgesensor.SETTINGS");
            }
        } else if (topicTag.equals("topic_tag-edge_sense-squeeze_force_level_3e3d1057-1d19-4d12-8595-1449ba4587cd")) {
            // Same two conditions as voice-to-text, but with a separate action for the squeeze
            // force level screen.
            if ((1 == Settings.Secure.getInt(context.getContentResolver(), "HtcEdgeSensor_SetupDone", 0))
                    && (1 == Settings.Secure.getInt(context.getContentResolver(), "HtcEdgeSensor_Enabled", 0))) {
                tryItIntent = new Intent();
                tryItIntent.setAction("com.htc.intent.action.edgesensor.SETTINGS_SQUEEZE_FORCE_LEVEL");
            }
        } else if (topicTag.equals("topic_tag-edge_sense-customize_action_0633ed7f-181c-4475-99be-cbfbe59d8fcd")) {
            if ((1 == Settings.Secure.getInt(context.getContentResolver(), "HtcEdgeSensor_SetupDone", 0))
                    && (1 == Settings.Secure.getInt(context.getContentResolver(), "HtcEdgeSensor_Enabled", 0))) {
                tryItIntent = new Intent();
                tryItIntent.setAction("com.htc.intent.action.edgesensor.SETTINGS");
            }
        } else if (topicTag.equals("topic_tag-edge_sense-advanced_mode_6fc39d7c-7b99-47db-9a54-629f6e955e62")) {
            // Also requires the learnt flag not to be 1, so once that key is set to 1 this topic
            // gets null and loses its button.
            if ((1 == Settings.Secure.getInt(context.getContentResolver(), "HtcEdgeSensor_SetupDone", 0))
                    && (1 == Settings.Secure.getInt(context.getContentResolver(), "HtcEdgeSensor_Enabled", 0))
                    && (1 != Settings.Secure.getInt(context.getContentResolver(), "HtcEdgeSensor_AdvancedModeLearnt", 0))) {
                tryItIntent = new Intent();
                tryItIntent.setAction("com.htc.intent.action.edgesensor.SETTINGS");
            }
        }

        // May be null; callers must check before launching.
        return tryItIntent;
    }
}
