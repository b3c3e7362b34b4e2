/*
 * Reads the HTC_MIN_MATCH constant from PhoneNumberUtils by reflection and caches it, reporting
 * any failure as NoSuchFieldException.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.telephony.PhoneNumberUtils;
import android.util.Log;

import java.lang.reflect.Field;

public class PhoneUtils {
    /**
     * -1 marks "not read yet". A failed read leaves it at -1, so the next call tries again.
     */
    private static int htcMinMatch = -1;

    public static int getHtcMinMatch() throws NoSuchFieldException {
        if (htcMinMatch != -1) {
            return htcMinMatch;
        }

        try {
            Class<?> c = PhoneNumberUtils.class;
            Field f;
            f = c.getField("HTC_MIN_MATCH");
            Object obj = f.get(null);
            htcMinMatch = ((Integer)obj).intValue();
        }
        catch (NoSuchFieldException e) {
            Log.e("PhoneUtil", "no HTC_MIN_MATCH field");
            throw e;
        }
        catch (Exception e) {
            Log.e("PhoneUtil", "getHtcMinMatch:exception, " + e.toString());
            throw new NoSuchFieldException();
        }

        return htcMinMatch;
    }
}
