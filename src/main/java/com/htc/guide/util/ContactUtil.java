/*
 * Static helpers for the support screens. They read the ROM version and build details from system
 * properties, report the display language, and build country-to-hotline and country-to-name maps
 * from paired string arrays. They also check a fixed set of country codes and open the dialer for
 * a number. The ROM version, build number and country set are cached in static fields after the
 * first successful read.
 */
package com.htc.guide.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.htc.guide.R;
import com.htc.guide.debug;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

public class ContactUtil {
    public static final String TAG = "ContactUtil";

    /**
     * Source for multiplePhoneCountries, which copies these codes in lazily on first lookup.
     */
    static final String[] COUNTRY_CODES = { "US", "TR", "ID", "MM", "PH", "TW",
            "TH", "CA" };
    static HashMap<String, String> multiplePhoneCountries = new HashMap<String, String>();
    /**
     * An empty value means not yet computed; the getters refill these caches only while they are
     * empty.
     */
    static String romVersion = "";
    static String buildNumber = "";

    public static String getRomVersion() {
        try {
            if (TextUtils.isEmpty(romVersion)) {
                /**
                 * ro.build.description starts with the version followed by other text;
                 * we just want the leading version part (digits and dots)
                 */
                String tmp = HtcSystemProperties.get("ro.build.description", "NA");
                StringBuffer versionTmp = new StringBuffer();
                
                tmp = tmp.trim(); // clean the string to be sure that no space is in head or tail
                for (int i = 0; i < tmp.length(); i++) {
                    final char _char = tmp.charAt(i);
                    if (_char == '.' || Character.isDigit(_char)) {
                        versionTmp.append(_char);
                    } else {
                        break;
                    }
                }
                // A description that starts with anything else, such as the "NA" fallback, leaves
                // the cache empty, so the property is read again on the next call.
                romVersion = versionTmp.toString();
            }

        } catch (Exception e) {
            Log.e(TAG,"Impossible to getRomVersion",e);
        } finally {
            // Returning from finally hands back the cached value even after an exception; it may
            // still be empty.
            return romVersion;
        } 
    }

    /**
     * Built once, from the build description and the UTC build date joined by a newline, each read
     * with its own fallback.
     */
    public static String getBuildNumber() {

        if (TextUtils.isEmpty(buildNumber)) {
            buildNumber = HtcSystemProperties.get("ro.build.description", "NA") + "\n" + HtcSystemProperties.get("ro.build.date.utc", "tesr");
        }

        return buildNumber;
    }
    
    //this is the language selected in the OS
    public static String getLanguage() {
        final Locale _locale = Locale.getDefault();
        return _locale.getDisplayLanguage();
    }

    /**
     * Pairs the two arrays by index into a LinkedHashMap, keeping resource order. A repeated code
     * keeps its first position but takes the last hotline. If hotline is shorter, indexing past
     * its end throws, the error is logged and null is returned; extra hotlines are ignored. The
     * result is also null for a null context.
     */
    public static LinkedHashMap<String,String> getContactsFromResources(Context context){
        String[] country_code;
        String[] hotline;

        LinkedHashMap<String,String> map = null;
        Resources res = null;

        try { if(context != null && (res = context.getResources()) != null){
            country_code = res.getStringArray(R.array.contact_country_code);
            hotline = res.getStringArray(R.array.contact_hotline);
            LinkedHashMap<String,String> codeMap = new LinkedHashMap<String,String>(country_code.length);

            if(country_code.length != hotline.length)
                Log.wtf(TAG,"country_code length (" + country_code.length +
                        ") and hotline length(" + hotline.length + ") should be equal but aren't.");

            for(int i = 0;i < country_code.length; i++){
                codeMap.put(country_code[i], hotline[i]);

                debug.d(TAG,"country_code[i] is :" + country_code[i]);
                debug.d(TAG,"hotline[i] is :" + hotline[i]);
            }
            map = codeMap;
        }} catch (Exception e) {
            Log.e(TAG,"Impossible to getContactsFromResources",e);
        }

        return map;
    }

    /**
     * Same pairing and failure handling as getContactsFromResources, but it maps each code to a
     * country name.
     */
    public static LinkedHashMap<String,String> getContactNamesFromResources(Context context){
        String[] country_code;
        String[] country_name;

        LinkedHashMap<String,String> map = null;
        Resources res = null;

        try { if(context != null && (res = context.getResources()) != null){
            country_code = res.getStringArray(R.array.contact_country_code);
            country_name = res.getStringArray(R.array.contact_country_name);
            LinkedHashMap<String,String> nameMap = new LinkedHashMap<String,String>(country_code.length);

            if(country_code.length != country_name.length)
                Log.wtf(TAG,"country_code length (" + country_code.length +
                        ") and hotline length(" + country_name.length + ") should be equal but aren't.");

            for(int i = 0;i < country_code.length; i++){
                nameMap.put(country_code[i], country_name[i]);

                debug.d(TAG,"country_code[i] is :" + country_code[i]);
                debug.d(TAG,"country_name[i] is :" + country_name[i]);
            }
            map = nameMap;
        }} catch (Exception e) {
            Log.e(TAG,"Impossible to getContactsFromResources",e);
        }
        return map;
        }

    public static boolean isMultiplePhoneCountry(String countryIso2) {
        return containsCountry(countryIso2);
    }

    /**
     * Filled only while empty, so repeated calls don't rebuild the map.
     */
    private static void initMultiplePhoneCountries() {
        if (multiplePhoneCountries.isEmpty()) {
            for (int i = 0; i < COUNTRY_CODES.length; i++) {
                multiplePhoneCountries.put(COUNTRY_CODES[i], COUNTRY_CODES[i]);
            }
        }
    }

    /**
     * The lookup is case-sensitive: "us" returns false, and null returns false too.
     */
    private static boolean containsCountry(String countryIso2) {
        initMultiplePhoneCountries();
        return multiplePhoneCountries.containsKey(countryIso2);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    public static void doDial(Context context, String hotlineNumber){
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+hotlineNumber));
        context.startActivity(intent);
    }
    
}
