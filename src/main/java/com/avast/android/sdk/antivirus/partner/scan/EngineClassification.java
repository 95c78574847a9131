package com.avast.android.sdk.antivirus.partner.scan;

/**
 * Codes: INCONCLUSIVE -1, CLEAN 0, SUSPICIOUS 1, PUP 2, MALWARE 3.
 */
public enum EngineClassification {
	/** Unknown, it was not possible to classify the file */
    CLASSIFICATION_INCONCLUSIVE(-1),

	/** The file is not malicious */
	CLASSIFICATION_CLEAN(0),

	/** The file is suspicious */
	CLASSIFICATION_SUSPICIOUS(1),

	/** The file is a potentionally unwanted program */
	CLASSIFICATION_PUP(2),

	/** The file is malicious */
	CLASSIFICATION_MALWARE(3);

	public final int code;

    private EngineClassification(int code) {
        this.code = code;
    }

    public static EngineClassification[] all() {
        return new EngineClassification[] {CLASSIFICATION_INCONCLUSIVE, CLASSIFICATION_CLEAN, CLASSIFICATION_SUSPICIOUS, CLASSIFICATION_PUP, CLASSIFICATION_MALWARE};
    }

	public final int getCode() {
		return code;
	}

    /**
     * @return true if it's a detection (i.e. Pup, Malware or Suspicious Class.), false otherwise.
     */
    public boolean isDetection() {
        switch (this) {
            case CLASSIFICATION_MALWARE:
            case CLASSIFICATION_PUP:
            case CLASSIFICATION_SUSPICIOUS:
                return true;
            case CLASSIFICATION_CLEAN:
            case CLASSIFICATION_INCONCLUSIVE:
                return false;
        }
        // No current constant reaches this line; the compiler requires a return after the switch.
        return false;
    }
}
