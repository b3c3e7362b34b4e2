/*
 * Reads and writes roaming preferences stored in Settings.Secure, keyed by a roaming type string.
 * Allowed and guard-allowed flags use one key per type, chosen from the type, and are stored as
 * "0" or "1" through getBoolean and putBoolean. Blocked lists and the SMS guard list share one key
 * each. Readers test whether the type appears as a comma-delimited token via
 * delimitedStringContains, while writers store a single type prefixed with '+' or '-'. In the
 * per-type methods an unknown type is logged and treated as false or left unwritten, and a null
 * type throws NullPointerException.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

public class SpcsEnhancedRoaming {
    /**
     * These are the accepted values for roamingType; the gsm type is mapped only by the guard
     * methods.
     */
    public static final String ROAMING_TYPE_DOMESTIC = "domestic";
    public static final String ROAMING_TYPE_INTERNATIONAL = "international";
    public static final String ROAMING_TYPE_GSM = "gsm";

    /**
     * These keys have values that are read as comma-delimited lists of roaming types.
     */
    public static final String DATA_ROAMING_BLOCKED = "data_roaming_blocked";
    public static final String DATA_ROAMING_GUARD_BLOCKED = "data_roaming_guard_blocked";
    public static final String VOICE_ROAMING_BLOCKED = "voice_roaming_blocked";
    public static final String VOICE_ROAMING_GUARD_BLOCKED = "voice_roaming_guard_blocked";
    public static final String SMS_ROAMING_GUARD_ALLOWED = "sms_roaming_guard_allowed";

    /**
     * Per-type flag keys, each holding "0" or "1".
     */
    public static final String SPRINT_DOMESTIC_VOICE_ROAMING = "sprint_domestic_voice_roaming";
    public static final String SPRINT_DOMESTIC_VOICE_GUARD = "sprint_domestic_voice_guard";
    public static final String SPRINT_DOMESTIC_DATA_ROAMING = "sprint_domestic_data_roaming";
    public static final String SPRINT_DOMESTIC_DATA_GUARD = "sprint_domestic_data_guard";
    public static final String SPRINT_GSM_VOICE_GUARD = "sprint_gsm_voice_guard";
    public static final String SPRINT_GSM_DATA_GUARD = "sprint_gsm_data_guard";
    public static final String SPRINT_INTERNATIONAL_VOICE_ROAMING = "sprint_international_voice_roaming";
    public static final String SPRINT_INTERNATIONAL_VOICE_GUARD = "sprint_international_voice_guard";
    public static final String SPRINT_INTERNATIONAL_DATA_ROAMING = "sprint_international_data_roaming";
    public static final String SPRINT_INTERNATIONAL_DATA_GUARD = "sprint_international_data_guard";

    /**
     * Maps domestic and international to their own keys; gsm or any other value is logged and
     * reported as not allowed. An unset key reads as false.
     */
    public static final boolean isDataRoamingAllowed(ContentResolver cr, String roamingType){
        String settingItem = null;
        if(roamingType.equals(ROAMING_TYPE_DOMESTIC)){
            settingItem = SPRINT_DOMESTIC_DATA_ROAMING;
        } else if(roamingType.equals(ROAMING_TYPE_INTERNATIONAL)){
            settingItem = SPRINT_INTERNATIONAL_DATA_ROAMING;
        } else {
            Log.e("SpcsEnhancedRoaming", "isDataRoamingAllowed error, unknown provider: " + roamingType);
            return false;
        }
        return getBoolean(cr, settingItem, false);
    }

    /**
     * For an unmapped type nothing is written, and the log is the caller's only sign of failure.
     */
    public static final void setDataRoamingAllowed(ContentResolver cr, String roamingType, boolean val){
        String settingItem = null;
        if(roamingType.equals(ROAMING_TYPE_DOMESTIC)){
            settingItem = SPRINT_DOMESTIC_DATA_ROAMING;
        } else if(roamingType.equals(ROAMING_TYPE_INTERNATIONAL)){
            settingItem = SPRINT_INTERNATIONAL_DATA_ROAMING;
        } else {
            Log.e("SpcsEnhancedRoaming", "setDataRoamingAllowed error, unknown provider: " + roamingType);
            return;
        }
        putBoolean(cr, settingItem, val);
    }

    public static final boolean isDataRoamingBlocked(ContentResolver cr, String roamingType){
        // A missing key gives null, which delimitedStringContains treats as not blocked.
        String str = Settings.Secure.getString(cr, DATA_ROAMING_BLOCKED);
        return delimitedStringContains(str, ',', roamingType);
    }

    public static final void setDataRoamingBlocked(ContentResolver cr, String roamingType, boolean isBlocked){
        // Overwrites the whole value with one token; for example, blocking international stores
        // "+international". Any other types previously in the key are not kept.
        String str = (isBlocked? "+" : "-") + roamingType;
        Settings.Secure.putString(cr, DATA_ROAMING_BLOCKED, str);
    }

    /**
     * Unlike the data-allowed check, gsm has its own guard key here.
     */
    public static final boolean isDataRoamingGuardAllowed(ContentResolver cr, String roamingType){
        String settingItem = null;
        if(roamingType.equals(ROAMING_TYPE_DOMESTIC)){
            settingItem = SPRINT_DOMESTIC_DATA_GUARD;
        } else if(roamingType.equals(ROAMING_TYPE_INTERNATIONAL)){
            settingItem = SPRINT_INTERNATIONAL_DATA_GUARD;
        } else if(roamingType.equals(ROAMING_TYPE_GSM)){
            settingItem = SPRINT_GSM_DATA_GUARD;
        } else {
            Log.e("SpcsEnhancedRoaming", "isDataRoamingGuardAllowed error, unknown provider: " + roamingType);
            return false;
        }
        return getBoolean(cr, settingItem, false);
    }

    public static final void setDataRoamingGuardAllowed(ContentResolver cr, String roamingType, boolean val){
        String settingItem = null;
        if(roamingType.equals(ROAMING_TYPE_DOMESTIC)){
            settingItem = SPRINT_DOMESTIC_DATA_GUARD;
        } else if(roamingType.equals(ROAMING_TYPE_INTERNATIONAL)){
            settingItem = SPRINT_INTERNATIONAL_DATA_GUARD;
        } else if(roamingType.equals(ROAMING_TYPE_GSM)){
            settingItem = SPRINT_GSM_DATA_GUARD;
        } else {
            Log.e("SpcsEnhancedRoaming", "setDataRoamingGuardAllowed error, unknown provider: " + roamingType);
            return;
        }
        putBoolean(cr, settingItem, val);
    }

    public static final boolean isDataRoamingGuardBlocked(ContentResolver cr, String roamingType){
        String str = Settings.Secure.getString(cr, DATA_ROAMING_GUARD_BLOCKED);
        return delimitedStringContains(str, ',', roamingType);
    }

    public static final void setDataRoamingGuardBlocked(ContentResolver cr, String roamingType, boolean isBlocked){
        String str = (isBlocked? "+" : "-") + roamingType;
        Settings.Secure.putString(cr, DATA_ROAMING_GUARD_BLOCKED, str);
    }

    /**
     * Voice mirrors data: only domestic and international have an allowed key.
     */
    public static final boolean isVoiceRoamingAllowed(ContentResolver cr, String roamingType){
        String str = null;
        if(roamingType.equals(ROAMING_TYPE_DOMESTIC)){
            str = SPRINT_DOMESTIC_VOICE_ROAMING;
        } else if(roamingType.equals(ROAMING_TYPE_INTERNATIONAL)){
            str = SPRINT_INTERNATIONAL_VOICE_ROAMING;
        } else {
            Log.e("SpcsEnhancedRoaming", "isVoiceRoamingAllowed error, unknown provider: " + roamingType);
            return false;
        }
        return getBoolean(cr, str, false);
    }

    public static final void setVoiceRoamingAllowed(ContentResolver cr, String roamingType, boolean val){
        String str = null;
        if(roamingType.equals(ROAMING_TYPE_DOMESTIC)){
            str = SPRINT_DOMESTIC_VOICE_ROAMING;
        } else if(roamingType.equals(ROAMING_TYPE_INTERNATIONAL)){
            str = SPRINT_INTERNATIONAL_VOICE_ROAMING;
        } else {
            Log.e("SpcsEnhancedRoaming", "setVoiceRoamingAllowed error, unknown provider: " + roamingType);
            return;
        }
        putBoolean(cr, str, val);
    }

    public static final boolean isVoiceRoamingBlocked(ContentResolver cr, String roamingType){
        String str = Settings.Secure.getString(cr, VOICE_ROAMING_BLOCKED);
        return delimitedStringContains(str, ',', roamingType);
    }

    public static final void setVoiceRoamingBlocked(ContentResolver cr, String roamingType, boolean isBlocked){
        String str = (isBlocked? "+" : "-") + roamingType;
        Settings.Secure.putString(cr, VOICE_ROAMING_BLOCKED, str);
    }

    public static final boolean isVoiceRoamingGuardAllowed(ContentResolver cr, String roamingType){
        String str = null;
        if(roamingType.equals(ROAMING_TYPE_DOMESTIC)){
            str = SPRINT_DOMESTIC_VOICE_GUARD;
        } else if(roamingType.equals(ROAMING_TYPE_INTERNATIONAL)){
            str = SPRINT_INTERNATIONAL_VOICE_GUARD;
        } else if(roamingType.equals(ROAMING_TYPE_GSM)){
            str = SPRINT_GSM_VOICE_GUARD;
        } else {
            Log.e("SpcsEnhancedRoaming", "isVoiceRoamingGuardAllowed error, unknown provider: " + roamingType);
            return false;
        }
        return getBoolean(cr, str, false);
    }

    /**
     * This is the write counterpart of the guard check and covers gsm too; an unknown type leaves
     * settings untouched.
     */
    public static final void setVoiceRoamingGuardAllowed(ContentResolver cr, String roamingType, boolean val){
        String str = null;
        if(roamingType.equals(ROAMING_TYPE_DOMESTIC)){
            str = SPRINT_DOMESTIC_VOICE_GUARD;
        } else if(roamingType.equals(ROAMING_TYPE_INTERNATIONAL)){
            str = SPRINT_INTERNATIONAL_VOICE_GUARD;
        } else if(roamingType.equals(ROAMING_TYPE_GSM)){
            str = SPRINT_GSM_VOICE_GUARD;
        } else {
            Log.e("SpcsEnhancedRoaming", "Settings.setVoiceRoamingGuardAllowed error, unknown provider: " + roamingType);
            return;
        }
        putBoolean(cr, str, val);
    }

    /**
     * strLnd is the roaming type, matched the same way as in the other blocked checks.
     */
    public static final boolean isVoiceRoamingGuardBlocked(ContentResolver cr, String strLnd){
        String str = Settings.Secure.getString(cr, VOICE_ROAMING_GUARD_BLOCKED);
        return delimitedStringContains(str, ',', strLnd);
    }

    public static final void setVoiceRoamingGuardBlocked(ContentResolver cr, String roamingType, boolean isBlocked){
        String str = (isBlocked? "+" : "-") + roamingType;
        Settings.Secure.putString(cr, VOICE_ROAMING_GUARD_BLOCKED, str);
    }

    /**
     * Unlike the other allowed checks, SMS guard permission is a membership test in a shared list
     * rather than a per-type flag.
     */
    public static final boolean isSmsRoamingGuardAllowed(ContentResolver cr, String roamingType){
        String str = Settings.Secure.getString(cr, SMS_ROAMING_GUARD_ALLOWED);
        return delimitedStringContains(str, ',', roamingType);
    }

    /**
     * As with the blocked setters, the list is replaced by one signed token, for example
     * "-domestic".
     */
    public static final void setSmsRoamingGuardAllowed(ContentResolver cr, String roamingType, boolean isAllowed){
        String str = (isAllowed? "+" : "-") + roamingType;
        Settings.Secure.putString(cr, SMS_ROAMING_GUARD_ALLOWED, str);
    }

    /**
     * Any stored value other than exactly "0" counts as true, so "1", "true" or even an empty
     * string read as true. Only an unset key falls back to bDefaultValue.
     */
    public static boolean getBoolean(ContentResolver cr, String item, boolean bDefaultValue){
        String str = Settings.Secure.getString(cr, item);
        boolean value = (str != null)? (!"0".equals(str)) : bDefaultValue;
        return value;
    }

    /**
     * Returns putString's result, which is false when the write was not saved.
     */
    public static boolean putBoolean(ContentResolver cr, String item, boolean value){
        String actionVal = value? "1": "0";
        return Settings.Secure.putString(cr, item, actionVal);
    }

    /**
     * Finds item as a whole token: it must start the string or follow delimiter, and must end the
     * string or precede delimiter. Empty or null content or item gives false.
     */
    public static boolean delimitedStringContains(String content, char delimiter, String item){
        if(TextUtils.isEmpty(content) || TextUtils.isEmpty(item)) return false;
        int pos;
        int length = content.length();
Scan:
        for(pos = -1; (pos = content.indexOf(item, pos + 1)) != -1; ){
            // Rejects hits inside a longer token. For example, item "national" in
            // "domestic,international" is found at 14, but index 13 holds 'r' and no later hit
            // exists, so the result is false.
            if(pos > 0 && content.charAt(pos - 1) != delimiter) continue;
            int end = pos + item.length();
            // Example: "international" in "domestic,international" starts at 9, after the comma at
            // 8; 9 + 13 = 22 equals the length, so it matches.
            if(end == length) break Scan; // At end of string, all done.
            // Indexing here is in range because end is less than length after the previous check.
            if(content.charAt(pos + item.length()) == delimiter) break Scan; // Match!
        }
        return (pos != -1);
    }
}
