/*
 * Reads fields and calls a static method through Java reflection, returning a default value when
 * the lookup or access fails. Exceptions are caught inside each method and never reach the caller,
 * so a missing field, class or method shows up only as that default: 0, null or false.
 */
package com.mibelio.basic_commonbiz.common.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 功能类: 用于把反射放在这个类里面
 */

public class ReflectionUtil {
    public static final int INVALID_VALUE = -1;

    public static int getIntFieldValueFromClass(Class cls, String fieldName) {
        int intValue = 0;
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            // The object argument is ignored for a static field, so passing the Class works; for
            // an instance field the call throws, and the method returns 0.
            intValue = field.getInt(cls);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return intValue;
    }

    public static Object getFieldValue(Object target, String fieldName) {
        Object resultVaue = null;
        // This line runs outside the try block, so a null target throws NullPointerException to
        // the caller. getDeclaredField then searches only this exact class and not its
        // superclasses.
        Class clazz = target.getClass();
        try {
            Field privatefield = clazz.getDeclaredField(fieldName);
            privatefield.setAccessible(true);
            resultVaue = privatefield.get(target);
        } catch (NoSuchFieldException e) {
            Log.getStackTraceString(e);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return resultVaue;
    }

    public static boolean isAppIdle(){
        boolean isAppIdleState = false;
        try {
            // The class is looked up by its name at runtime, so this code has no compile-time
            // dependency on it; if the class is absent, the result is false.
            Class clazz = Class.forName("recycle.com.dog.common.utils.BackgroundUtil");
            Method isAppIdleState_method = clazz.getDeclaredMethod("isAppIdleState");
            // The receiver is ignored when invoking a static method; the Boolean result is unboxed
            // into the local flag.
            isAppIdleState = (Boolean) isAppIdleState_method.invoke(clazz);
        } catch (IllegalAccessException e) {
            Log.getStackTraceString(e);
        } catch (InvocationTargetException e) {
            Log.getStackTraceString(e);
        } catch (NoSuchMethodException e) {
            Log.getStackTraceString(e);
        } catch (ClassNotFoundException e) {
            Log.getStackTraceString(e);
        }
        return isAppIdleState;
    }
}
