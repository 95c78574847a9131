package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {
    public ReflectionUtils() {
    }

    /**
     * Prints the stack trace and returns null when the class cannot be found.
     */
    public static Class classForName(String className) {
        Class claxx = null;

        try {
            claxx = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return claxx;
    }

    /**
     * Tries methods of any visibility declared on claxx, then public ones including inherited,
     * then repeats up the superclass chain. Returns null for a null class, an empty name, or no
     * match.
     */
    public static Method findMethod(Class claxx, String name, Class[] arrClasses) {
        Method method = null;
        if (claxx != null && !TextUtils.isEmpty(name)) {
            try {
                method = claxx.getDeclaredMethod(name, arrClasses);
            } catch (Exception e) {
                try {
                    method = claxx.getMethod(name, arrClasses);
                } catch (Exception e1) {
                    if (claxx.getSuperclass() == null) {
                        return null;
                    }

                    method = findMethod(claxx.getSuperclass(), name, arrClasses);
                }
            }

            return method;
        } else {
            return null;
        }
    }

    /**
     * The receiver is null, so only static methods can be called. Returns null when no method is
     * found, on a caught exception, or when the method returns void.
     */
    public static Object invokeStaticMethod(Class claxx, String name, Class[] arrClasses, Object[] arrO) {
        if (claxx != null && !TextUtils.isEmpty(name)) {
            try {
                Method method = findMethod(claxx, name, arrClasses);
                if (method != null) {
                    // Lets non-public methods found by findMethod be invoked.
                    method.setAccessible(true);
                    return method.invoke((Object)null, arrO);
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
