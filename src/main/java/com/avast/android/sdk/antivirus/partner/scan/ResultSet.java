/*
 * Holds the scan results for one item in a nested file chain, together with the names of its
 * ancestors, and reduces raw results to a final list. filter() deduplicates, applies a threat
 * threshold and prefix rules, and then sorts. When the filtered list ends up empty, it leaves a
 * single RESULT_OK record.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.PayloadRecord;
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ResultSet {

    public String label;

    public int count;

    public String[] labels;

    public List results;

    /**
     * Shared list holding one RESULT_OK record, added in the static block; fromChain hands this
     * same list to every ResultSet it creates.
     */
    public static List defaultResults = new LinkedList();

    /**
     * The item's own name goes to label, and ancestors fill labels from the end. With depth 2,
     * parent P and grandparent G, labels becomes [G, P]. A chain shorter than the depth leaves the
     * leading slots null.
     */
    public ResultSet(ApkArchive.ApkFileOptions intent, List results) {
        this.label = intent.getName();
        this.count = intent.getDepth();
        this.labels = new String[this.count];

        intent = intent.getParent();
        if (intent != null) {
            for (int i = this.count - 1; i >= 0; --i) {
                if (intent == null) {
                    break;
                }
                this.labels[i] = intent.getName();
                intent = intent.getParent();
            }
        }

        this.results = results;
    }

    public List getResults() {
        return results;
    }

    /**
     * An empty list, or one holding only a single RESULT_OK record, counts as default without
     * consulting ResultUtils.
     */
    public boolean isNonDefault() {
        if (results.isEmpty() || (results.size() == 1 && ((PayloadRecord) results.get(0)).header == ScanResultCode.RESULT_OK)) {
            return false;
        }
        return ResultUtils.containsDetection(results, ScanResultCode.RESULT_OK, EngineProperties.FILE_PREFIXES);
    }

    public static ResultSet fromChain(ApkArchive.ApkFileOptions intent) {
        return new ResultSet(intent, defaultResults);
    }

    static {
        defaultResults.add(new PayloadRecord(ScanResultCode.RESULT_OK));
    }

    public void reset() {
        ResultUtils.removeExcludedResults(results, ScanResultCode.RESULT_OK, EngineProperties.FILE_PREFIXES);
    }

    /**
     * Returns early on the same default cases as isNonDefault. ADS_PREFIXES go into ps when
     * sdkMode is set and into ts otherwise. FILE_PREFIXES go into ps when strict is set and into
     * ts otherwise. withPartners takes effect only together with strict.
     */
    public void filter(ScanResultCode scannerThreatLevel, boolean withPartners, boolean sdkMode, boolean strict, boolean sortAfterApply, boolean safeApply) {
        if (results.isEmpty() || (results.size() == 1 && ((PayloadRecord) results.get(0)).header == ScanResultCode.RESULT_OK)) {
            return;
        }

        if (results.size() > 1) {
            ResultUtils.removeDuplicates(results);
        }
        ResultUtils.filterByThreshold(results, ResultUtils.normalizeResult(scannerThreatLevel));


        final Set<String> ps = new HashSet<String>();
        final Set<String> ts = new HashSet<String>();

        if (sdkMode) {
            ps.addAll(EngineProperties.ADS_PREFIXES);
        } else {
            ts.addAll(EngineProperties.ADS_PREFIXES);
        }

        if (strict) {
            ps.addAll(EngineProperties.FILE_PREFIXES);
        } else {
            ts.addAll(EngineProperties.FILE_PREFIXES);
        }

        ResultUtils.filterByPrefixes(results, ps, ts, strict, sortAfterApply);


        if (strict && withPartners) {
            ResultUtils.removeExcludedResults(results, ScanResultCode.RESULT_OK, EngineProperties.FILE_PREFIXES);
        }
        if (sdkMode) {
            PartnerMatcher.matchPartnerNames(results, EngineProperties.ADS_PREFIXES);
        }
        if (results.size() > 1) {
            Collections.sort(results, ResultUtils.comparator);
        }
        if (safeApply) {
            ResultUtils.removeFileReference(results);
        }

        // nothing found
        if (results.isEmpty()) {
            results.add(new PayloadRecord(ScanResultCode.RESULT_OK));
        }
    }
}
