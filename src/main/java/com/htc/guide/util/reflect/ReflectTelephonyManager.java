/*
 * Calls per-slot and multi-SIM TelephonyManager methods by name on a supplied manager, each time
 * through a Class cached by initClass. Every wrapper catches any Exception, logs it and returns a
 * fixed fallback. The fallbacks are false for the two boolean queries, SIM_STATE_UNKNOWN for the
 * SIM state, an empty string for the operator name and -1 for the phone type. Only getSimState
 * also passes its result to debug.d.
 */
package com.htc.guide.util.reflect;

import android.telephony.TelephonyManager;
import android.util.Log;

import com.htc.guide.debug;

import java.lang.reflect.Method;

public class ReflectTelephonyManager {
   
    private static Class<?> telephonyManagerClass = null;
  
    private static void initClass() {
        try {
            if (telephonyManagerClass == null)
                telephonyManagerClass = Class.forName("android.telephony.TelephonyManager");
        } catch (Exception e) {
            Log.d("ReflectTelephonyManager", "can not create TelephonyManger instance", e);
        }
    }
    
    
    /**
     * A null Boolean result fails to unbox inside the try and also ends as false.
     */
    public static boolean isMultiSimEnabled(TelephonyManager tm){
        boolean result = false;
        
        initClass();
        try {
            Method method = telephonyManagerClass.getDeclaredMethod("isMultiSimEnabled");
            Object obj = method.invoke(tm);
            result = (Boolean) obj;

        } catch(Exception e) {
            Log.d("ReflectTelephonyManager", "isMultiSimEnabled() Reflection Exception!!!return false", e);
            //if the build version not have the API, just return false
            result = false;
        }

        return result;
    }
    
    /**
     * slotId is passed unchanged to hasIccCard(int). A result of false covers both "no card" and a
     * failed call.
     */
    public static boolean hasIccCard(TelephonyManager tm, int slotId){
        boolean result = false;

        initClass();
        try {
            Method method = telephonyManagerClass.getDeclaredMethod("hasIccCard", new Class[]{int.class});
            Object obj = method.invoke(tm, slotId);
            result = (Boolean) obj;

        } catch(Exception e) {
            Log.d("ReflectTelephonyManager", "hasIccCard() Reflection Exception!!!return false", e);
            //if the build version not have the API, just return false
            result = false;    

        }

        return result;
    }
    
    /**
     * Example: if getSimState(int) is missing, the NoSuchMethodException is caught, simState stays
     * SIM_STATE_UNKNOWN and that value is logged.
     */
    public static int getSimState(TelephonyManager tm, int slotId){
        int simState = TelephonyManager.SIM_STATE_UNKNOWN;
        initClass();
        try {
            Method method = telephonyManagerClass.getDeclaredMethod("getSimState", new Class[]{int.class});
            simState = (Integer)method.invoke(tm, slotId);

        } catch(Exception e) {
            Log.d("ReflectTelephonyManager", "getSimState() Reflection Exception!!!return SIM_STATE_UNKNOWN", e);    
            simState = TelephonyManager.SIM_STATE_UNKNOWN;
        }
        // Sits outside the try, so it runs on both the success and the fallback path.
        debug.d("ReflectTelephonyManager", "getSimState(), slotId:" + slotId + ", state:" + simState);

        return simState;
    }
    
    /**
     * The empty-string fallback applies only to exceptions. A null returned by the invoked method
     * passes the String cast and is returned as null.
     */
    public static String getNetworkOperatorName(TelephonyManager tm, int slotId){
        String operatorName = "";
        initClass();
        try {
            Method method = telephonyManagerClass.getDeclaredMethod("getNetworkOperatorName", new Class[]{int.class});
            operatorName = (String) method.invoke(tm, slotId);

        } catch(Exception e) {
            Log.d("ReflectTelephonyManager", "getNetworkOperatorName() Reflection Exception!!!return false", e);
            operatorName = "";
        }

        return operatorName;
    }
    
    /**
     * A null result fails to unbox inside the try and also yields -1.
     */
    public static int getCurrentPhoneType(TelephonyManager tm, int slotId){
        int phoneType = -1;
        initClass();
        try {
            Method method = telephonyManagerClass.getDeclaredMethod("getCurrentPhoneType", new Class[]{int.class});
            phoneType = (Integer) method.invoke(tm, slotId);

        } catch(Exception e) {
            Log.d("ReflectTelephonyManager", "getCurrentPhoneType() Reflection Exception!!!return false", e);
            phoneType = -1;
        }

        return phoneType;
    }
}
