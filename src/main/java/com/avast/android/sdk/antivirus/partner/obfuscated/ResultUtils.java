package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.EngineProperties;
import com.avast.android.sdk.antivirus.partner.scan.EngineLog;
import com.avast.android.sdk.antivirus.partner.scan.ScanResultCode;
import com.avast.android.sdk.antivirus.partner.scan.ScannerConfigHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Utilities to work with scan results.
 */
public abstract class ResultUtils {

    /**
     * Removes repeated results: codes not above RESULT_OK and names compared case-insensitively.
     */
    public static void removeDuplicates(List<PayloadRecord> results) {
        Iterator<PayloadRecord> i = results.iterator();
        Set<String> knownValues = new HashSet<>();
        Set<ScanResultCode> knownCodes = new HashSet<>();
        // A record at or below RESULT_OK is dropped when its code was already seen, so codes above
        // RESULT_OK are never deduplicated by code. Any record is dropped when its lower-cased
        // text was already seen: "Eicar" after "EICAR" goes.
        while (i.hasNext()) {
            PayloadRecord record = i.next();
            boolean removed = false;
            if (compareSeverity(record.header, ScanResultCode.RESULT_OK) <= 0) {
                if (knownCodes.contains(record.header)) {
                    i.remove();
                    removed = true;
                }
                else {
                    knownCodes.add(record.header);
                }
            }
            if (record.text != null) {
                if (knownValues.contains(record.text.toLowerCase())) {
                    if (!removed) {
                        i.remove();
                    }
                }
                else {
                    knownValues.add(record.text.toLowerCase());
                }

            }
        }
    }

    /**
     * Remove all detections of lower or equal severity than given level (RESULT_SUSPICIOUS,
     * RESULT_INFECTED, ...).
     */
    public static void filterByThreshold(List<PayloadRecord> results, ScanResultCode level) {

        // If any record is above RESULT_OK, everything at or below level is removed. Otherwise, if
        // any record is below RESULT_OK, only those below it are kept. A list holding only
        // RESULT_OK records is left untouched.
        boolean containsDetection = false;
        boolean containsLowDetection = false;
        for (PayloadRecord record : results) {
            if (ResultUtils.compareSeverity(record.header, ScanResultCode.RESULT_OK) > 0) {
                containsDetection = true;
            }
            else if (ResultUtils.compareSeverity(record.header, ScanResultCode.RESULT_OK) < 0) {
                containsLowDetection = true;
            }
        }
        if (containsDetection) {
            Iterator<PayloadRecord> i = results.iterator();
            while (i.hasNext()) {
                PayloadRecord current = i.next();
                if (ResultUtils.compareSeverity(current.header, level) <= 0) {
                    i.remove();
                }
            }
        }
        else if (containsLowDetection) {
            Iterator<PayloadRecord> i = results.iterator();
            while (i.hasNext()) {
                PayloadRecord current = i.next();
                if (ResultUtils.compareSeverity(current.header, ScanResultCode.RESULT_OK) >= 0) {
                    i.remove();
                }
            }
        }
    }

    /**
     * Comparator to sort scanner results by priority. Higher priority means higher importance of
     * the result.
     */
    public static final Comparator<PayloadRecord> comparator = new Comparator<PayloadRecord>() {

        // Sorts higher severity first. Ties are broken by known prefix, then "[PUP]", then
        // "[Susp]", each putting the marked text after the unmarked one. header and text must be
        // non-null.
        @Override
        public int compare(PayloadRecord c1, PayloadRecord c2) {
            // severity
            int codeDiff = c2.header.getSeverity() - c1.header.getSeverity();
            if (codeDiff != 0) {
                return codeDiff;
            }

            // known prefixes
            if (c1.text.contains(":")
                    && c2.text.contains(":")) {
                // Compared only when both texts contain ':'. The prefix runs up to and including
                // the first colon and is lower-cased, so "Abc:Def" gives "abc:".
                int exclusionDiff = (EngineProperties.ADS_PREFIXES.contains(
                        c1.text.substring(0, c1.text.indexOf(":") + 1).toLowerCase())
                        ? 1
                        : 0) - (EngineProperties.ADS_PREFIXES.contains(
                        c2.text.substring(0, c2.text.indexOf(":") + 1).toLowerCase())
                        ? 1
                        : 0);
                if (exclusionDiff != 0) {
                    return exclusionDiff;
                }
            }

            // PUP

            int pupDiff = (c1.text.contains("[PUP]") ? 1 : 0) - (c2.text.contains("[PUP]") ? 1
                    : 0);
            if (pupDiff != 0) {
                return pupDiff;
            }

            // Susp

            int suspDiff = (c1.text.contains("[Susp]") ? 1 : 0) - (c2.text.contains("[Susp]")
                    ? 1
                    : 0);
            if (suspDiff != 0) {
                return suspDiff;
            }

            return 0;
        }
    };

    /**
     * Remove all String detections, that match the beginning of the strings in the exclusionList
     * using exclusionLevelMaximum as a threshold result (Detections with severity higher than the
     * given level cannot be removed).
     */
    public static void removeExcludedResults(List<PayloadRecord> results,
            ScanResultCode exclusionLevelMaximum, Collection<String> exclusionList) {
        // Only records above exclusionLevelMaximum with non-null text are candidates. A null
        // exclusionList removes every candidate; otherwise a case-insensitive prefix match removes
        // it. Records at or below the level are always kept.
        Iterator<PayloadRecord> i = results.iterator();

        while (i.hasNext()) {
            PayloadRecord result = i.next();
            if (compareSeverity(result.header, exclusionLevelMaximum) > 0 && result.text != null) {
                if (exclusionList != null) {
                    for (String exclusion : exclusionList) {
                        if (result.text.toLowerCase()
                                .startsWith(exclusion.toLowerCase())) {
                            EngineLog.log("Removing result: %s", result.text);
                            i.remove();
                            break;
                        }
                    }
                }
                else {
                    i.remove();
                }
            }
        }
    }

    /**
     * Check if any detection exceeds given level and, if a list of exclusions is set, starts with
     * one of them or with "eicar".
     */
    public static boolean containsDetection(List<PayloadRecord> results, ScanResultCode level,
            Collection<String> exclusions) {

        // With exclusions, a record above level counts only if its text starts with an exclusion
        // or with "eicar", ignoring case. An empty exclusions collection never enters the inner
        // loop, so nothing counts. Null exclusions counts any record above level that has text.
        boolean containsDetection = false;

        for (PayloadRecord current : results) {
            if (ResultUtils.compareSeverity(current.header, level) > 0 && current.text != null) {
                if (exclusions != null) {
                    for (String exc : exclusions) {
                        if (current.text.toLowerCase()
                                .startsWith(exc.toLowerCase()) ||
                                current.text.toLowerCase().startsWith("eicar")) {
                            containsDetection = true;
                            break;
                        }
                    }
                    if (containsDetection) {
                        break;
                    }
                }
                else {
                    containsDetection = true;
                    break;
                }
            }
        }
        return containsDetection;
    }

    /**
     * Filter list of detections using given prefix whitelist and blacklist.
     * Detections with prefixes from the whitelist are always kept. Detections with prefixes
     * from the blacklist are always removed. Detections that match neither list are removed
     * unless keepUnlisted is set. PUP detections are removed unless includePups is set.
     */
    public static void filterByPrefixes(List<PayloadRecord> results, Set<String> whitelist,
            Set<String> blacklist, boolean keepUnlisted, boolean includePups) {
        // Null records and records with null text are kept. The PUP check and both prefix lists
        // ignore case.
        Iterator<PayloadRecord> it = results.iterator();
        listLoop:
        while (it.hasNext()) {
            PayloadRecord record = it.next();
            if (record == null || record.text == null) {
                continue;
            }
            // filter nuisance PUP detections
            if (!includePups
                    && record.text.toLowerCase()
                    .contains("[PUP]".toLowerCase())) {
                it.remove();
                continue;
            }
            // Both sets must be non-null. The whitelist is checked first, so a prefix found in
            // both lists keeps the record.
            Iterator<String> itAllowed = whitelist.iterator();
            Iterator<String> itExceptions = blacklist.iterator();
            // check whether record matches any allowed prefix
            while (itAllowed.hasNext()) {
                String exc = itAllowed.next().toLowerCase();
                if (record.text.toLowerCase().startsWith(exc)) {
                    // allowed prefix matched - detection result can be included
                    continue listLoop;
                }
            }
            // check whether record matches any exception prefix
            while (itExceptions.hasNext()) {
                String exc = itExceptions.next().toLowerCase();
                if (record.text.toLowerCase().startsWith(exc)) {
                    // exception prefix matched - detection result can be removed
                    it.remove();
                    continue listLoop;
                }
            }
            // detection is unlisted in both lists - remove unless kept
            if (!keepUnlisted) {
                it.remove();
            }
        }
    }

    public static void removeFileReference(List<PayloadRecord> results) {
        // Only infected and suspicious texts are cut at the first '|', so "Name|path" becomes
        // "Name". Other codes keep their text. A null header throws in the enum switch.
        for (PayloadRecord c : results) {
            if (c != null)
                switch (c.header) {
                    case RESULT_INFECTED:
                    case RESULT_SUSPICIOUS:
                        if (c.text != null && c.text.contains("|")) {
                            c.text = c.text
                                    .substring(0, c.text.indexOf("|"));
                            break;
                        }
                }
        }
    }

    /**
     * Test if the app is a system application according to its installation path.
     *
     * @param pathToApk full path to the apk
     */
    public static boolean isSystemAppPath(String pathToApk) {
        // Plain prefix test, so "/system/app2/x.apk" also counts. A null path throws.
        return pathToApk.startsWith("/system/app")
                || pathToApk.startsWith("/system/priv-app")
                || pathToApk.startsWith("/system_ext/app/")
                || pathToApk.startsWith("/system_ext/priv-app")
                || pathToApk.startsWith("/product/app")
                || pathToApk.startsWith("/product/priv-app");
    }

    /**
     * Normalize result redirecting null to resultOk
     */
    public static ScanResultCode normalizeResult(ScanResultCode result) {
        // While the scanner config is not ready, every result, null included, is reported as
        // suspicious.
        if (!ScannerConfigHolder.getConfig().isUseDelta()) {
            return ScanResultCode.RESULT_SUSPICIOUS;
        }
        return result == null ? ScanResultCode.RESULT_OK : result;
    }

    /**
     * Maps an engine classification to a scan result.
     */
    public static PayloadRecord fromClassification(CloudScanResult result) {
        switch (result.classification) {
            case CLASSIFICATION_INFECTED:
                return new PayloadRecord(ScanResultCode.RESULT_INFECTED, result.detectionName);
            case CLASSIFICATION_SUSPICIOUS:
                return new PayloadRecord(ScanResultCode.RESULT_SUSPICIOUS, result.detectionName);
            // Inconclusive counts as clean and carries no data.
            case CLASSIFICATION_INCONCLUSIVE:
            case CLASSIFICATION_CLEAN:
                return new PayloadRecord(ScanResultCode.RESULT_OK);
            // Other classifications are mapped by their numeric code, and a code with no match
            // becomes RESULT_UNKNOWN_ERROR.
            default: {
                ScanResultCode code = ScanResultCode.fromCode(result.classification.value);
                return new PayloadRecord(code == null ? ScanResultCode.RESULT_UNKNOWN_ERROR : code);
            }
        }
    }

    /**
     * Returns:
     * <p> A negative integer, zero, or a positive integer as the first argument is considered less
     * than, considered equal to, or considered greater than the second.
     *
     * @throws IllegalArgumentException if any parameter is null
     * @return 1 if first severity is higher than second
     *         0 if same severity
     *        -1 if second severity is higher than first
     */
    public static int compareSeverity(ScanResultCode first, ScanResultCode second) {
        if (first == null || second == null) {
            throw new IllegalArgumentException("Parameter is null");
        }

        // Returns only -1, 0 or 1, unlike the comparator, which returns the raw severity
        // difference.
        if (first.getSeverity() > second.getSeverity()) {
            return 1;
        }
        else if (first.getSeverity() < second.getSeverity()) {
            return -1;
        }
        return 0;
    }

    public static List wrapStatus(ScanResultCode result) {
        return toList(new PayloadRecord(result));
    }

    /**
     * Reads the hashes for the given file; empty list when none are available.
     */
    public static List listArchiveEntries(File path, boolean graphMatterScan) {
        CertificateHashes retriever = new ApkCertificateReader(graphMatterScan);
        retriever.setDirectory(path);
        String[] hashes = retriever.getCertificateHashes();
        // Arrays.asList gives a fixed-size list backed by the array, while the empty case is a
        // growable ArrayList, so callers should not add to the result.
        if (hashes != null) {
            return Arrays.asList(hashes);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Pack scanner result into singleton list.
     */
    public static List wrapResultWithUuid(UUID uuid, ScanResultCode result) {
        List<RawDetection> resultList = new ArrayList<>(1);
        resultList.add(new RawDetection(uuid, result));
        return resultList;
    }

    /**
     * Wrap list of scanner results into list with identical UUID.
     */
    public static List wrapResultsWithUuid(UUID uuid, List results) {
        // Every record gets the same uuid. Capacity 1 only sizes the first allocation. An element
        // that is not a PayloadRecord throws ClassCastException.
        List<RawDetection> includedResults = new ArrayList<>(1);
        for (PayloadRecord result : (List<PayloadRecord>) results) {
            // set the same UUID for the item
            includedResults.add(new RawDetection(uuid, result));
        }
        return includedResults;
    }

    public static List wrapResultWithData(ScanResultCode result, byte[] data) {
        PayloadRecord out = new PayloadRecord(result, data);
        return toList(out);
    }

    /**
     * Returns a mutable list holding just record, which may be null.
     */
    public static List toList(PayloadRecord record) {
        List results = new ArrayList(1);
        results.add(record);
        return results;
    }
}
