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
     * Created eagerly when the class loads. The JVM runs static initialization once, so every
     * caller gets the same instance.
     */
    private static PreviewCacheManager instance = new PreviewCacheManager();

    private ConcurrentHashMap<Integer, SpecialPreviewResultWrapper> previewResults;
    private ConcurrentHashMap<Integer, PathSizeCalculator> scanResults;
    private ConcurrentHashMap<Integer, CleanerDataSet> dataSets;

    private PreviewCacheManager() {
        previewResults = new ConcurrentHashMap<>();
        scanResults = new ConcurrentHashMap<>();
        dataSets = new ConcurrentHashMap<>();
    }

    /**
     * Deletes every path stored under one file type, then drops that type from both wrapper maps
     * and recomputes the wrapper total. An interrupt stops the deleting, but the type is still
     * dropped, so paths not yet reached are no longer counted. isInterrupted leaves the flag set
     * for the caller.
     */
    private void deleteWrapperFiles(SpecialPreviewResultWrapper wrapper, int fileType) {
        if (wrapper == null) {
            return;
        }
        Set<String> paths = wrapper.expireTrashes.get(fileType);
        if (paths == null) return;
        Thread currentThread = Thread.currentThread();
        for (String str : paths) {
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
        if (pathSizeCalculator.mode != -1) {
            scanResults.put(pathSizeCalculator.mode, pathSizeCalculator);
        }
    }

    public void putPreviewResult(SpecialPreviewResultWrapper previewResultWrapper) {
        if (previewResultWrapper.groupType != -1) {
            previewResults.put(previewResultWrapper.groupType, previewResultWrapper);
        }
    }

    public void putDataSet(CleanerDataSet cleanerDataSet) {
        // The first data set stored for a position wins. Later ones with the same position are
        // ignored, unlike scan and preview results, which overwrite. A position of -1 is never
        // stored.
        if (cleanerDataSet == null || cleanerDataSet.position == -1 || dataSets.get(cleanerDataSet.position) != null) {
            return;
        }
        dataSets.put(cleanerDataSet.position, cleanerDataSet);
    }

    public void clearCategories(int i, int i2) {
        SpecialPreviewResultWrapper previewResult = getPreviewResult(i);
        if (previewResult == null) {
            return;
        }
        // i2 is a bit mask of file types; only bits 16, 8, 4, 2 and 1 are read. For example, 18
        // clears types 16 and 2.
        if ((i2 & 16) != 0) {
            deleteWrapperFiles(previewResult, 16);
        }
        if ((i2 & 8) != 0) {
            deleteWrapperFiles(previewResult, 8);
        }
        if ((i2 & 4) != 0) {
            deleteWrapperFiles(previewResult, 4);
        }
        if ((i2 & 2) != 0) {
            deleteWrapperFiles(previewResult, 2);
        }
        if ((i2 & 1) != 0) {
            deleteWrapperFiles(previewResult, 1);
        }
    }

    public PathSizeCalculator getScanResult(int i) {
        return scanResults.get(i);
    }

    public SpecialPreviewResultWrapper getPreviewResult(int i) {
        return previewResults.get(i);
    }

    public CleanerDataSet getDataSet(int i) {
        return dataSets.get(i);
    }

    /**
     * Same mask as clearCategories. For example, mask 5 returns the cached sizes of types 4 and 1.
     * An unknown group returns 0.
     */
    public long getSize(int i, int i2) {
        SpecialPreviewResultWrapper previewResult = getPreviewResult(i);
        long j = 0;
        if (previewResult == null) {
            return 0;
        }
        if ((i2 & 16) != 0) {
            j = 0 + previewResult.expireSizeMap.get(16);
        }
        if ((i2 & 8) != 0) {
            j += previewResult.expireSizeMap.get(8);
        }
        if ((i2 & 4) != 0) {
            j += previewResult.expireSizeMap.get(4);
        }
        if ((i2 & 2) != 0) {
            j += previewResult.expireSizeMap.get(2);
        }
        return (i2 & 1) != 0 ? j + previewResult.expireSizeMap.get(1) : j;
    }

    /**
     * Adds preview totals and cached scan sizes for every type id that matchesApp assigns to the
     * given package.
     */
    public long getTotalSize(String str) {
        long j = 0;
        Iterator<Integer> it2;
        Iterator<Integer> it;
        if (previewResults != null) {
            // ConcurrentHashMap iterators do not throw on concurrent change. A key seen here may
            // already be removed, which is why the lookup result is checked for null.
            it = previewResults.keySet().iterator();
            while (it.hasNext()) {
                int intValue = it.next();
                SpecialPreviewResultWrapper previewResult = getPreviewResult(intValue);
                if (previewResult != null && matchesApp(str, intValue)) {
                    j += previewResult.totalSize;
                }
            }
        }
        if (scanResults != null) {
            it2 = scanResults.keySet().iterator();
            while (it2.hasNext()) {
                int intValue2 = it2.next();
                PathSizeCalculator scanResult = getScanResult(intValue2);
                if (scanResult != null && matchesApp(str, intValue2)) {
                    j += scanResult.cachedSize;
                }
            }
        }
        return j;
    }

    // Each app owns a range of type ids; anything outside the known ranges belongs to WeChat.
    public boolean matchesApp(String packageName, int type) {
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
     * The three maps are cleared one after another, not atomically, so a concurrent reader can see
     * some cleared and some not.
     */
    public void clear() {
        previewResults.clear();
        scanResults.clear();
        dataSets.clear();
    }

    public void scan(CleanerDataSet cleanerDataSet, int i, ClearEventStatistics.ExitStatistics exitStatistics) {
        scanCategories(cleanerDataSet, i, exitStatistics, -1);
    }

    /**
     * Pushes cached sizes into cleanerDataSet for direct, basic, list and preview categories in
     * that order, tagging each update with i.
     */
    public void scanCategories(CleanerDataSet cleanerDataSet, int i, ClearEventStatistics.ExitStatistics exitStatistics, int targetFlag) {
        long j;
        List<CleanerDirectCategory.DirectCategoryState> directCategoriesState = cleanerDataSet.getDirectCategories();
        if (directCategoriesState != null && !directCategoriesState.isEmpty()) {
            for (CleanerDirectCategory.DirectCategoryState directCategoryState : directCategoriesState) {
                // targetFlag filters only the direct categories. Basic, list and preview
                // categories are always recomputed. A value of -1 (or any negative value)
                // processes every direct category.
                if (targetFlag >= 0 && targetFlag != directCategoryState.type) {
                } else {
                    PathSizeCalculator scanResult = getScanResult(directCategoryState.type);
                    // A direct category with no cached scan result is reported as size 0, not
                    // skipped.
                    if (scanResult == null) {
                        cleanerDataSet.setDirectSizes(0, i, directCategoryState.type);
                        j = 0;
                    } else {
                        cleanerDataSet.setDirectSizes(scanResult.cachedSize, i, directCategoryState.type);
                        j = scanResult.cachedSize;
                    }
                    if (exitStatistics != null) {
                        exitStatistics.putParam("scan_" + directCategoryState.type, String.valueOf(j));
                    }
                }
            }
        }
        CleanerBasicCategory.BasicCategoryState basicCategoryState = cleanerDataSet.getBasicCategory();
        if (basicCategoryState != null) {
            ArrayList<Integer> b = basicCategoryState.getSubTypes();
            ArrayList<Long> arrayList = new ArrayList<>();
            if (b != null && !b.isEmpty()) {
                int size = b.size();
                for (int i2 = 0; i2 < size; i2++) {
                    ArrayList<Integer> c = cleanerDataSet.getFileIds(b.get(i2).intValue());
                    // A subtype with no group ids adds no entry, so the size list can be shorter
                    // than the subtype list.
                    if (c != null && !c.isEmpty()) {
                        long j2 = 0;
                        if (!c.isEmpty()) {
                            Iterator<Integer> it = c.iterator();
                            while (it.hasNext()) {
                                Integer next = it.next();
                                if (next != null) {
                                    SpecialPreviewResultWrapper previewResult = getPreviewResult(next);
                                    if (previewResult != null) {
                                        if (exitStatistics != null) {
                                            exitStatistics.putParam("scan_" + next, String.valueOf(previewResult.totalSize));
                                        }
                                        j2 += previewResult.totalSize;
                                    }
                                }
                            }
                        }
                        arrayList.add(Long.valueOf(j2));
                    }
                }
            }
            cleanerDataSet.setBasicSizes(arrayList, i);
        }
        List<CleanerListCategory.ListCategoryState> listCateListState = cleanerDataSet.getListCategories();
        if (listCateListState != null && !listCateListState.isEmpty()) {
            for (CleanerListCategory.ListCategoryState listCateState : listCateListState) {
                ArrayList<Integer> e = listCateState.getSubTypes();
                ArrayList<Long> arrayList2 = new ArrayList<>();
                if (e != null && !e.isEmpty()) {
                    Iterator<Integer> it2 = e.iterator();
                    while (it2.hasNext()) {
                        int ii = it2.next();
                        long j2 = 0;
                        Iterator<Integer> it3 = cleanerDataSet.getTypeFileIds(ii).iterator();
                        while (it3.hasNext()) {
                            Integer groupId = it3.next();
                            SpecialPreviewResultWrapper previewResult2 = getPreviewResult(groupId);
                            if (previewResult2 != null) {
                                if (exitStatistics != null) {
                                    exitStatistics.putParam("scan_" + groupId, String.valueOf(previewResult2.totalSize));
                                }
                                j2 += previewResult2.totalSize;
                            }
                        }
                        // Every list subtype adds one entry, even when none of its groups has a
                        // preview result, so sizes stay aligned with subtypes.
                        arrayList2.add(Long.valueOf(j2));
                    }
                    if (!arrayList2.isEmpty()) {
                        listCateState.setItemSizes(arrayList2);
                    }
                    cleanerDataSet.setListSizes(arrayList2, i, listCateState.type);
                }
            }
        }
        List<CleanerPreviewCategory.PreviewItem> cateCleanerListState = cleanerDataSet.getPreviewCategories();
        if (cateCleanerListState != null && !cateCleanerListState.isEmpty()) {
            for (CleanerPreviewCategory.PreviewItem listStateItem : cateCleanerListState) {
                long j3 = 0;
                // Paths from different groups are merged into a set, so a path listed by two
                // groups is passed on once.
                HashSet<String> hashSet = new HashSet<>();
                List<Integer> b2 = listStateItem.onRefresh();
                if (b2 != null && !cateCleanerListState.isEmpty()) {

                    for (Integer next2 : b2) {
                        if (!(this.previewResults == null || next2 == null)) {
                            SpecialPreviewResultWrapper previewResult3 = getPreviewResult(next2);
                            if (previewResult3 != null) {
                                hashSet.addAll(previewResult3.getExpireTrashPaths(listStateItem.extraCount));
                                j3 += previewResult3.getExpireSize(listStateItem.extraCount);
                                if (exitStatistics != null) {
                                    // Statistic keys stay apart by file type: type 27 uses the
                                    // bare group id, any other type adds 1000, so group 12 gives
                                    // "scan_12" or "scan_1012". The value is the running sum j3 up
                                    // to this group, not the group's own size.
                                    exitStatistics.putParam("scan_" + (listStateItem.extraCount == 27 ? next2.intValue() : 1000 + next2.intValue()), String.valueOf(j3));
                                }
                            }
                        }
                    }
                    cleanerDataSet.setPreviewSizes(j3, hashSet, i, listStateItem.type);
                }
            }
        }
    }
}
