/*
 * Converts scan items and an optional exception into one ScanFailReport per non-null item,
 * rendering hashes and signatures as hex strings.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.ArrayList;
import java.util.List;

public abstract class ReportBuilder {
	/**
	 * Null items are skipped, so the output list can be shorter than the input list. With no
	 * exception, both the message and name are null; an exception without a message still supplies
	 * its simple class name.
	 */
	public static List buildReports(List fileScanItems, Exception e, String method, String serviceApi, int serviceFlags) {
		List reports = new ArrayList(fileScanItems.size());
		String exceptionMessage = null;
		String exceptionName = null;
		if (e != null) {
			if (e.getMessage() != null) {
				exceptionMessage = e.getMessage();
			}
			exceptionName = e.getClass().getSimpleName();
		}
		for (FileScanItem scanItem : (List<FileScanItem>) fileScanItems) {
			if (scanItem == null) {
				continue;
			}
			reports.add(new ScanFailReport("2.22.0",
				ByteUtils.bytesToHex(scanItem.hash),
				copyReports(scanItem.signatures),
				method,
				serviceApi,
				serviceFlags,
				exceptionMessage,
				exceptionName));
		}
		return reports;
	}

	public static List copyReports(List signatures) {
		List resultList;
		// Null or empty signature lists yield a new empty list, never null.
		if (signatures == null || signatures.isEmpty()) {
			resultList = new ArrayList();
		} else {
			resultList = new ArrayList(signatures.size());
			for (SignatureInfo info : (List<SignatureInfo>) signatures) {
				resultList.add(ByteUtils.bytesToHex(info.signature));
			}
		}
		return resultList;
	}
}
