/*
 * Supplies storage paths used for clearing data: the app's external files directory, a fixed
 * fallback under the external storage root, and two path constants chosen by SDK level.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class ClearDataPaths {
    /**
     * On API level 30 this picks the first literal and on any other level the second;
     * fallbackStoragePath below repeats the same choice.
     */
    public static final String primaryStoragePath = Build.VERSION.SDK_INT == Build.VERSION_CODES.R ? "/storage/ace-999" : "/storage/emulated/999";
    /**
     * Evaluated once, when the class is initialised.
     */
    public static final String externalRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String fallbackStoragePath = Build.VERSION.SDK_INT == Build.VERSION_CODES.R ? "/storage/ace-999" : "/storage/emulated/999";

    public ClearDataPaths() {
    }

    public static String getExternalDataDir(Context context) {
        String externalDataPath = "";
        try {
            // getExternalFilesDir can return null, in which case getAbsolutePath throws; the catch
            // logs it and the path stays empty.
            externalDataPath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator;
        } catch (Exception e) {
            PhoneManagerLog.debug("ClearDataConst", "getExternalFilesDir: exception " + e);
        }

        // A failure or an empty result both lead to the fixed path, which, like the normal result,
        // ends with a separator.
        if (TextUtils.isEmpty(externalDataPath)) {
            externalDataPath = externalRootPath + "/Android/data/com.oplus.phonemanager/files/";
        }

        return externalDataPath;
    }
}
