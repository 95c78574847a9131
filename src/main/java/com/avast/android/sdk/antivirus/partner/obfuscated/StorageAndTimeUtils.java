package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.icu.text.DateFormat;
import android.text.TextUtils;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class StorageAndTimeUtils {
    private static DateFormat dateFormatter = DateFormat.getInstanceForSkeleton("yyyy/M/d");

    public static void refreshDateFormatter() {
        dateFormatter = DateFormat.getInstanceForSkeleton("yyyy/M/d");
    }

    /**
     * Synchronized because the shared ICU DateFormat is not thread-safe. Zero or negative times
     * give an empty string.
     */
    public static synchronized String formatDate(long j) {
        if (j > 0) {
            return dateFormatter.format(new Date(j));
        }
        return "";
    }

    /**
     * Milliseconds are truncated to whole seconds. Example: 3,725,000 gives 3725 s, which is
     * "01:02:05". 65,000 gives "01:05" unless z forces the hour field. A positive value under one
     * second gives "00:00".
     */
    public static String formatDuration(long j, boolean z) {
        long j2 = j / 1000;
        String str = "";
        if (j > 0) {
            long j3 = j2 / 3600;
            long j4 = (j2 % 3600) / 60;
            long j5 = j2 % 60;
            String str2 = j3 >= 10 ? "" + j3 : j3 > 0 ? "0" + j3 : "00";
            String str3 = j4 >= 10 ? "" + j4 : j4 > 0 ? "0" + j4 : "00";
            String str4 = j5 >= 10 ? "" + j5 : j5 > 0 ? "0" + j5 : "00";
            if (z || j3 > 0) {
                str = str2 + ":";
            }
            str = str + str3 + ":" + str4;
        }
        return str;
    }

    public static String formatSize(Context context, long j) {
        return j > 0 ? SizeFormatter.formatSize(context, j) : "";
    }

    /**
     * Returns the path part just after the storage root. A path with no further separator gives
     * "Sdcard". An empty input, a path not longer than the prefix, or a doubled separator gives
     * "".
     */
    public static String getVolumeName(String str) {
        if (!TextUtils.isEmpty(str) && getStorageRootPrefix().length() < str.length()) {
            String substring = str.substring(getStorageRootPrefix().length());
            int indexOf2 = substring.indexOf(File.separatorChar);
            if (indexOf2 > 0) {
                return substring.substring(0, indexOf2);
            }
            if (indexOf2 == -1) {
                return "Sdcard";
            }
        }
        return "";
    }

    public static String getMtkLogDir() {
        return ClearDataPaths.externalRootPath.concat("/mtklog");
    }

    public static String getOppoLogDir() {
        return ClearDataPaths.externalRootPath.concat("/oppo_log");
    }

    private static String getStorageRootPrefix() {
        return ClearDataPaths.externalRootPath + File.separatorChar;
    }

    /**
     * Keeps the order and duplicates of list and drops any item found in collection. The HashSet
     * makes each lookup constant time.
     */
    public static <T> List<T> subtractList(List<T> list, Collection<T> collection) {
        List<T> linkedList = new LinkedList<>();
        Set hashSet = new HashSet(collection);
        for (T t : list) {
            if (!hashSet.contains(t)) {
                linkedList.add(t);
            }
        }
        return linkedList;
    }
}
