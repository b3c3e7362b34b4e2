/*
 * Forwards calls to a platform CDMA helper class that is loaded by name at runtime, invoking its
 * static methods and reading one of its private static fields through reflection. Each public
 * method first asks a private lookup method for the Method it needs. The lookup loads the class
 * through loadModifierClass, caches both the Class and each Method in static fields, and so lets
 * later calls skip the search. Every failure reaches the caller as a bare NoSuchMethodException,
 * whether the class or member is missing or the target method itself throws.
 */
package com.htc.lib3.phonecontacts.telephony;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HtcCdmaModifier {

    /**
     * These are lazily filled caches, where null means not yet looked up. A failed lookup leaves
     * them null, so the next call searches again.
     */
    private static Class modifierClass = null;
    private static Method acgServiceNameMethod = null;
    private static Method cellSouthCallerNameMethod = null;
    private static Method serviceNameMethod = null;
    private static Method overwriteCallerNameMethod = null;
    private static Method isN11NumberMethod = null;
    private static String emergencyDisplaySprint = null;
    /**
     * This is a separate flag because the field's value may itself be null; without it, a loaded
     * null would look unloaded and be re-read on each call.
     */
    private static boolean emergencyDisplayLoaded = false;
    private static Method loadChameleonADCDataMethod;

    /**
     * Class.forName throws when the class is absent rather than returning null. In that case
     * nothing is cached, and the next call tries again.
     */
    private static Class loadModifierClass() throws ClassNotFoundException {
        if (modifierClass == null) {
            modifierClass = Class.forName("com.android.internal.telephony.cdma.HtcCdmaModifier");
        }
        return (modifierClass);
    }

    /**
     * getMethod finds only public methods, including inherited ones, that take a single String
     * parameter.
     */
    private static Method lookupAcgServiceNameMethod () throws ClassNotFoundException, NoSuchMethodException {
        final Class clr = loadModifierClass();
        if ((clr != null) && (acgServiceNameMethod == null)) {
            acgServiceNameMethod = clr.getMethod("getACGServiceName", new Class[] {String.class});
        }
        return (acgServiceNameMethod);
    }

    /**
     * Invokes the static target with a null receiver. Any Throwable, including one thrown inside
     * the target, is replaced by a NoSuchMethodException that carries no cause, so the original
     * reason is lost.
     */
    public static String getACGServiceName(String str) throws NoSuchMethodException {
        String ret = null;
        try {
            final Method mtd = lookupAcgServiceNameMethod();
            if (mtd != null) {
                ret = (String)mtd.invoke(null, new Object[] {str});
            }
        } catch (Throwable tr) {
            throw new NoSuchMethodException();
        }
        return (ret);
    }

    private static Method lookupCellSouthCallerNameMethod () throws ClassNotFoundException, NoSuchMethodException {
        final Class clr = loadModifierClass();
        if ((clr != null) && (cellSouthCallerNameMethod == null)) {
            cellSouthCallerNameMethod = clr.getMethod("getCellSouthCallerName", new Class[] {String.class});
        }
        return (cellSouthCallerNameMethod);
    }

    public static String getCellSouthCallerName(String str) throws NoSuchMethodException {
        String ret = null;
        try {
            final Method mtd = lookupCellSouthCallerNameMethod();
            if (mtd != null) {
                ret = (String)mtd.invoke(null, new Object[] {str});
            }
        } catch (Throwable tr) {
            throw new NoSuchMethodException();
        }
        return (ret);
    }

    private static Method lookupServiceNameMethod () throws ClassNotFoundException, NoSuchMethodException {
        final Class clr = loadModifierClass();
        if ((clr != null) && (serviceNameMethod == null)) {
            serviceNameMethod = clr.getMethod("getServiceName", new Class[] {String.class});
        }
        return (serviceNameMethod);
    }

    public static String getServiceName(String str) throws NoSuchMethodException {
        String ret = null;
        try {
            final Method mtd = lookupServiceNameMethod();
            if (mtd != null) {
                ret = (String)mtd.invoke(null, new Object[] {str});
            }
        } catch (Throwable tr) {
            throw new NoSuchMethodException();
        }
        return (ret);
    }

    private static Method lookupOverwriteCallerNameMethod () throws ClassNotFoundException, NoSuchMethodException {
        final Class clr = loadModifierClass();
        if ((clr != null) && (overwriteCallerNameMethod == null)) {
            overwriteCallerNameMethod = clr.getMethod("overwriteCallerName", new Class[] {String.class});
        }
        return (overwriteCallerNameMethod);
    }

    public static String overwriteCallerName(String str) throws NoSuchMethodException {
        String ret = null;
        try {
            final Method mtd = lookupOverwriteCallerNameMethod();
            if (mtd != null) {
                ret = (String)mtd.invoke(null, new Object[] {str});
            }
        } catch (Throwable tr) {
            throw new NoSuchMethodException();
        }
        return (ret);
    }

    private static Method lookupIsN11NumberMethod () throws ClassNotFoundException, NoSuchMethodException {
        final Class cls = loadModifierClass();
        if ((cls != null) && (isN11NumberMethod == null)) {
            isN11NumberMethod = cls.getMethod("isN11Number", new Class[] {String.class});
        }
        return (isN11NumberMethod);
    }

    /**
     * A null Boolean from the target maps to false. A non-Boolean result fails the cast and
     * surfaces as NoSuchMethodException.
     */
    public static boolean isN11Number(String str) throws NoSuchMethodException {
        boolean ret = false;
        try {
            final Method mtd = lookupIsN11NumberMethod();
            if (mtd != null) {
                final Boolean invokeObjOut = (Boolean)mtd.invoke(null, new Object[] {str});
                if (invokeObjOut != null) {
                    ret = invokeObjOut.booleanValue();
                }
            }
        } catch (Throwable tr) {
            throw (new NoSuchMethodException());
        }
        return (ret);
    }

    /**
     * Reads the private static field once: getDeclaredField plus setAccessible reaches non-public
     * members that getField would not. A non-String value is treated as null. The loaded flag is
     * set only after a successful read, so a failure throws now and is retried on the next call.
     */
    public static String getEmergencyDisplaySprint() throws NoSuchMethodException {
        if (!emergencyDisplayLoaded) {
            String str = null;
            try {
                Field fld;
                final Class cls = loadModifierClass();
                if ((cls != null) && ((fld = cls.getDeclaredField("mEmergencyDisplay_Sprint")) != null)) {
                    fld.setAccessible(true);
                    final Object fldObj = (Object)fld.get(null);
                    if (fldObj != null) {
                        if (fldObj instanceof String) {
                            str = (String)fldObj;
                        }
                    } else {
                        str = null;
                    }
                }
            } catch (Throwable tr) {
                throw (new NoSuchMethodException());
            }
            emergencyDisplayLoaded = true;
            emergencyDisplaySprint = str;
        }
        return (emergencyDisplaySprint);
    }

    /**
     * Unlike the other lookups, this one checks its own cache before loading the class. It uses
     * getDeclaredMethod, which sees methods declared in that class itself, public or not, but not
     * inherited ones.
     */
    private static Method lookupLoadChameleonADCDataMethod() throws ClassNotFoundException, NoSuchMethodException {
        if (loadChameleonADCDataMethod == null) {
            final Class loadModifierClass = loadModifierClass();
            if (loadModifierClass != null) {
                loadChameleonADCDataMethod = loadModifierClass.getDeclaredMethod("loadChameleonADCData", new Class[] { });
            }
        }
        return (loadChameleonADCDataMethod);
    }

    /**
     * Runs the no-argument static loader for its side effects. Nothing is returned, so failure is
     * reported only by the NoSuchMethodException.
     */
    public static void loadChameleonADCData() throws NoSuchMethodException {
        try {
            final Method lookupLoadChameleonADCDataMethod = lookupLoadChameleonADCDataMethod();
            if (lookupLoadChameleonADCDataMethod != null) {
                lookupLoadChameleonADCDataMethod.invoke(null,  new Object[] { });
            }
        } catch (Throwable t) {
            throw new NoSuchMethodException();
        }
    }
}
