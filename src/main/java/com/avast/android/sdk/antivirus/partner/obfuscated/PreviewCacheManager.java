/*
 * Holds process-wide caches of cleaning results, keyed by integer ids: preview results that carry
 * expired paths and sizes per file type, path size calculators keyed by mode, and data sets keyed
 * by position. Producers store entries through the put methods. scanCategories then reads the
 * cached sizes back and pushes them into a CleanerDataSet's direct, basic, list and preview
 * categories, and can log each size to exit statistics. clearCategories deletes the files of
 * chosen file types and drops their entries from a wrapper, while getTotalSize adds up the cached
 * sizes for the ids that one app key owns.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.phonemanager.clear.specialclear.model.CleanerDataSet;
import com.oplus.phonemanager.clear.specialclear.model.SpecialPreviewResultWrapper;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerBasicCategory;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerDirectCategory;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerListCategory;
import com.oplus.phonemanager.clear.specialclear.widget.CleanerPreviewCategory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PreviewCacheManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static PreviewCacheManager instance = new PreviewCacheManager();

    /**
     * Keyed by groupType; storing a wrapper with the same groupType replaces the earlier one.
     */
    private ConcurrentHashMap<Integer, SpecialPreviewResultWrapper> previewResults;
    /**
     * Keyed by the calculator's mode; a later calculator with the same mode replaces the earlier
     * one.
     */
    private ConcurrentHashMap<Integer, PathSizeCalculator> scanResults;
    /**
     * Keyed by data set position; unlike the other two maps, the first set stored for a position
     * is kept until clear.
     */
    private ConcurrentHashMap<Integer, CleanerDataSet> dataSets;

    private PreviewCacheManager() {
        previewResults = new ConcurrentHashMap<>();
        scanResults = new ConcurrentHashMap<>();
        dataSets = new ConcurrentHashMap<>();
    }

    /**
     * Deletes every path the wrapper lists as expired for one file type, then removes that type's
     * path set and size entry and recomputes the wrapper total. If the thread is interrupted
     * partway through, deletion stops but the type's entries are still removed, so paths not yet
     * deleted are no longer listed.
     */
    private void deleteWrapperFiles(SpecialPreviewResultWrapper wrapper, int fileType) {
        if (wrapper == null) {
            return;
        }
        Set<String> paths = wrapper.expireTrashes.get(fileType);
        // With no expired paths for this type, the size entry and the total are left unchanged.
        if (paths == null) return;
        Thread currentThread = Thread.currentThread();
        for (String str : paths) {
            // isInterrupted reads the flag without clearing it, so callers further up can still
            // see the interrupt.
            if (currentThread.isInterrupted()) {
                wrapper.expireTrashes.remove(fileType);
                wrapper.expireSizeMap.remove(fileType);
                wrapper.updateTotalSize();
                return;
            }
            FileDeleteUtils.deleteFolderOrFile(str, false);
        }
        wrapper.expireTrashes.remove(fileType);
        wrapper.expireSizeMap.remove(fileType);
        wrapper.updateTotalSize();
    }

    public static PreviewCacheManager getInstance() {
        return instance;
    }

    public void putScanResult(PathSizeCalculator pathSizeCalculator) {
        // Calculators whose mode is -1 are not cached.
        if (pathSizeCalculator.mode != -1) {
            scanResults.put(pathSizeCalculator.mode, pathSizeCalculator);
        }
    }

    public void putPreviewResult(SpecialPreviewResultWrapper previewResultWrapper) {
        // Wrappers whose groupType is -1 are not cached.
        if (previewResultWrapper.groupType != -1) {
            previewResults.put(previewResultWrapper.groupType, previewResultWrapper);
        }
    }

    public void putDataSet(CleanerDataSet cleanerDataSet) {
        // Null sets, position -1 and positions that already hold a set are all ignored, so the
        // first set stored for a position wins.
        if (cleanerDataSet == null || cleanerDataSet.position == -1 || dataSets.get(cleanerDataSet.position) != null) {
            return;
        }
        dataSets.put(cleanerDataSet.position, cleanerDataSet);
    }

    /**
     * Looks up the wrapper for groupType and deletes the files of each selected type, from bit 16
     * down to bit 1; an uncached groupType does nothing.
     */
    public void clearCategories(int groupType, int typeMask) {
        SpecialPreviewResultWrapper previewResult = getPreviewResult(groupType);
        if (previewResult == null) {
            return;
        }
        // typeMask is a bit mask of file types; only bits 16, 8, 4, 2 and 1 are read. For example, 18
        // clears types 16 and 2.
        if ((typeMask & 16) != 0) {
            deleteWrapperFiles(previewResult, 16);
        }
        if ((typeMask & 8) != 0) {
            deleteWrapperFiles(previewResult, 8);
        }
        if ((typeMask & 4) != 0) {
            deleteWrapperFiles(previewResult, 4);
        }
        if ((typeMask & 2) != 0) {
            deleteWrapperFiles(previewResult, 2);
        }
        if ((typeMask & 1) != 0) {
            deleteWrapperFiles(previewResult, 1);
        }
    }

    public PathSizeCalculator getScanResult(int mode) {
        return scanResults.get(mode);
    }

    public SpecialPreviewResultWrapper getPreviewResult(int groupType) {
        return previewResults.get(groupType);
    }

    public CleanerDataSet getDataSet(int position) {
        return dataSets.get(position);
    }

    /**
     * Adds the wrapper's expired sizes for the file types selected by typeMask, using the same
     * bits as clearCategories; a mask of 5 returns the sizes of types 4 and 1 added together.
     * Returns 0 when groupType has no cached preview result, or when none of bits 16, 8, 4, 2 and
     * 1 is set.
     */
    public long getSize(int groupType, int typeMask) {
        SpecialPreviewResultWrapper previewResult = getPreviewResult(groupType);
        long size = 0;
        if (previewResult == null) {
            return 0;
        }
        if ((typeMask & 16) != 0) {
            size = 0 + previewResult.expireSizeMap.get(16);
        }
        if ((typeMask & 8) != 0) {
            size += previewResult.expireSizeMap.get(8);
        }
        if ((typeMask & 4) != 0) {
            size += previewResult.expireSizeMap.get(4);
        }
        if ((typeMask & 2) != 0) {
            size += previewResult.expireSizeMap.get(2);
        }
        return (typeMask & 1) != 0 ? size + previewResult.expireSizeMap.get(1) : size;
    }

    /**
     * Adds totalSize from every cached preview result and cachedSize from every scan result whose
     * key matchesApp assigns to packageName. Iterating the concurrent maps' key sets tolerates
     * puts and clears from other threads, and an entry cleared in between is skipped by the null
     * checks.
     */
    public long getTotalSize(String packageName) {
        long totalSize = 0;
        Iterator<Integer> it2;
        Iterator<Integer> it;
        if (previewResults != null) {
            it = previewResults.keySet().iterator();
            while (it.hasNext()) {
                int groupType = it.next();
                SpecialPreviewResultWrapper previewResult = getPreviewResult(groupType);
                if (previewResult != null && matchesApp(packageName, groupType)) {
                    totalSize += previewResult.totalSize;
                }
            }
        }
        if (scanResults != null) {
            it2 = scanResults.keySet().iterator();
            while (it2.hasNext()) {
                int mode = it2.next();
                PathSizeCalculator scanResult = getScanResult(mode);
                if (scanResult != null && matchesApp(packageName, mode)) {
                    totalSize += scanResult.cachedSize;
                }
            }
        }
        return totalSize;
    }

    // Each app owns a range of type ids; anything outside the known ranges belongs to WeChat.
    public boolean matchesApp(String packageName, int type) {
        // The ranges are tested in order and do not overlap, so each type maps to exactly one key;
        // types 17 to 19 or 500, for example, reach the last branch.
        if (type >= 10 && type <= 16) {
            return "app_whatsapp".equals(packageName);
        } else if (type >= 20 && type <= 28) {
            return "app_qq".equals(packageName);
        } else if (type >= 300 && type <= 306) {
            return "app_instagram".equals(packageName);
        } else if (type >= 800 && type <= 803) {
            return "app_facebook".equals(packageName);
        } else if (type >= 600 && type <= 617) {
            return "app_messenger".equals(packageName);
        } else {
            return "app_wechat".equals(packageName);
        }
    }

    /**
     * Empties all three caches, after which positions can be stored again through putDataSet.
     */
    public void clear() {
        previewResults.clear();
        scanResults.clear();
        dataSets.clear();
    }

    public void scan(CleanerDataSet cleanerDataSet, int position, ClearEventStatistics.ExitStatistics exitStatistics) {
        // A targetFlag of -1 updates every direct category.
        scanCategories(cleanerDataSet, position, exitStatistics, -1);
    }

    /**
     * Pushes cached sizes into cleanerDataSet for direct, basic, list and preview categories in
     * that order, tagging each update with position.
     */
    public void scanCategories(CleanerDataSet cleanerDataSet, int position, ClearEventStatistics.ExitStatistics exitStatistics, int targetFlag) {
        long directSize;
        List<CleanerDirectCategory.DirectCategoryState> directCategoriesState = cleanerDataSet.getDirectCategories();
        if (directCategoriesState != null && !directCategoriesState.isEmpty()) {
            for (CleanerDirectCategory.DirectCategoryState directCategoryState : directCategoriesState) {
                // A non-negative targetFlag limits only this direct pass to the category of that
                // type; the basic, list and preview passes always run in full.
                if (targetFlag >= 0 && targetFlag != directCategoryState.type) {
                } else {
                    PathSizeCalculator scanResult = getScanResult(directCategoryState.type);
                    // A type with no cached calculator is reported as size 0 rather than skipped.
                    if (scanResult == null) {
                        cleanerDataSet.setDirectSizes(0, position, directCategoryState.type);
                        directSize = 0;
                    } else {
                        cleanerDataSet.setDirectSizes(scanResult.cachedSize, position, directCategoryState.type);
                        directSize = scanResult.cachedSize;
                    }
                    if (exitStatistics != null) {
                        exitStatistics.putParam("scan_" + directCategoryState.type, String.valueOf(directSize));
                    }
                }
            }
        }
        CleanerBasicCategory.BasicCategoryState basicCategoryState = cleanerDataSet.getBasicCategory();
        if (basicCategoryState != null) {
            // Each sub type's size is the sum of totalSize over those of its group ids that have
            // cached preview results; for groups 11 and 12 with totals 300 and 0, the entry is
            // 300.
            ArrayList<Integer> subTypes = basicCategoryState.getSubTypes();
            ArrayList<Long> sizes = new ArrayList<>();
            if (subTypes != null && !subTypes.isEmpty()) {
                int size = subTypes.size();
                for (int index = 0; index < size; index++) {
                    ArrayList<Integer> groupIds = cleanerDataSet.getFileIds(subTypes.get(index).intValue());
                    // Sub types with no group ids add no entry, so sizes can hold fewer entries
                    // than subTypes.
                    if (groupIds != null && !groupIds.isEmpty()) {
                        long subTypeSize = 0;
                        if (!groupIds.isEmpty()) {
                            Iterator<Integer> it = groupIds.iterator();
                            while (it.hasNext()) {
                                Integer next = it.next();
                                if (next != null) {
                                    SpecialPreviewResultWrapper previewResult = getPreviewResult(next);
                                    if (previewResult != null) {
                                        if (exitStatistics != null) {
                                            exitStatistics.putParam("scan_" + next, String.valueOf(previewResult.totalSize));
                                        }
                                        subTypeSize += previewResult.totalSize;
                                    }
                                }
                            }
                        }
                        sizes.add(Long.valueOf(subTypeSize));
                    }
                }
            }
            // Runs even when sizes is empty, so the basic category is updated whenever a basic
            // state exists.
            cleanerDataSet.setBasicSizes(sizes, position);
        }
        List<CleanerListCategory.ListCategoryState> listCateListState = cleanerDataSet.getListCategories();
        if (listCateListState != null && !listCateListState.isEmpty()) {
            for (CleanerListCategory.ListCategoryState listCateState : listCateListState) {
                ArrayList<Integer> subTypes = listCateState.getSubTypes();
                ArrayList<Long> sizes = new ArrayList<>();
                if (subTypes != null && !subTypes.isEmpty()) {
                    Iterator<Integer> it2 = subTypes.iterator();
                    while (it2.hasNext()) {
                        int subType = it2.next();
                        long subTypeSize = 0;
                        // Unlike the basic pass, every sub type here adds an entry, even when it
                        // is 0, and getTypeFileIds is iterated without a null check.
                        Iterator<Integer> it3 = cleanerDataSet.getTypeFileIds(subType).iterator();
                        while (it3.hasNext()) {
                            Integer groupId = it3.next();
                            SpecialPreviewResultWrapper previewResult2 = getPreviewResult(groupId);
                            if (previewResult2 != null) {
                                if (exitStatistics != null) {
                                    exitStatistics.putParam("scan_" + groupId, String.valueOf(previewResult2.totalSize));
                                }
                                subTypeSize += previewResult2.totalSize;
                            }
                        }
                        sizes.add(Long.valueOf(subTypeSize));
                    }
                    if (!sizes.isEmpty()) {
                        listCateState.setItemSizes(sizes);
                    }
                    // Lists without sub types skip this call and keep their earlier sizes.
                    cleanerDataSet.setListSizes(sizes, position, listCateState.type);
                }
            }
        }
        List<CleanerPreviewCategory.PreviewItem> cateCleanerListState = cleanerDataSet.getPreviewCategories();
        if (cateCleanerListState != null && !cateCleanerListState.isEmpty()) {
            for (CleanerPreviewCategory.PreviewItem listStateItem : cateCleanerListState) {
                long previewSize = 0;
                HashSet<String> paths = new HashSet<>();
                // onRefresh supplies the group ids whose expired paths and sizes for file type
                // extraCount are merged; the HashSet keeps a path shared by several groups only
                // once.
                List<Integer> groupIds = listStateItem.onRefresh();
                if (groupIds != null && !cateCleanerListState.isEmpty()) {

                    for (Integer next2 : groupIds) {
                        if (!(this.previewResults == null || next2 == null)) {
                            SpecialPreviewResultWrapper previewResult3 = getPreviewResult(next2);
                            if (previewResult3 != null) {
                                paths.addAll(previewResult3.getExpireTrashPaths(listStateItem.extraCount));
                                previewSize += previewResult3.getExpireSize(listStateItem.extraCount);
                                if (exitStatistics != null) {
                                    // Statistic keys stay apart by file type: type 27 uses the
                                    // bare group id, any other type adds 1000, so group 12 gives
                                    // "scan_12" or "scan_1012". The value is the running sum previewSize up
                                    // to this group, not the group's own size.
                                    exitStatistics.putParam("scan_" + (listStateItem.extraCount == 27 ? next2.intValue() : 1000 + next2.intValue()), String.valueOf(previewSize));
                                }
                            }
                        }
                    }
                    // One update per preview item carries the summed size and the merged path set,
                    // tagged with position and the item's type.
                    cleanerDataSet.setPreviewSizes(previewSize, paths, position, listStateItem.type);
                }
            }
        }
    }
}
