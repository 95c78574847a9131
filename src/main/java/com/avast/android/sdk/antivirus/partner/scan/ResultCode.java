/*
 * Lists the outcomes an operation can report: RESULT_OK means success, and every constant after it
 * is an error code.
 */
package com.avast.android.sdk.antivirus.partner.scan;

public enum ResultCode {
	RESULT_OK,

	// ERROR CODES START HERE

	RESULT_UNKNOWN_FAILURE,

	RESULT_ALREADY_REGISTERED,

	RESULT_ERROR_APK,

	RESULT_OLD_INTERFACE_VERSION,

	RESULT_DIFFERENT_NAMES,

	RESULT_FAIL_INIT_UPDATES,

	RESULT_INVALID_INITIALIZATION,
	;

	/**
	 * Returns the constants in declaration order, in a new array on each call.
	 */
	public static ResultCode[] all() {
		return new ResultCode[]{
				RESULT_OK,
				RESULT_UNKNOWN_FAILURE,
				RESULT_ALREADY_REGISTERED,
				RESULT_ERROR_APK,
				RESULT_OLD_INTERFACE_VERSION,
				RESULT_DIFFERENT_NAMES,
				RESULT_FAIL_INIT_UPDATES,
				RESULT_INVALID_INITIALIZATION
		};
	}
}
