/*
 * Resolves telephony constants at runtime by reading public static fields of platform classes
 * through HtcReflector, and falls back to null or -1 when a field cannot be read. Each nested
 * holder fetches its values once, when that holder class is first initialized, so a failed lookup
 * is never retried for the life of the process.
 */
package com.htc.lib3.phonecontacts.telephony;

public class Constants {

    /**
     * Passing a String class name selects HtcReflector's static-field overload. Any failure is
     * swallowed and gives null, including a value that is not a String.
     */
    public static String getStringFieldValue(final String className, final String fieldName) {
        String fieldValue = null;
        try {
            fieldValue = (String)HtcReflector.invokeField(className, fieldName);
        } catch (final Exception e) {
        }
        return (fieldValue);
    }

    /**
     * Returns -1 when the field is missing, unreadable or not an Integer. An int field comes back
     * boxed from the reflective read.
     */
    public static Integer getIntFieldValue(final String className, final String fieldName) {
        Integer fieldValue = -1;
        try {
            fieldValue = (Integer)HtcReflector.invokeField(className, fieldName);
        } catch (final Exception e) {
        }
        return (fieldValue);
    }

    public static class HtcIccCardConstants {
        public static final int UICC_TYPE_2G = Constants.getIntFieldValue(
            "com.android.internal.telephony.IccCardConstants", "UICC_TYPE_2G");
        public static final int UICC_TYPE_3G = Constants.getIntFieldValue(
            "com.android.internal.telephony.IccCardConstants", "UICC_TYPE_3G");
        public static final int UICC_TYPE_4G = Constants.getIntFieldValue(
            "com.android.internal.telephony.IccCardConstants", "UICC_TYPE_4G");

        public static final String INTENT_KEY_ICC_PROVISIONED = Constants.getStringFieldValue(
            "com.android.internal.telephony.IccCardConstants", "INTENT_KEY_ICC_PROVISIONED");
        public static final String INTENT_KEY_ICC_TYPE = Constants.getStringFieldValue(
            "com.android.internal.telephony.IccCardConstants", "INTENT_KEY_ICC_TYPE");
        public static final String INTENT_KEY_ICC_OPERATOR_NUMERIC = Constants.getStringFieldValue(
            "com.android.internal.telephony.IccCardConstants", "INTENT_KEY_ICC_OPERATOR_NUMERIC");
    }

    /**
     * Only ACTION_EXTRA_SIM_STATE_CHANGED is looked up by reflection; the other two are fixed
     * literals.
     */
    public static class TelephonyIntent {
        public static final String ACTION_EXTRA_SIM_STATE_CHANGED = Constants.getStringFieldValue(
            "com.android.internal.telephony.TelephonyIntents", "ACTION_EXTRA_SIM_STATE_CHANGED");
        public static final String ACTION_SIM_STATE_CHANGED_EXT = "com.htc.intent.action.SIM_STATE_CHANGED_EXT";
        public static final String EXTRA_NETWORK_STATE = "networkState";
    }
}
