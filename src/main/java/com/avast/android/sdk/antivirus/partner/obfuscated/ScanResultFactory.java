/*
 * Static factory that builds a SubmitInfo from a detection reason, cloud id, reason list, file
 * name and SHA-256 hex string, passed on in that order.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.DetectionReason;

import java.util.List;

public abstract class ScanResultFactory {

	public static SubmitInfo create(DetectionReason detectionReason, String cloudId, List reasons, String fileName, String sha256Hex) {
		return new SubmitInfo(detectionReason, cloudId, reasons, fileName, sha256Hex);
	}

}
