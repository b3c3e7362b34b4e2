/*
 * Reads static field values of classes named by string, with typed defaults. getIntField,
 * getLongField and getStringField all go through getFieldValue, which returns null on any
 * reflective failure. Each typed getter then substitutes its default and logs. The two-argument
 * getIntField uses -1 as that default, which is what the app-ops constants receive when a field is
 * missing.
 */
package com.htc.guide.util.reflect;

import android.util.Log;

import java.lang.reflect.Field;

public class ReflectUtil {
 
  public static int getIntField(String className, String fieldName){
      return getIntField(className, fieldName, -1);
  }

  /**
   * The Integer cast sits outside any try. A field holding another type therefore throws
   * ClassCastException to the caller rather than yielding the default.
   */
  public static int getIntField(String className, String fieldName, int defaultValue){
        // final static variable
        Object value = getFieldValue(className, fieldName);
        
        if(value != null){
            defaultValue = (Integer) value;
        }else{
            Log.d("ReflectUtil", "Reflection getIntField() error, result is null, return defaultValue:" + defaultValue);
        }
        
        return defaultValue;
  }

  public static long getLongField(String className, String fieldName, long defaultValue){
        // final static variable
        Object value = getFieldValue(className, fieldName);
        
        if(value != null){
            defaultValue = (Long) value;
        }else{
            Log.d("ReflectUtil", "Reflection getLongField() error, result is null, return defaultValue:" + defaultValue);
        }
        
        return defaultValue;
  }
  
  public static String getStringField(String className, String fieldName){
        // final static variable
        Object value = getFieldValue(className, fieldName);
        String defaultValue = "";
        
        if(value != null){
            defaultValue = (String) value;
        }else{
            Log.d("ReflectUtil", "Reflection getStringField() error, result is null, return empty string!");
        }
        
        return defaultValue;
  }
  
  /**
   * field.get(null) reads static fields only. An instance field, or a field the caller cannot
   * access, throws, and the catch turns that into null.
   */
  private static Object getFieldValue(String className, String fieldName){
      Object valueObj = null;
      
      try{
          Class<?> classCls = Class.forName(className);
          if (classCls != null ) {
              Field field = classCls.getDeclaredField(fieldName); 
              valueObj = field.get(null);
          } 
        } catch (Exception ex) {
          Log.d("ReflectUtil", "getDeclaredField() error, return null! className:" + className + ", fieldName:" + fieldName, ex);
        }

      return valueObj;
  }
}
