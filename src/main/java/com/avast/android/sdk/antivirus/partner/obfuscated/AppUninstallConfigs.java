/*
 * Answers three package questions for uninstall handling. The first is a whitelist lookup backed
 * by a pipe-separated string in private SharedPreferences. The second is a system-data check
 * through a PackageManager method reached by reflection. The third is a system-flag check on
 * PackageInfo. The whitelist and the reflection switch are static, so their state lasts for the
 * process.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public class AppUninstallConfigs {
    private static ArrayList<String> whiteList = new ArrayList<>();
    private static boolean reflectionEnabled=true;

    /**
     * Splits on a literal '|', so a stored "a.b|c.d" gives two entries; with no stored value the
     * current list is left unchanged.
     */
    private static void loadWhiteList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_uninstall_white_list", Context.MODE_PRIVATE);
        String stored = sharedPreferences.getString("app_uninstall_rus_white_list_string", null);
        String[] split = null;
        if (stored != null) {
            split = stored.split("\\|");
        }
        if (split != null) {
            whiteList = new ArrayList<>(Arrays.asList(split));
        }
    }

    /**
     * Returns false when the reflective call throws or once reflection has been switched off; one
     * failure disables it for every later package.
     */
    public static boolean isSystemDataApp(Context context,String pkgName){
        boolean ret=false;
        try{
            if(reflectionEnabled){
                Class<?> cls=Class.forName("android.content.pm.PackageManager");
                Method m=cls.getMethod("isSystemDataApp",String.class);
                ret=(Boolean)m.invoke(context.getPackageManager(),pkgName);
            }
        }catch(Exception e){
            // Stop retrying the hidden API once it has failed.
            reflectionEnabled=false;
            PhoneManagerLog.debug("AppUninstallConfigs","isColorSystemApp() e: " + e);
        }
        return ret;
    }

    /**
     * An empty list is reloaded on each call, so a missing preference costs one read per lookup;
     * matching is exact string equality.
     */
    public static boolean isInWhiteList(Context context, String packageName) {
        if (whiteList == null || whiteList.size() == 0) {
            loadWhiteList(context);
        }
        if (whiteList == null || whiteList.size() <= 0) {
            return false;
        }
        return whiteList.contains(packageName);
    }

    public static boolean isSystemApp(PackageInfo packageInfo) {
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        // A package with no application info counts as not system.
        return applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
