/*
 * Lists the situations that can start a scan, with UNSPECIFIED as the neutral value.
 */
package com.avast.android.sdk.antivirus.partner.scan;

public enum ScanTrigger {
	UNSPECIFIED,
	
	SCAN_ON_INSTALL,

	SCAN_ON_INSTALL_TOUCH,
	
	SCAN_ON_DEMAND,

	SCAN_ON_DEMAND_MULTI,

	SCAN_ON_VERIFY
	;

    /**
     * Builds a new array in declaration order on each call.
     */
    public static ScanTrigger[] all() {
        return new ScanTrigger[] {
            UNSPECIFIED,
            SCAN_ON_INSTALL,
            SCAN_ON_INSTALL_TOUCH,
            SCAN_ON_DEMAND,
            SCAN_ON_DEMAND_MULTI,
            SCAN_ON_VERIFY
        };
    }
}
