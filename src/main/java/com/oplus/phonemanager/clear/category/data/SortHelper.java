/*
 * Static sorting and grouping helpers for file, video and scanned-file lists. Integer sort modes
 * (7, 9, 2, 10) choose comparators, and some choices first set a static mode on a shared
 * comparator, so setting the mode and sorting must happen together. groupAndSortFiles splits a
 * flat list into header-led groups and reorders whole groups by total size, item count or latest
 * modification time through sortMapByValue. Each sort method logs an IllegalArgumentException from
 * List.sort instead of throwing it.
 */
package com.oplus.phonemanager.clear.category.data;

import android.text.TextUtils;

import com.avast.android.sdk.antivirus.partner.obfuscated.FileComparator;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanFile;
import com.avast.android.sdk.antivirus.partner.obfuscated.FileSortComparator;
import com.avast.android.sdk.antivirus.partner.obfuscated.TimeComparators;
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.oplus.phonemanager.clear.videoclear.data.VideoInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SortHelper {
    // sort orders: 7 = size, 9 = time, 10 = item count
    public static final int SORT_ORDER_FULL[] = {7, 9, 2};
    public static final int SORT_ORDER_BASIC[] = {7, 9};
    public static final int SORT_ORDER_EXTENDED[] = {7, 10, 9};

    /**
     * An unknown mode returns null, and List.sort with null uses File's natural pathname order.
     */
    private static Comparator<File> getFileComparator(int order) {
        switch (order) {
            case 2:
                FileSortComparator.setSortMode(-1);
                return FileSortComparator.COMPARATOR;
            case 9:
                return TimeComparators.DEFAULT;
            case 7:
                FileComparator.setSortType(-1);
                return FileComparator.FILE_COMPARATOR;
            default:
                return null;
        }
    }

    /**
     * Returns the position of the last match and 0 when there is none: 9 gives 1, while 10, which
     * is absent here, also gives 0.
     */
    public static int indexInFullOrder(int i){
        int index = 0;
        for (int i2 = 0; i2 < SORT_ORDER_FULL.length; i2++) {
            if (SORT_ORDER_FULL[i2] == i) {
                index = i2;
            }
        }
        return index;
    }

    /**
     * Same lookup as indexInFullOrder over SORT_ORDER_EXTENDED, so 10 gives 1 and 9 gives 2.
     */
    public static int indexInExtendedOrder(int i){
        int index = 0;
        for (int i2 = 0; i2 < SORT_ORDER_EXTENDED.length; i2++) {
            if (SORT_ORDER_EXTENDED[i2] == i) {
                index = i2;
            }
        }
        return index;
    }

    public static Comparator<VideoInfo> getVideoComparator(int i) {
        // 9 selects newest-added first, 7 selects largest first, and any other value gives null.
        return i != 9 ? i != 7 ? null : new SortBySize() : new SortByModifyTime();
    }

    public static void sortFiles(List<FileWrapper> files, int mode) {
        try {
            Comparator<File> comparator = getFileComparator(mode);
            files.sort(comparator);
        } catch (IllegalArgumentException e) {
            PhoneManagerLog.error("SortHelper","sortFiles exception : " + e );
        }

    }

    /**
     * Entries before the first type-10000 header belong to no group and are dropped, and a sortBy
     * other than 7, 10 or 9 returns an empty list. Headers are HashMap keys compared by path, so a
     * second header with the same path replaces the first group.
     */
    public static ArrayList<FileWrapper> groupAndSortFiles(List<FileWrapper> files, int sortBy) {
        ArrayList<FileWrapper> result = new ArrayList();
        HashMap<FileWrapper, ArrayList<FileWrapper>> map = new HashMap<>();
        // an entry of type 10000 heads the group of the files that follow it
        for (int i = 0; i < files.size(); i++) {
            FileWrapper file = files.get(i);
            if (file.getType() == 10000) {
                ArrayList<FileWrapper> sub = new ArrayList<>();
                for (int k = i + 1; k < files.size(); k++) {
                    FileWrapper file2 = files.get(k);
                    if (file2.getType() == 10000) {
                        break;
                    }
                    sub.add(file2);
                }
                map.put(file, sub);
            }
        }
        switch (sortBy){
            case 7:{
                HashMap<FileWrapper,Long> sizeMap=new HashMap<>();
                map.forEach((file,subs)->sumSizes(sizeMap,file,subs));
                // Group sizes are sorted in descending order, so headers with children of sizes 3
                // and 4 (total 7) come before one whose total is 5.
                sortMapByValue(sizeMap, true).forEach((file,size)->addSizeGroup(result,map,file,size));
                break;
            }
            case 10:{
                HashMap<FileWrapper,Integer> countMap=new HashMap<>();
                map.forEach((file,subs)->countItems(countMap,file,subs));
                sortMapByValue(countMap, true).forEach((file,count)->addCountGroup(result,map,file,count));
                break;
            }
            case 9:{
                HashMap<FileWrapper,Long> timeMap=new HashMap<>();
                map.forEach((file,subs)->putLatestModified(timeMap,file,subs));
                // Ascending by the value putLatestModified stores; a group with no children counts
                // as 0 and so comes first.
                sortMapByValue(timeMap, false).forEach((file,time)->addTimeGroup(result,map,file,time));
                break;
            }
        }
        return result;
    }
    private static void sumSizes(HashMap<FileWrapper, Long> sizeMap, FileWrapper file, ArrayList<FileWrapper> subs) {
        sizeMap.put(file,subs.stream().mapToLong(FileWrapper::getSize).sum());
    }
    private static void countItems(HashMap<FileWrapper, Integer> sizeMap, FileWrapper file, ArrayList<FileWrapper> subs) {
        sizeMap.put(file,subs.size());
    }

    private static void putLatestModified(HashMap<FileWrapper, Long> timeMap, FileWrapper file, ArrayList<FileWrapper> subs) {
        // This sorts the group list that is stored in the map, so the children also appear in
        // mode-9 order in the result.
        sortFiles(subs,9);
        // The last element after the mode-9 sort supplies the group's time, read through
        // File.lastModified.
        timeMap.put(file,subs.isEmpty() ? 0L : subs.get(subs.size()-1).lastModified());
    }
    private static void addSizeGroup(ArrayList<FileWrapper> result, HashMap<FileWrapper, ArrayList<FileWrapper>> map, FileWrapper file, Long size) {
        result.add(file);
        result.addAll(map.get(file));
    }

    private static void addCountGroup(ArrayList<FileWrapper> result, HashMap<FileWrapper, ArrayList<FileWrapper>> map, FileWrapper file, Integer count) {
        result.add(file);
        result.addAll(map.get(file));
    }

    private static void addTimeGroup(ArrayList<FileWrapper> result, HashMap<FileWrapper, ArrayList<FileWrapper>> map, FileWrapper file, Long time) {
        result.add(file);
        result.addAll(map.get(file));
    }

    public static void sortSystemFiles(List<ScanFile> files) {
        try {
            files.sort((file1, file2) -> compareSystemFiles(file1, file2));
        } catch (IllegalArgumentException e) {
            PhoneManagerLog.error("SortHelper","sortSystemFiles exception : " + e );
        }
    }

    public static void sortVideoFiles(List<VideoInfo> files, int order) {
        if (files == null) {
            return;
        }

        try {
            Comparator<VideoInfo> comparator = getVideoComparator(order);
            files.sort(comparator);
        } catch (IllegalArgumentException e) {
            PhoneManagerLog.error("SortHelper","[sortVideoFiles] exception : " + e );
        }
    }

    static class SortByModifyTime implements Comparator<VideoInfo>, Serializable {
        private static final long serialVersionUID = 1;

        @Override
        public int compare(VideoInfo video1, VideoInfo video2) {
            // Newer mDateAdded sorts first: added values of 100 and 200 give compare(100, 0) = 1,
            // so video1 is placed after video2.
            return Long.compare(video2.mDateAdded - video1.mDateAdded, 0);
        }
    }

    static class SortBySize implements Comparator<VideoInfo>, Serializable {
        private static final long serialVersionUID = 1;

        @Override
        public int compare(VideoInfo video1, VideoInfo video2) {
            // A null entry sorts before any non-null one, and larger mSize comes first after that.
            if (video1 == null) {
                return -1;
            } else if (video2 == null) {
                return 1;
            } else {
                return Long.compare(video2.mSize - video1.mSize, 0);
            }
        }
    }

    /**
     * Returns 2 for paths under "/Call Recordings/", 1 for "/Recordings/", and 3 for anything
     * else, including a null file.
     */
    public static int getFileSource(File file) {
        if (file == null || TextUtils.isEmpty(file.getAbsolutePath())) {
            return 3;
        } else if (file.getAbsolutePath().contains("/Call Recordings/")) {
            return 2;
        } else {
            return file.getAbsolutePath().contains("/Recordings/") ? 1 : 3;
        }
    }

    private static Comparator<File> getCategoryComparator(int order, int category) {
        PhoneManagerLog.debug("SortHelper", "getComparatorCategory() order = " + order + ", category = " + category);
        switch (order) {
            case 2:
                // For mode 2, category 2 uses the size comparator with sort type 2, while every
                // other category uses FileSortComparator.
                if (category == 2) {
                    FileComparator.setSortType(2);
                    return FileComparator.FILE_COMPARATOR;
                } else {
                    FileSortComparator.setSortMode(-1);
                    return FileSortComparator.COMPARATOR;
                }
            case 9:
                // Category 5 gets its own time comparator under mode 9, and the other categories
                // share DEFAULT.
                if (category == 5) {
                    return TimeComparators.CATEGORY_SPECIFIC;
                }
                return TimeComparators.DEFAULT;
            case 7:
                FileComparator.setSortType(-1);
                return FileComparator.FILE_COMPARATOR;
            default:
                return null;
        }
    }

    public static void sortCategoryFiles(List<FileWrapper> files, int order, int category) {
        if (files == null) {
            return;
        }
        try {
            Comparator<File> comparator = getCategoryComparator(order, category);
            files.sort(comparator);
        } catch (IllegalArgumentException e) {
            PhoneManagerLog.error("SortHelper","sortCategoryFiles exception : " + e );
        }
    }

    /**
     * Null entries sort first, and larger getSize comes first after that.
     */
    private static int compareSystemFiles(ScanFile file1, ScanFile file2) {
        if (file1 == null) {
            return -1;
        } else if (file2 == null) {
            return 1;
        } else {
            return Long.compare(file2.getSize() - file1.getSize(), 0);
        }
    }

    /**
     * Values are copied in sorted order into a LinkedHashMap, whose iteration order holds that
     * order for the caller: descending when reverse is true, ascending otherwise.
     */
    public static <K, V extends Comparable<? super V>> LinkedHashMap<K, V> sortMapByValue(HashMap<K, V> hashMap,boolean reverse) {
        final LinkedHashMap<K, V> result = new LinkedHashMap<>();
        if(reverse){
            hashMap.entrySet().stream().sorted(Map.Entry.<K, V>comparingByValue().reversed()).forEach(entry -> copyEntry(result,entry));
        }else{
            hashMap.entrySet().stream().sorted(Map.Entry.<K, V>comparingByValue()).forEachOrdered(entry -> copyEntryOrdered(result,entry));
        }
        return result;
    }

    private static <V extends Comparable<? super V>, K> void copyEntryOrdered(LinkedHashMap<K, V> result, Map.Entry<K, V> entry) {
        result.put(entry.getKey(), entry.getValue());
    }

    private static <V extends Comparable<? super V>, K> void copyEntry(LinkedHashMap<K, V> result, Map.Entry<K, V> entry) {
        result.put(entry.getKey(), entry.getValue());
    }
}
