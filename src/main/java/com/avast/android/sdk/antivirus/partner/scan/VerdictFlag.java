/*
 * Defines single-bit masks for a verdict bit field. Bit 5 has no constant, so the values run from
 * 1 to 32768 with 32 absent.
 */
package com.avast.android.sdk.antivirus.partner.scan;

public enum VerdictFlag {
	BIT_SNX(1 << 0),

	BIT_CLEAN(1 << 1),

	BIT_KILL(1 << 2),

	BIT_SUBMIT(1 << 3),

	BIT_Z(1 << 4),

	BIT_IDP_FALSE_POSITIVE(1 << 6),

	BIT_PUP_CLEANSET(1 << 7),

	BIT_HAVE(1 << 8),

	BIT_U(1 << 9),

	BIT_INSTALL(1 << 10),

	BIT_CYBER_CAPTURE_SUBMIT(1 << 11),

	BIT_TOOL(1 << 12),

	BIT_CLASSIFIED_DAMAGED(1 << 13),

	BIT_PARSED_AS_DAMAGED(1 << 14),

	BIT_CERT_SUPPRESS_PREVALENCE(1 << 15);

	/**
	 * Stored as long so it can be ANDed with a long mask in hasBit.
	 */
	public final long bitVal;

	VerdictFlag(long bitVal) {
		this.bitVal = bitVal;
	}

	public static VerdictFlag[] all() {
		return new VerdictFlag[] {
				BIT_SNX,
				BIT_CLEAN,
				BIT_KILL,
				BIT_SUBMIT,
				BIT_Z,
				BIT_IDP_FALSE_POSITIVE,
				BIT_PUP_CLEANSET,
				BIT_HAVE,
				BIT_U,
				BIT_INSTALL,
				BIT_CYBER_CAPTURE_SUBMIT,
				BIT_TOOL,
				BIT_CLASSIFIED_DAMAGED,
				BIT_PARSED_AS_DAMAGED,
				BIT_CERT_SUPPRESS_PREVALENCE
		};
	}

	/**
	 * Tests one flag against a mask. BIT_KILL is 4, so a mask of 12 gives 4 & 12 = 4, which is
	 * nonzero and returns true; a mask of 8 gives 0 and returns false.
	 */
	public static boolean hasBit(VerdictFlag scanFlag2, long flag) {
		return (scanFlag2.bitVal & flag) != 0;
	}
}
