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
     * A missing preference leaves the current list as it is. The split pattern is a regex, so the
     * pipe is escaped: "a|b" gives [a, b].
     */
    private static void loadWhiteList(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_uninstall_white_list", 0);
        String string = sharedPreferences.getString("app_uninstall_rus_white_list_string", null);
        String[] split = null;
        if (string != null) {
            split = string.split("\\|");
        }
        if (split != null) {
            whiteList = new ArrayList<>(Arrays.asList(split));
        }
    }

    /**
     * Returns false whenever the hidden method cannot be called, and also on every call after the
     * first failure.
     */
    public static boolean isSystemDataApp(Context context,String pkgName){
        boolean ret=false;
        try{
            if(reflectionEnabled){
                Class<?> cls=Class.forName("android.content.pm.PackageManager");
                Method m=cls.getMethod("isSystemDataApp",String.class);
                Object obj=m.invoke(context.getPackageManager(),pkgName);
                ret=(Boolean)obj;
            }
        }catch(Exception e){
            // Stop retrying the hidden API once it has failed.
            reflectionEnabled=false;
            Logger9.debug("AppUninstallConfigs","isColorSystemApp() e: " + e);
        }
        return ret;
    }

    public static boolean isInWhiteList(Context context, String str) {
        ArrayList<String> arrayList = whiteList;
        // An empty list is re-read from preferences on each call, so entries stored later are
        // picked up without a restart.
        if (arrayList == null || arrayList.size() == 0) {
            loadWhiteList(context);
        }
        ArrayList<String> arrayList2 = whiteList;
        if (arrayList2 == null || arrayList2.size() <= 0) {
            return false;
        }
        return whiteList.contains(str);
    }

    public static boolean isSystemApp(PackageInfo packageInfo) {
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        // Flag 1 is ApplicationInfo.FLAG_SYSTEM. A package with no application info counts as not
        // system.
        return applicationInfo != null && (applicationInfo.flags & 1) != 0;
    }
}
