/*
 * Static helpers that turn dates, durations and sizes into display text and derive names and log
 * paths under ClearDataPaths.externalRootPath. Each formatter returns an empty string for zero or
 * negative input instead of formatting it. Dates go through one shared ICU formatter, which
 * refreshDateFormatter rebuilds from the same skeleton so it picks up the current default locale.
 */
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
    /**
     * The skeleton asks for year, month and day; ICU chooses their order and separators for the
     * locale.
     */
    private static DateFormat dateFormatter = DateFormat.getInstanceForSkeleton("yyyy/M/d");

    public static void refreshDateFormatter() {
        dateFormatter = DateFormat.getInstanceForSkeleton("yyyy/M/d");
    }

    /**
     * Synchronized because ICU DateFormat instances are not safe for concurrent use.
     */
    public static synchronized String formatDate(long timeMillis) {
        if (timeMillis > 0) {
            return dateFormatter.format(new Date(timeMillis));
        }
        return "";
    }

    /**
     * Milliseconds are truncated to whole seconds. Example: 3,725,000 gives 3725 s, which is
     * "01:02:05". 65,000 gives "01:05" unless alwaysShowHours forces the hour field. A positive value under one
     * second gives "00:00".
     */
    public static String formatDuration(long durationMs, boolean alwaysShowHours) {
        long totalSeconds = durationMs / 1000;
        String text = "";
        // Zero or negative durations give an empty string even when alwaysShowHours is set.
        if (durationMs > 0) {
            long hours = totalSeconds / 3600;
            long minutes = (totalSeconds % 3600) / 60;
            long seconds = totalSeconds % 60;
            // Values under ten get a leading zero; larger hour counts print in full, so 100 hours
            // becomes "100:00:00".
            String hoursText = hours >= 10 ? "" + hours : hours > 0 ? "0" + hours : "00";
            String minutesText = minutes >= 10 ? "" + minutes : minutes > 0 ? "0" + minutes : "00";
            String secondsText = seconds >= 10 ? "" + seconds : seconds > 0 ? "0" + seconds : "00";
            if (alwaysShowHours || hours > 0) {
                text = hoursText + ":";
            }
            text = text + minutesText + ":" + secondsText;
        }
        return text;
    }

    public static String formatSize(Context context, long size) {
        return size > 0 ? SizeFormatter.formatSize(context, size) : "";
    }

    /**
     * Returns the first path segment after the storage root. With root "/storage",
     * "/storage/ABCD/x" gives "ABCD", "/storage/ABCD" gives "Sdcard", and "/storage//x" gives ""
     * because the separator sits at index 0. Paths no longer than the prefix also give "".
     */
    public static String getVolumeName(String path) {
        if (!TextUtils.isEmpty(path) && getStorageRootPrefix().length() < path.length()) {
            String relativePath = path.substring(getStorageRootPrefix().length());
            int separatorIndex = relativePath.indexOf(File.separatorChar);
            if (separatorIndex > 0) {
                return relativePath.substring(0, separatorIndex);
            }
            if (separatorIndex == -1) {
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

    /**
     * The trailing separator makes the remainder start directly at the volume segment.
     */
    private static String getStorageRootPrefix() {
        return ClearDataPaths.externalRootPath + File.separatorChar;
    }

    /**
     * Keeps the order and duplicates of list items absent from the collection; the HashSet copy
     * makes each membership test constant time using equals and hashCode.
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
