/*
 * Reflection helpers that return null instead of throwing. classForName prints the trace of a
 * missing class and returns null. findMethod searches a class and its superclasses.
 * invokeStaticMethod finds a method, makes it accessible and calls it with no receiver.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {
    public ReflectionUtils() {
    }

    public static Class classForName(String className) {
        Class clazz = null;

        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return clazz;
    }

    /**
     * Tries methods of any visibility declared on clazz, then public ones including inherited,
     * then repeats up the superclass chain. Returns null for a null class, an empty name, or no
     * match.
     */
    public static Method findMethod(Class clazz, String name, Class[] parameterTypes) {
        Method method = null;
        if (clazz != null && !TextUtils.isEmpty(name)) {
            try {
                method = clazz.getDeclaredMethod(name, parameterTypes);
            } catch (Exception e) {
                try {
                    method = clazz.getMethod(name, parameterTypes);
                } catch (Exception e1) {
                    // The search stops at a type with no superclass, such as Object or an
                    // interface.
                    if (clazz.getSuperclass() == null) {
                        return null;
                    }

                    // For example, a private method declared only in a parent fails both lookups
                    // on the child and is then found by the parent's getDeclaredMethod.
                    method = findMethod(clazz.getSuperclass(), name, parameterTypes);
                }
            }

            return method;
        } else {
            return null;
        }
    }

    /**
     * Only static methods work: invoking with a null receiver throws NullPointerException for an
     * instance method, and this method does not catch that. A null return can mean a void or
     * null-returning method, or any failure.
     */
    public static Object invokeStaticMethod(Class clazz, String name, Class[] parameterTypes, Object[] args) {
        if (clazz != null && !TextUtils.isEmpty(name)) {
            try {
                Method method = findMethod(clazz, name, parameterTypes);
                if (method != null) {
                    // Makes private methods found by getDeclaredMethod callable.
                    method.setAccessible(true);
                    return method.invoke((Object)null, args);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
