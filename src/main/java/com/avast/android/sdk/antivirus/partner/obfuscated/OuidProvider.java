/*
 * Collects device facts once, at construction: a root heuristic from build tags and file checks
 * for su and Superuser, and a ROM version read from system properties. Holder creates the shared
 * instance the first time Holder is touched, through JVM class initialization. The static helpers
 * read system properties by reflection on android.os.SystemProperties and fall back to the given
 * default when the lookup fails. getSafeValue wraps ContextUtils with a string fallback.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class OuidProvider {
    public final boolean isRooted;

    public final String romVersion;

    public OuidProvider() {
        // Short-circuit order: the tag check runs first, and each file probe runs only if all
        // earlier checks returned false.
        this.isRooted = (hasTestKeysBuild() || hasSuperuserApk() || hasSuBinary());
        String oppoRomVersion = getSystemProperty("ro.build.version.oplusrom", "");
        // Falls back to the older property when the newer one is empty or missing, and that lookup
        // yields "Unknown" if it is unset too.
        this.romVersion = TextUtils.isEmpty(oppoRomVersion) ? getOppoRomVersion() : oppoRomVersion;
    }

    public static final class Holder {
        public static final OuidProvider INSTANCE = new OuidProvider();
    }

    public static String getSafeValue(Context context) {
        String value = null;
        // ContextUtils is consulted only when it reports support for this context.
        if (ContextUtils.isSupported(context)) {
            value = ContextUtils.getValue(context);
        }
        // Callers get the four-character string "null" rather than a null reference.
        if (value == null) {
            return "null";
        } else {
            return value;
        }
    }


    /**
     * 获取系统属性
     * @param key 系统属性key
     * @param defaultValue 系统属性默认值
     * @return sysProperties
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class, String.class);
            // get is static, so the receiver passed to invoke is not used.
            Object result = method.invoke(spClz, key, defaultValue);
            return (String) result;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
          // Reflection failures are logged and fall through to return the default.
          CloudScanEngineLog.error("getSystemProperties failed");
        }
        return defaultValue;
    }

    /**
     * 获取地区
     */
    public static String getRegionMark() {
        String regionMark = getSystemProperty("ro.vendor.oplus.regionmark", null);
        // The older key is tried only when the newer one is null or empty, so the result can still
        // be null or empty.
        if (TextUtils.isEmpty(regionMark)) {
            regionMark = getSystemProperty("ro.oppo.regionmark", null);
        }
        return regionMark;
    }

    /**
     * 读取系统版本
     */

    public static String getOppoRomVersion() {
        return getSystemProperty("ro.build.version.opporom", "Unknown");
    }

    /**
     * 判断是否越狱
     */

    public final boolean hasTestKeysBuild() {
        String tag = Build.TAGS;
        // Null tags count as no sign of root.
        return tag != null && tag.contains("test-keys");
    }

    public final boolean hasSuperuserApk() {
        boolean flag = false;
        try {
            File f = new File("/system/app/Superuser.apk");
            // Existence alone decides. Any exception while checking is logged and reported as
            // false.
            if(f.exists()) {
                flag = true;
               }
        } catch (Exception e) {
            CloudScanEngineLog.error(e.toString());
           }
        return flag;
    }

    /**
     * 检测su是否存在
     */

    public final boolean hasSuBinary() {
        String[] paths = new String[]{
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su"
        };

        int i = 0;

        try {
            String path;
            // Walks the eight paths in order and returns true at the first one that exists, or
            // false once all have been checked.
            do {
                if (i >= paths.length) {
                    return false;
                }

                path = paths[i];
                ++i;
            } while(!(new File(path)).exists());
            return true;
           } catch (Exception e) {
            CloudScanEngineLog.error(e.toString());
        }

        return false;
    }
}
