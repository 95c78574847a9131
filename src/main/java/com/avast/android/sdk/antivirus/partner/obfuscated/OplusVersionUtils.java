/*
 * Decides once, when the class loads, whether the OPLUS OS version is at least the value of
 * OplusBuild's OplusOS_11_3 field.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.Log;

import com.oplus.os.OplusBuild;

import java.lang.reflect.Field;

/**
 * Utility class to check whether it is running on the specific OPLUS device
 */
public class OplusVersionUtils {
    private static final String TAG = "OplusVersionUtils";

    public static final boolean isOs11_3 = checkOs11_3();

    private static boolean checkOs11_3() {
        try {
            // Reading the field by reflection means that a missing class or field throws. The
            // catch below logs the exception and the result is false.
            Class<?> oplusBuildClass = Class.forName("com.oplus.os.OplusBuild");
            Field field = oplusBuildClass.getField("OplusOS_11_3");
            int value = (Integer) field.get(null);
            if (OplusBuild.getOplusOSVERSION() >= value) {
                return true;
            }
        } catch (Exception e) {
            Log.w(TAG, "isOsVersion_11_3: " + e.toString());
        }
        return false;
    }
}
