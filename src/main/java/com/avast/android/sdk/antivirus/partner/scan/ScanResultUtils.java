/*
 * Turns cached and cloud scan results into the lists and maps that callers report. fromPackage and
 * fromFile read cached lists from ListCache by package name or by absolute path and pass them to
 * filterResults. For the host app's own package, filterResults keeps only add-on paths; otherwise
 * it drops PUP results and reduces the rest to the highest classification. The map builders key
 * results by path, and loadCategory reads flagged-name prefixes from ListCache or from the engine
 * and caches what it loads. filterResults edits the passed list in place, while filterByCategories
 * builds a new list; both add a clean result when nothing remains.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.avast.android.sdk.antivirus.partner.obfuscated.AvSdkConfigHolder;
import com.avast.android.sdk.antivirus.partner.obfuscated.SdkLogger;
import com.avast.android.sdk.antivirus.partner.obfuscated.DetectionResultFactory;
import com.avast.android.sdk.antivirus.partner.obfuscated.CloudScanResult;
import com.avast.android.sdk.antivirus.partner.obfuscated.DetectionResult;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public abstract class ScanResultUtils {

    /**
     * @return list of results
     */
    public static List<DetectionResult> fromPackage(Context context, Integer contextId, PackageInfo info) {
        if (info == null) {
            return null;
        }

        // A package with no cached list yields null rather than a clean result.
        List<DetectionResult> resultList = ListCache.getNamedList(info.packageName);
        if (resultList != null) {
            return filterResults(context, contextId, resultList, info);
        }
        return null;
    }

    public static List<DetectionResult> fromFile(Context context, Integer contextId, File file) {
        if (file == null) {
            return null;
        }

        List<DetectionResult> resultList = ListCache.getLruList(file.getAbsolutePath());

        if (resultList != null) {
            // Passing null info sends file results down the general branch of filterResults.
            return ScanResultUtils.filterResults(context, contextId, resultList, null);
        }

        return null;
    }

    public static List<DetectionResult> filterResults(Context context, Integer contextId, List<DetectionResult> resultList, PackageInfo info) {
        // The first branch applies only when info names this app's own package; any other package,
        // or a file, takes the general branch.
        if (info != null && context != null && context.getApplicationContext().getPackageName().equals(info.packageName)) {
            if (resultList == null) {
                return null;
            }

            // A result survives only if its path is null or matches at least one add-on
            // prefix. With no add-ons nothing is removed.
            List<FlaggedName> addonPaths = loadCategory(contextId, FlaggedName.CATEGORIES.ADDONS);
            if (!addonPaths.isEmpty()) {
                for (Iterator iterator = resultList.iterator(); iterator.hasNext(); ) {
                    DetectionResult result = (DetectionResult) iterator.next();
                    if (result != null) {
                        String path = result.path;
                        if (path == null || matchesAnyPrefix(path, addonPaths)) {
                            continue;
                        }
                    }
                    iterator.remove();
                }
            }

            if (resultList.isEmpty()) {
                // In this branch, a list emptied by the add-on filter gets a clean result.
                resultList.add(DetectionResultFactory.clean());
            }
            return resultList;

        } else {
            if (resultList == null) {
                return null;
            } else {
                // PUP results are dropped only when PUP detection is disabled in the SDK config.
                if (!AvSdkConfigHolder.getInstance().isPupDetectionEnabled()) {
                    for (ListIterator iterator = resultList.listIterator(); iterator.hasNext(); ) {
                        DetectionResult result = (DetectionResult) iterator.next();
                        if (result != null) {
                            if (result.classification == EngineClassification.CLASSIFICATION_PUP) {
                                iterator.remove();
                            }
                        }
                    }
                }

                // With zero or one result, ranking is skipped, and an empty list gets a clean
                // result.
                if (resultList.size() < 2) {
                    if (resultList.size() == 0) {
                        resultList.add(DetectionResultFactory.clean());
                    }
                    return resultList;
                } else {
                    // Starts from a clean result, so a result replaces highScore only when its
                    // classification code is higher. This pass also removes null entries and
                    // entries with a null classification. Example: results with codes 1, 3 and 3,
                    // all above the clean code, leave the first code-3 result as highScore,
                    // because a tie does not replace it.
                    DetectionResult highScore = DetectionResultFactory.clean();
                    for (ListIterator iterator = resultList.listIterator(); iterator.hasNext(); ) {
                        DetectionResult result = (DetectionResult) iterator.next();
                        if (result != null && result.classification != null) {
                            if (result.classification.getCode() > highScore.classification.getCode()) {
                                highScore = result;
                            }
                        } else {
                            iterator.remove();
                        }
                    }

                    // Removes every result ranked below highScore, so only the results tied at the
                    // top code remain.
                    for (ListIterator iterator = resultList.listIterator(); iterator.hasNext(); ) {
                        DetectionResult result = (DetectionResult) iterator.next();
                        if (result.classification.getCode() < highScore.classification.getCode()) {
                            iterator.remove();
                        }
                    }

                    // When the winner has a path, duplicates are dropped by lower-cased path and
                    // pathless results are removed; otherwise one result is kept per
                    // classification. Example: paths /A/x and /a/X collapse to the first one.
                    if (highScore.path != null) {
                        Set<String> paths = new HashSet<>();
                        for (ListIterator iterator = resultList.listIterator(); iterator.hasNext(); ) {
                            DetectionResult result = (DetectionResult) iterator.next();
                            if (result.path != null) {
                                if (paths.contains(result.path.toLowerCase())) {
                                    iterator.remove();
                                } else {
                                    paths.add(result.path.toLowerCase());
                                }
                            } else {
                                iterator.remove();
                            }
                        }
                    } else {
                        Set<EngineClassification> unique = new HashSet<>();

                        for (ListIterator iterator = resultList.listIterator(); iterator.hasNext(); ) {
                            DetectionResult result = (DetectionResult) iterator.next();
                            if (unique.contains(result.classification)) {
                                iterator.remove();
                            } else {
                                unique.add(result.classification);
                            }
                        }
                    }
                    // The list is empty here when every result ranked below the clean starting
                    // value.
                    if (resultList.size() < 1) {
                        resultList.add(DetectionResultFactory.clean());
                    }
                    return resultList;
                }
            }
        }
    }

    /**
     * Marks every file with a network error result keyed by its absolute path. A null or empty
     * list logs a warning and yields an empty map.
     */
    public static Map<String, DetectionResult> mapFiles(List<File> files) {
        Map<String, DetectionResult> resultMap = new HashMap<>();
        if (files == null || files.isEmpty()) {
            SdkLogger.INSTANCE.warn("Corrupted results after cloud scanning");
            resultMap.clear();
            return resultMap;
        }
        for (File file : files) {
            resultMap.put(file.getAbsolutePath(), DetectionResultFactory.fromError(ScanError.ERROR_SCAN_NETWORK_ERROR));
        }
        return resultMap;
    }

    /**
     * Works like mapFiles but keys each result by the application's sourceDir.
     */
    public static Map<String, DetectionResult> mapApplications(List<ApplicationInfo> applications) {
        Map<String, DetectionResult> resultMap = new HashMap<>();
        if (applications == null || applications.isEmpty()) {
            SdkLogger.INSTANCE.warn("Corrupted results after cloud scanning");
            resultMap.clear();
            return resultMap;
        }
        for (ApplicationInfo info : applications) {
            resultMap.put(info.sourceDir, DetectionResultFactory.fromError(ScanError.ERROR_SCAN_NETWORK_ERROR));
        }
        return resultMap;
    }

    /**
     * Pairs paths and results by position, so the two lists must be the same length or the map
     * comes back empty. A null result leaves its path out of the map.
     */
    public static Map<String, DetectionResult> mapResults(List<String> paths, List<CloudScanResult> results) {
        Map<String, DetectionResult> resultMap = new HashMap<>();

        if (paths == null || results == null || paths.size() != results.size()) {
            SdkLogger.INSTANCE.warn("Corrupted results after cloud scanning");
            return resultMap;
        }

        for (int i = 0, size = paths.size(); i < size; ++i) {
            if (results.get(i) != null) {
                resultMap.put(paths.get(i), DetectionResultFactory.fromClassification(results.get(i)));
            }
        }

        return resultMap;
    }

    public static Map<String, DetectionResult> mapPaths(List<String> paths, ScanErrorCode error) {
        Map<String, DetectionResult> resultMap = new HashMap<>();
        // A single result object is shared by every path in the map.
        DetectionResult result = DetectionResultFactory.fromErrorCode(error);
        for (String s : paths) {
            resultMap.put(s, result);
        }

        return resultMap;
    }

    /**
     * A case-insensitive prefix test; the first matching filter ends the search.
     */
    private static boolean matchesAnyPrefix(String path, List<FlaggedName> filters) {
        String lowerPath = path.toLowerCase();
        for (FlaggedName filter : filters) {
            if (lowerPath.startsWith(filter.prefix.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the MALWARE prefixes, from ListCache or from the engine, and keeps only the results
     * under them.
     */
    public static List<DetectionResult> filterMalware(Integer contextId, List<DetectionResult> resultList) {
        List<FlaggedName> malwarePaths = loadCategory(contextId, FlaggedName.CATEGORIES.MALWARE);
        return filterByCategories(resultList, malwarePaths);
    }

    /**
     * Keeps, in order, each result whose path starts with any filter prefix, ignoring case. A
     * result is added once even if several prefixes match, and an empty filter list keeps nothing.
     */
    public static List<DetectionResult> filterByCategories(List<DetectionResult> resultList, List<FlaggedName> filters) {
        List<DetectionResult> filteredResults = new LinkedList<>();
        if (resultList != null && !resultList.isEmpty()) {
            for (DetectionResult result : resultList) {
                for (FlaggedName filter : filters) {
                    String path = result.path;
                    if (path != null && path.toLowerCase().startsWith(filter.prefix.toLowerCase())) {
                        filteredResults.add(result);
                        break;
                    }
                }
            }
        }

        // filtering could have emptied the results, clean result has to be added
        if (filteredResults.isEmpty()) {
            filteredResults.add(DetectionResultFactory.clean());
        }
        return filteredResults;
    }

    /**
     * A non-empty cached list is returned as a new LinkedList, so callers' edits leave the cache
     * untouched. Otherwise the engine is asked, borrowing a context when contextId is null or
     * negative and releasing it in finally even if the lookup throws. A failed acquire returns an
     * empty list, and only non-empty results are cached.
     */
    public static List<FlaggedName> loadCategory(Integer contextId, FlaggedName.CATEGORIES category) {
        List<FlaggedName> paths = ListCache.getTypedList(category);
        if (paths != null && !paths.isEmpty()) {
            return new LinkedList<>(paths);
        }

        boolean shouldReleaseContext = false;

        if (contextId == null || contextId < 0) {
            contextId = AvSdkEngine.getInstance().acquireContext();
            shouldReleaseContext = true;
        }

        if (contextId < 0) {
            return new LinkedList<>();
        }

        try {
            paths = AvSdkEngine.getInstance().getFlaggedNames(category.name());
        } finally {
            if (shouldReleaseContext) {
                AvSdkEngine.getInstance().releaseContext(contextId);
            }
        }

        if (paths != null && !paths.isEmpty()) {
            ListCache.putTypedList(category, new LinkedList<>(paths));
        }
        return paths == null ? new LinkedList<FlaggedName>() : paths;
    }
}
