/*
 * Queries SubscriptionManager methods by reflection. getSubId maps a slot to its subscription ids,
 * and getDefaultDataSubId returns the default data subscription. Both invoke with a null receiver,
 * which only works for static methods, and both share the Class cached by initClass.
 */
package com.htc.guide.util.reflect;

import android.util.Log;

import java.lang.reflect.Method;

public class ReflectSubscriptionManager {
    
    // final static variable 
    /** An invalid subscription identifier */
    public final static int INVALID_SUBSCRIPTION_ID     = ReflectUtil.getIntField("android.telephony.SubscriptionManager", "INVALID_SUBSCRIPTION_ID", -1);
    
    
    private static Class<?> subscriptionManagerClass = null;

    
    private static void initClass() {
        try {
            if (subscriptionManagerClass == null)
            subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
        } catch (Exception e) {
          Log.d("ReflectSubscriptionManager", "can not create ReflectSubscriptionManager instance", e);
        }
    }
    
    /**
     * Returns null on any failure, and otherwise returns whatever array or null the invoked method
     * gives. Callers need to check for null before indexing.
     */
    public static int[] getSubId(int slotId){
    
        int[] subId = null;
        
        initClass();
        try {
            Method method = subscriptionManagerClass.getDeclaredMethod("getSubId", new Class[]{int.class});
            subId = (int[]) method.invoke(null, slotId);
            
        } catch(Exception e) {
            Log.d("ReflectSubscriptionManager", "getSubId() Reflection Exception!", e);
            subId = null;
        }
        
        return subId;
    }
    
    /**
     * Starts from INVALID_SUBSCRIPTION_ID, itself -1 if that field is unreadable, and keeps that
     * value when the call fails.
     */
    public static int getDefaultDataSubId(){
        int subId = INVALID_SUBSCRIPTION_ID;
        
        initClass();
        try {
            Method method = subscriptionManagerClass.getDeclaredMethod("getDefaultDataSubId", new Class[]{});
            subId = (Integer) method.invoke(null);
            
        } catch(Exception e) {
            Log.d("ReflectSubscriptionManager", "getDefaultDataSubId() Reflection Exception! subId = " + subId, e);
        }
        
        return subId;
    }

}
