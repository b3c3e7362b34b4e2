/*
 * Records one usage-analytics event per call through HtcUPManager under this app's id and the
 * "general" category. It fills blank fields with placeholders and swallows any failure.
 */
package com.htc.showme.stats;

import android.content.Context;

import com.htc.lib1.upm.HtcUPManager;
import com.htc.showme.utils.SMLog;

public class StatisticUtils {

    private static final String logTag = StatisticUtils.class.getSimpleName();

    public static final String APP_ID = "com.htc.showme";
    public static final String CATEGORY = "general";
    public static final String VIDEO = "video";
    public static final String ARTICLE = "article";

    public static final String KEY_ORIGIN = "origin_ID";
    public static final String INDEX = "index";

    public static void logEvent(Context ctx, String type, String targetId, String origin, long duration, String destination) {
        try {
            HtcUPManager upm = HtcUPManager.getInstance(ctx);
            // Null or empty IDs become the literal text "null", and null or empty origin or
            // destination become "index". For example, logEvent(ctx, "video", "", null, 1500, "")
            // records ID "null", origin_ID "index", duration "1500" and destination_ID "index".
            if(targetId==null || (true==targetId.isEmpty()))
                targetId = "null";
            if(origin==null || (true==origin.isEmpty()))
                origin = INDEX;
            if(destination==null || (true==destination.isEmpty()))
                destination = INDEX;

            // Keys and values pair by position, and expand_ct is always sent as "null".
            String[] keys =   new String[] { "type",   "ID",             KEY_ORIGIN,   "duration",               "destination_ID", "expand_ct" };
            String[] values = new String[] {  type,     targetId,         origin,       String.valueOf(duration), destination,      "null" };
            upm.write(APP_ID, CATEGORY, null, keys, values);
        } catch(Throwable t) {
            SMLog.w(logTag, "[logEvent] Exception: " + t);
        }
    }
}
