/*
 * Wraps app-ops calls and constants that are looked up by name at run time. The four constants are
 * read once, during class initialization, through ReflectUtil; each becomes -1 when its field
 * cannot be read. checkOp and setMode first call initClass, which caches the Class object in a
 * shared static field. They then look up and invoke the method on the manager passed in, and any
 * failure is logged and turned into -1 or a no-op instead of an exception.
 */
package com.htc.guide.util.reflect;

import android.app.AppOpsManager;
import android.util.Log;

import java.lang.reflect.Method;

public class ReflectAppOpsManager {

    // final static variable
    public final static int MODE_HINT = ReflectUtil.getIntField("android.app.AppOpsManager", "MODE_HINT");
    public final static int OP_COARSE_LOCATION = ReflectUtil.getIntField("android.app.AppOpsManager", "OP_COARSE_LOCATION");


    public final static int FLAG_CHECK_REAL_MODE    = ReflectUtil.getIntField("android.app.AppOpsManager", "FLAG_CHECK_REAL_MODE");
    public final static int FLAG_CHECK_WITHOUT_HINT = ReflectUtil.getIntField("android.app.AppOpsManager", "FLAG_CHECK_WITHOUT_HINT");


    private static Class<?> appOpsClass = null;

    
    private static void initClass() {
        try {
            if (appOpsClass == null) {
              appOpsClass = Class.forName("android.app.AppOpsManager");
            }
        } catch (Exception e) {
            Log.d("ReflectAppOpsManager", "can not create HtcWrapAppOpsManager instance", e);
        }
    }
    
    /**
     * Returns -1 on any failure. That includes a null appOpsClass left by a failed initClass, and
     * a null result that cannot unbox into the int mode.
     */
    public static int checkOp(AppOpsManager appOps, int op, int uid, String packageName){
        int mode = -1;

        initClass();
        try {
            Method method = appOpsClass.getDeclaredMethod("checkOp", new Class[]{int.class, int.class, String.class});
            mode = (Integer) method.invoke(appOps, op, uid, packageName);
        } catch(Exception e) {
           Log.d("ReflectAppOpsManager", "checkOp() Reflection Exception! return -1", e);
           mode = -1;
        }
        
        return mode;
    }

    /**
     * Errors are only logged, so callers cannot tell whether the mode was applied.
     */
    public static void setMode(AppOpsManager appOps, int code, int uid, String packageName, int mode){
        
        initClass();
        try {
            Method method = appOpsClass.getDeclaredMethod("setMode", new Class[]{int.class, int.class, String.class, int.class});
            method.invoke(appOps, code, uid, packageName, mode);
            
        } catch(Exception e) {
            Log.d("ReflectAppOpsManager", "setMode() Reflection Exception!, code:" + code 
                    + ", uid:" + uid + ", packageName:" + packageName + ", mode:" + mode, e);
        }
    }

}
