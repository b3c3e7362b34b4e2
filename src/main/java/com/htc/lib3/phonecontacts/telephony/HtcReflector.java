/*
 * Wraps Java reflection so callers can invoke public methods and read public fields by name,
 * either on an object's runtime class or statically by class name. The public methods resolve the
 * member through findMethod or findField, which print the stack trace and wrap any lookup failure.
 * Every remaining exception is then converted into an unchecked IllegalArgumentException.
 */
package com.htc.lib3.phonecontacts.telephony;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings("rawtypes")
public class HtcReflector {
    /**
     * The method is resolved on callee's runtime class, so a null callee fails with a
     * NullPointerException, which is rethrown wrapped. An exception thrown by the target arrives
     * as the cause of an InvocationTargetException inside the IllegalArgumentException. Passing
     * null params works for no-argument methods.
     */
    public static Object invokeMethod(Object callee,
            Object[] params,
            String methodName,
            Class... parameterTypes) {
        try {
            if (methodName == null) throw new NoSuchMethodException();
            Method m = findMethod(callee.getClass().getName(), methodName, parameterTypes);

            return m.invoke(callee, params);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
                throw new IllegalArgumentException(e);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * In this static variant the receiver is null, so naming an instance method here fails at
     * invoke.
     */
    public static Object invokeMethod(String className,
            Object[] params,
            String methodName,
            Class... parameterTypes) {
        try {
            if (methodName == null) throw new NoSuchMethodException();
            Method m = findMethod(className, methodName, parameterTypes);

            return m.invoke(null, params);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
                throw new IllegalArgumentException(e);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Despite the parameter name, calleeClass is the instance whose field is read; the lookup uses
     * its runtime class.
     */
    public static Object invokeField(Object calleeClass,
            String fieldName) {
        try {
            if (fieldName == null) throw new NoSuchMethodException();
            Field f = findField(calleeClass.getClass().getName(), fieldName);
            return f.get(calleeClass);
        }
        catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Object invokeField(String className,
            String fieldName) {
        try {
            if (fieldName == null) throw new NoSuchMethodException();
            Field f = findField(className, fieldName);
            return f.get(null);
        }
        catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * getMethod and getField see public members only, including inherited ones. Lookup failures
     * reach callers wrapped twice, as an IllegalArgumentException inside another.
     */
    private static Method findMethod(String className, String methodName,
            Class... parameterTypes) {
        Class<?> cls;
        try {
            cls = Class.forName(className);
            Method m = cls.getMethod(methodName, parameterTypes);
            return m;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e);
        }
    }

    private static Field findField(String className,
            String fieldName) {
        Class<?> cls;
        try {
            cls = Class.forName(className);
            Field f = cls.getField(fieldName);
            return f;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e);
        }
    }

}
