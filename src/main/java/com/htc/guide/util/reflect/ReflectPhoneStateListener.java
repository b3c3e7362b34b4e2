/*
 * Forces a subscription id into a PhoneStateListener by writing its private mSubId field directly.
 */
package com.htc.guide.util.reflect;

import android.telephony.PhoneStateListener;
import android.util.Log;

import java.lang.reflect.Field;

public class ReflectPhoneStateListener {

    /**
     * Errors such as a missing field are only logged, and the listener keeps its previous id.
     */
    public static void setSubId(PhoneStateListener listener, int subId){

        try {
            Class<?> phoneStateListenerClass = PhoneStateListener.class;

            Field mSubIdField = phoneStateListenerClass.getDeclaredField("mSubId");
            mSubIdField.setAccessible(true);
            mSubIdField.setInt(listener, subId);

        } catch (Exception e) {
            Log.d("ReflectPhoneStateListener", "setSubId Error!", e);
        }
    }
}
