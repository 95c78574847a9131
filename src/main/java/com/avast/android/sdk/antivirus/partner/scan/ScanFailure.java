/*
 * Two scan failure kinds; all() builds a fresh array of both on each call.
 */
package com.avast.android.sdk.antivirus.partner.scan;

public enum ScanFailure {
	SCAN_FAILED,
	TOUCH_FAILED;

	public static final ScanFailure[] all() {
		return new ScanFailure[] { SCAN_FAILED, TOUCH_FAILED };
	}
}
