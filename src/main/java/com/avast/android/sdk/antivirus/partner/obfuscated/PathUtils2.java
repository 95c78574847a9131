/*
 * Collects static helpers around installed packages and shared storage. A signature hash
 * concatenates a package's signature bytes in array order, hashes them with MD5 and renders the
 * digest as uppercase hex through md5 and toHex. Other helpers resolve a cached external files
 * directory, read a package name from an APK archive, query MediaStore for APK paths, convert
 * between int arrays, strings and lists, and send two download-recommendation statistics events.
 * The package lookups catch a missing package, log it, and return an empty string or false instead
 * of throwing.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.oplus.phonemanager.common.BaseApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PathUtils2 {
    private static final String TAG = "Utils";

    /**
     * Writes two uppercase hex digits per byte, high nibble first, so a 16-byte MD5 digest gives
     * 32 characters.
     */
    private static String toHex(final byte[] buf) {
        char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        final char[] result = new char[2 * buf.length];
        int pos = 0;

        int v;
        for(byte b : buf) {
            // The mask is needed because b is sign-extended to int before the shift: for byte
            // 0xFF, b >>> 4 is 0x0FFFFFFF, and & 15 leaves 15, giving 'F'.
            v = b >>> 4 & 15;
            result[pos++] = HEX_DIGITS[v];
            v = b & 15;
            result[pos++] = HEX_DIGITS[v];
        }

        return new String(result);
    }

    /**
     * Maps each installed non-system package to the MD5 of its concatenated signatures.
     */
    public static Map<String, String> getInstalledSignatureMap(Context context) {
        Map<String, String> mapHash = new HashMap();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        int itemNum = packageInfos.size();

        for(int i = 0; i < itemNum; ++i) {
            PackageInfo pi = packageInfos.get(i);
            // Skips null entries and any package whose application info has FLAG_SYSTEM set.
            if(pi != null && (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                int length = 0;
                Signature[] signatures = pi.signatures;
                int count = signatures.length;

                int index;
                // The first pass only sums the signature lengths so the buffer can be sized
                // exactly. The second pass copies each signature at the running offset.
                for(index = 0; index < count; ++index) {
                    Signature signature = signatures[index];
                    length += signature.toByteArray().length;
                }

                byte[] sigBytes = new byte[length];
                length = 0;
                Signature[] signaturesToCopy = pi.signatures;
                count = signaturesToCopy.length;

                for(int j = 0; j < count; ++j) {
                    Signature signature = signaturesToCopy[j];
                    byte[] bytes = signature.toByteArray();
                    int bytesLength = bytes.length;
                    System.arraycopy(bytes, 0, sigBytes, length, bytes.length);
                    length += bytesLength;
                }

                // The value can be null, since md5 returns null when the algorithm is unavailable.
                String sigHash = md5(sigBytes);
                mapHash.put(pi.packageName, sigHash);
            }
        }

        return mapHash;
    }

    /**
     * Returns null rather than throwing when MD5 is unavailable, so every caller may receive null.
     */
    private static String md5(byte[] input) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(input);
            byte[] hashValue = md5.digest();
            return toHex(hashValue);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Empty means not yet resolved. Once getExternalDir stores a path, every later call returns it
     * without touching the context.
     */
    private static String cachedDir = "";

    public static String getExternalDir(Context context) {
        if (!TextUtils.isEmpty(cachedDir)) {
            return cachedDir;
        }

        try {
            // A null result makes the next line throw. That exception is caught and logged, which
            // leaves the cache empty.
            File externalFilesDir = context.getExternalFilesDir(null);
            cachedDir = externalFilesDir.getAbsolutePath() + File.separator;
        } catch (Exception e) {
            PhoneManagerLog.info(TAG, "getExternalFilesDir: exception " + e);
        }

        String res = Environment.getExternalStorageDirectory().getAbsolutePath();

        // The fallback under the shared storage root is not cached, so the next call tries
        // getExternalFilesDir again.
        if (TextUtils.isEmpty(cachedDir)) {
            return (res + "/Android/data/com.oplus.phonemanager/files/");
        } else {
            return cachedDir;
        }
    }

    public static String getSignatureHash(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();

        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            PhoneManagerLog.warn(TAG, StringUtils.mask(packageName) + " NameNotFoundException.");
        }

        // A missing package gives an empty string here, unlike the null that md5 can return.
        if (pi == null) {
            PhoneManagerLog.errorFormat(TAG, "%s not installed, return null.", packageName, 2001);
            return "";
        } else {
            int length = 0;
            Signature[] signatures = pi.signatures;
            int count = signatures.length;

            int index;
            for(index = 0; index < count; ++index) {
                Signature signature = signatures[index];
                length += signature.toByteArray().length;
            }

            byte[] sigBytes = new byte[length];
            length = 0;
            Signature[] signaturesToCopy = pi.signatures;
            count = signaturesToCopy.length;

            for(int j = 0; j < count; ++j) {
                Signature signature = signaturesToCopy[j];
                byte[] bytes = signature.toByteArray();
                int bytesLength = bytes.length;
                System.arraycopy(bytes, 0, sigBytes, length, bytes.length);
                length += bytesLength;
            }

            return md5(sigBytes);
        }
    }

    public static String md5Text(String input) {
        byte[] bytes = input.getBytes(StandardCharsets.UTF_8);
        return md5(bytes);
    }

    /**
     * Returns an empty string when the archive can't be parsed or any exception occurs.
     */
    public static String getPackageNameFromApk(Context context, String apkPath) {
        String packageName = "";

        try {
            PackageManager pageManager = context.getPackageManager();
            PackageInfo packageArchiveInfo = pageManager.getPackageArchiveInfo(apkPath, 1);
            if (packageArchiveInfo != null) {
                ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
                applicationInfo.sourceDir = apkPath;
                applicationInfo.publicSourceDir = apkPath;
                packageName = applicationInfo.packageName;
            }
        } catch (Exception e) {
            PhoneManagerLog.warn(TAG, e.getMessage());
        }

        return packageName;
    }

    public static List<Integer> toIntList(int[] array) {
        // A null array gives an empty list rather than null.
        return null == array ? new ArrayList() : Arrays.stream(array).boxed().collect(Collectors.toList());
    }

    public static String join(int[] array, String delimiter) {
        if (null != array && 0 != array.length) {
            if (TextUtils.isEmpty(delimiter)) {
                delimiter = ",";
            }

            // For [1, 2, 3] and "-" the loop builds "1-2-3-", and setLength cuts it to "1-2-3". A
            // null or empty array gives "", and an empty delimiter falls back to a comma.
            StringBuilder sb = new StringBuilder();
            int[] values = array;
            int count = array.length;

            for(int index = 0; index < count; ++index) {
                int i = values[index];
                sb.append(i);
                sb.append(delimiter);
            }

            // Drops the trailing delimiter after the last value.
            sb.setLength(sb.length() - delimiter.length());
            return sb.toString().trim();
        } else {
            return "";
        }
    }

    /**
     * Any exception, such as the File constructor rejecting a null path, gives false.
     */
    public static boolean fileExists(String filePath) {
        try {
            return (new File(filePath)).exists();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isSystemOrUpdatedSystemApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo appInfo = null;

        try {
            appInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            PhoneManagerLog.debug(TAG, "isSystemApp() Exception: " + StringUtils.sanitize(e.toString()));
        }

        if (appInfo == null) {
            return false;
        } else {
            ApplicationInfo info = appInfo.applicationInfo;
            // True if either the system flag or the updated-system flag is set. An unknown package
            // already returned false above.
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        }
    }

    /**
     * Null or empty input gives null. Parsing stops at the first bad entry, which is logged, and
     * the array is still returned with that slot and the rest left 0: ["1", "x", "3"] gives [1, 0,
     * 0].
     */
    public static int[] parseInts(String[] array) {
        if (null != array && 0 != array.length) {
            int[] intArray = new int[array.length];

            try {
                for(int i = 0; i < array.length; ++i) {
                    intArray[i] = Integer.parseInt(array[i]);
                }
            } catch (Exception e) {
                PhoneManagerLog.warn(TAG, "parse int error " + e);
            }

            return intArray;
        } else {
            return null;
        }
    }

    public static List<String> queryApkFiles(Context context) {
        List<String> apkFileList = new ArrayList();
        Cursor cursor = null;

        try {
            // Non-hidden media files whose path ends in .apk
            cursor = context.getContentResolver().query(filesUri, null, "title NOT LIKE '.%'  AND (_data LIKE '%.apk')", null, null);
            // A null cursor or a failed query yields the paths gathered so far, possibly none. The
            // finally block closes the cursor in every case.
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    int inodeIndex = cursor.getColumnIndex("_data");
                    // Rows without a _data column are skipped.
                    if (inodeIndex >= 0) {
                        String path = cursor.getString(inodeIndex);
                        apkFileList.add(path);
                    }
                }
            }
        } catch (Exception e) {
            PhoneManagerLog.warn(TAG, "query apk files count Exception e = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        PhoneManagerLog.info(TAG, "query apk files count = " + apkFileList.size());
        return apkFileList;
    }

    /**
     * Static fields are initialised when the class loads, so this is set before queryApkFiles runs
     * even though it is declared after it.
     */
    private static final Uri filesUri = MediaStore.Files.getContentUri("external");
    /**
     * division is a regular expression for String.split, so characters such as "." or "|" act as
     * regex syntax. Empty src gives null, and an empty division means a comma. "1,,2" yields an
     * empty piece that stops parsing, giving [1, 0, 0].
     */
    public static int[] splitToInts(String src, String division) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        if (TextUtils.isEmpty(division)) {
            division = ",";
        }
        return parseInts(src.split(division));
    }


    /**
     * Sends app_download_click_recommend with page "virus" and count "1" through the application
     * context. reportDownloadShow sends the same map under app_download_show_recommend.
     */
    public static void reportDownloadClick() {
        String triggered = "virus";
        String triggerCount = "1";
        HashMap map = new HashMap();
        map.put("key_triggered_page", triggered);
        map.put("key_triggered_count", triggerCount);
        StatisticsReporter.reportKvMap(BaseApplication.Companion.getAppContext(), "app_download_click_recommend", map);
    }

    public static void reportDownloadShow() {
        String triggered = "virus";
        String triggerCount = "1";
        HashMap map = new HashMap();
        map.put("key_triggered_page", triggered);
        map.put("key_triggered_count", triggerCount);
        StatisticsReporter.reportKvMap(BaseApplication.Companion.getAppContext(), "app_download_show_recommend", map);
    }


}
