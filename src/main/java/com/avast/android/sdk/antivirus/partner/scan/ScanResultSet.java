/*
 * Builds a tree of scan findings: each node holds its own PayloadRecord list, an optional cloud
 * detection, unnamed ResultSet children and ScanResultSet children keyed by path. Callers fill a
 * node with entries, detections and children, then call finalizeResults. That call filters and
 * sorts this node's records, filters each unnamed child and finalizes each named child. getResults
 * and getNames throw until finalizeResults has run. getResults then merges the records from the
 * whole tree and normalizes them.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.PayloadRecord;
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.CloudScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScanResultSet {
	public CloudScanResult detection;
	public List<PayloadRecord> results;
	public List<ResultSet> children;
	/**
	 * Keyed by path; putChild with an existing path replaces that child.
	 */
	public Map<String, ScanResultSet> namedChildren;

	/**
	 * Set only as the last step of finalizeResults; getResults and getNames check it.
	 */
	public boolean finalized = false;
	/**
	 * Set by markOk; finalizeResults passes it to each unnamed child's filter and uses it to
	 * decide whether to drop excluded RESULT_OK records.
	 */
	public boolean ok = false;
	public boolean flagged = false;

	public SubmitReason source = null;
	public Map<String, List> extras;

	public ScanResultSet() {
		detection = null;
		results = new LinkedList<PayloadRecord>();
		children = new LinkedList<ResultSet>();
		namedChildren = new HashMap<String, ScanResultSet>();
		extras = new HashMap<String, List>();
	}

	public ScanResultSet addAllEntries(List<PayloadRecord> entries) {
		results.addAll(entries);
		return this;
	}

	/**
	 * Prunes excluded RESULT_OK records from this node, resets each unnamed child, and recurses
	 * into named children without resetting them.
	 */
	public void finishChildren() {
		ResultUtils.removeExcludedResults(results, ScanResultCode.RESULT_OK, EngineProperties.FILE_PREFIXES);
		for (ResultSet set : children) {
			set.reset();
		}

		for (Map.Entry<String, ScanResultSet> entry : namedChildren.entrySet()) {
			entry.getValue().finishChildren();
		}
	}

	/**
	 * An INFECTED or SUSPICIOUS detection returns true at once. Otherwise the use of |= means
	 * every unnamed and named child is still queried after a hit.
	 */
	public boolean isInfected() {
		if (detection != null && (
				detection.classification == ScanClassification.CLASSIFICATION_INFECTED ||
						detection.classification == ScanClassification.CLASSIFICATION_SUSPICIOUS)) {
			return true;
		}

		boolean hit = ResultUtils.containsDetection(results, ScanResultCode.RESULT_OK, EngineProperties.FILE_PREFIXES);
		for (ResultSet set : children) {
			hit |= set.isNonDefault();
		}

		for (Map.Entry<String, ScanResultSet> entry : namedChildren.entrySet()) {
			hit |= entry.getValue().isInfected();
		}

		return hit;
	}

	public void putExtra(String key, List value) {
		extras.put(key, value);
	}

	public CloudScanResult getDetection() {
		return detection;
	}

	public SubmitReason getSource() {
		return source;
	}

	public boolean isOk() {
		return ok;
	}

	public boolean hasSource() {
		return source != null;
	}

	public List<String> getNames() {
		if (!finalized) {
			throw new IllegalStateException("Wasn't finalized yet!");
		}

		final List names = new ArrayList();
		final List<PayloadRecord> entries = getResults();
		for (PayloadRecord payloadRecord : entries) {
			if (payloadRecord.text != null && !payloadRecord.text.isEmpty()) {
				names.add(payloadRecord.text);
			}
		}
		return names;
	}

	/**
	 * Copies this node's list first, so the deduplication and sorting in normalize never reorder
	 * the stored results. Named children must be finalized as well, or their getResults throws;
	 * finalizeResults on the root finalizes them.
	 */
	public List getResults() {
		if (!finalized) {
			throw new IllegalStateException("Wasn't finalized yet!");
		}

		List<PayloadRecord> payloadRecordList = new ArrayList<PayloadRecord>(results);
		for (ResultSet child : children) {
			payloadRecordList.addAll(child.getResults());
		}

		for (Map.Entry<String, ScanResultSet> entry : namedChildren.entrySet()) {
			payloadRecordList.addAll(entry.getValue().getResults());
		}

		return normalize(payloadRecordList);
	}

	public ScanResultSet addEntry(PayloadRecord entry) {
		results.add(entry);
		return this;
	}

	public ScanResultSet appendEntry(PayloadRecord entry) {
		results.add(entry);
		return this;
	}

	/**
	 * Leaves exactly one RESULT_OK record and a clean detection. It does not clear finalized, ok,
	 * flagged, source or extras.
	 */
	public void reset() {
		this.detection = ScanResultMapper.createCleanResult();
		this.results.clear();
		this.results.add(new PayloadRecord(ScanResultCode.RESULT_OK));
		this.namedChildren.clear();
		this.children.clear();
	}

	/**
	 * The detection must be non-null, since its classification is read. Each call appends another
	 * record, so repeated calls add duplicates.
	 */
	public ScanResultSet setDetection(CloudScanResult detection) {
		this.detection = detection;
		results.add(ResultUtils.fromClassification(detection));
		if (ScanClassification.CLASSIFICATION_INCONCLUSIVE != detection.classification) {
			flagged = true;
		}
		return this;
	}

	public ScanResultSet setSource(SubmitReason source) {
		this.source = source;
		return this;
	}

	public ScanResultSet addChild(ResultSet child) {
		children.add(child);
		return this;
	}

	/**
	 * Adopts the child's source only when this node has none and the source's enum name does not
	 * start with "HEUR_". For example, a child whose source is named HEUR_X leaves this node's
	 * source empty.
	 */
	public ScanResultSet putChild(String path, ScanResultSet child) {
		namedChildren.put(path, child);
		if (!hasSource() && child.hasSource() && !child.getSource().name().startsWith("HEUR_")) {
			setSource(child.getSource());
		}

		return this;
	}

	public ScanResultSet flag() {
		flagged = true;
		return this;
	}

	/**
	 * Clearing the flag also appends a RESULT_OK record.
	 */
	public ScanResultSet unflag() {
		results.add(new PayloadRecord(ScanResultCode.RESULT_OK));
		this.flagged = false;
		return this;
	}

	public ScanResultSet markOk() {
		appendEntry(new PayloadRecord(ScanResultCode.RESULT_OK));
		ok = true;
		return this;
	}

	public ScanResultSet addStatus(ScanResultCode status) {
		return addEntry(new PayloadRecord(status));
	}

	/**
	 * The steps run in this order: deduplicate, apply the threshold, filter by prefix, sort, then
	 * recurse. Each prefix list goes to either the include set or the exclude set. For example,
	 * mustHavePrefixes=true with hasPrefixes=false includes ADS_PREFIXES and excludes
	 * FILE_PREFIXES.
	 */
	public ScanResultSet finalizeResults(ScanResultCode threshold, boolean softErrorToDefault, boolean mustHavePrefixes, boolean hasPrefixes, boolean skipEmpty, boolean strictMode) {
		if (results.size() > 1) {
			ResultUtils.removeDuplicates(results);
		}

		ResultUtils.filterByThreshold(results, ResultUtils.normalizeResult(threshold));

		final Set<String> includeSet = new HashSet<String>();
		final Set<String> excludeSet = new HashSet<String>();

		if (mustHavePrefixes) {
			includeSet.addAll(EngineProperties.ADS_PREFIXES);
		} else {
			excludeSet.addAll(EngineProperties.ADS_PREFIXES);
		}

		if (hasPrefixes) {
			includeSet.addAll(EngineProperties.FILE_PREFIXES);
		} else {
			excludeSet.addAll(EngineProperties.FILE_PREFIXES);
		}

		ResultUtils.filterByPrefixes(results, includeSet, excludeSet, hasPrefixes, skipEmpty);
		// Takes effect only when all three conditions hold.
		if (softErrorToDefault && hasPrefixes && ok) {
			ResultUtils.removeExcludedResults(results, ScanResultCode.RESULT_OK, EngineProperties.FILE_PREFIXES);
		}

		if (mustHavePrefixes) {
			PartnerMatcher.matchPartnerNames(results, EngineProperties.ADS_PREFIXES);
		}

		if (results.size() > 1) {
			Collections.sort(results, ResultUtils.comparator);
		}

		if (strictMode) {
			ResultUtils.removeFileReference(results);
		}

		// Keeps at least one record in the list, so an empty result still reads as OK.
		if (results.isEmpty()) {
			EngineLog.warning("Returning default OK for empty result list");
			results.add(new PayloadRecord(ScanResultCode.RESULT_OK));
		}

		// Unnamed children receive this node's ok value. Named children always get
		// softErrorToDefault=true, whatever was passed in.
		for (ResultSet set : children) {
			set.filter(threshold, ok, mustHavePrefixes, hasPrefixes, skipEmpty, strictMode);
		}

		for (Map.Entry<String, ScanResultSet> entry : namedChildren.entrySet()) {
			entry.getValue().finalizeResults(threshold, true, mustHavePrefixes, hasPrefixes, skipEmpty, strictMode);
		}

		// Re-appends the detection record after filtering, so this pass's threshold and prefix
		// filters cannot drop it. Calling finalizeResults again appends another copy.
		if (detection != null && (
				detection.classification == ScanClassification.CLASSIFICATION_INFECTED ||
						detection.classification == ScanClassification.CLASSIFICATION_SUSPICIOUS)) {
			setDetection(detection);
		}

		finalized = true;
		return this;
	}

	/**
	 * Changes the list that is passed in and returns it; an empty list gets a single RESULT_OK
	 * record.
	 */
	public List normalize(List<PayloadRecord> payloadRecordList) {
		if (payloadRecordList.size() > 1) {
			ResultUtils.removeDuplicates(payloadRecordList);
		}

		if (payloadRecordList.size() > 1) {
			Collections.sort(payloadRecordList, ResultUtils.comparator);
		}

		if (payloadRecordList.isEmpty()) {
			payloadRecordList.add(new PayloadRecord(ScanResultCode.RESULT_OK));
		}

		return payloadRecordList;
	}

	/**
	 * Copies only the containers: the records, children, detection and extras lists stay shared
	 * with the original.
	 */
	@Override
	public ScanResultSet clone() {
		final ScanResultSet clone = new ScanResultSet();
		clone.detection = detection;
		clone.results = new LinkedList<PayloadRecord>(results);
		clone.children = new LinkedList<ResultSet>(children);
		clone.namedChildren = new HashMap<String, ScanResultSet>(namedChildren);
		clone.finalized = finalized;
		clone.ok = ok;
		clone.flagged = flagged;
		clone.source = source;
		clone.extras = new HashMap<String, List>(extras);
		return clone;
	}
}
