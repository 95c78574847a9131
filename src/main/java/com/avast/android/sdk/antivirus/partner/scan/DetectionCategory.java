/*
 * Each detection category carries a fixed numeric code, the tag that names it, and the
 * EngineClassification it falls under. All three are set once per constant and are only read back
 * through the getters.
 */
package com.avast.android.sdk.antivirus.partner.scan;

/**
 * Category of a detection inside the SDK. The tag is the one a detection name carries in square
 * brackets, for example "Android:Agent-ABC [Trj]"; the code sits in the low 32 bits of a result.
 */
public enum DetectionCategory {
    /**
     * Codes run from 0 to 20 in declaration order, so each code equals the constant's ordinal. A
     * new constant keeps this only if it is appended with the next code. The first two constants
     * have an empty tag.
     */
    CATEGORY_UNKNOWN(0, "", EngineClassification.CLASSIFICATION_INCONCLUSIVE),
    CATEGORY_CLEAN(1, "", EngineClassification.CLASSIFICATION_CLEAN),
    CATEGORY_DIALER(2, "DIAL", EngineClassification.CLASSIFICATION_MALWARE),
    /**
     * Adware, PUP, joke and tool map to PUP. Suspicious, unknown and clean each map to their own
     * classification, and every other constant maps to MALWARE.
     */
    CATEGORY_ADWARE(3, "ADW", EngineClassification.CLASSIFICATION_PUP),
    CATEGORY_CRYPTOR(4, "CRYP", EngineClassification.CLASSIFICATION_MALWARE),
    CATEGORY_DROPPER(5, "DRP", EngineClassification.CLASSIFICATION_MALWARE),
    CATEGORY_EXPLOIT(6, "EXPL", EngineClassification.CLASSIFICATION_MALWARE),
    CATEGORY_ROOTKIT(7, "RTK", EngineClassification.CLASSIFICATION_MALWARE),
    CATEGORY_SPYWARE(8, "SPY", EngineClassification.CLASSIFICATION_MALWARE),
    CATEGORY_TROJAN(9, "TRJ", EngineClassification.CLASSIFICATION_MALWARE),
    CATEGORY_PUP(10, "PUP", EngineClassification.CLASSIFICATION_PUP),
    CATEGORY_JOKE(11, "JOKE", EngineClassification.CLASSIFICATION_PUP),
    CATEGORY_TOOL(12, "TOOL", EngineClassification.CLASSIFICATION_PUP),
    CATEGORY_SUSPICIOUS(13, "SUSP", EngineClassification.CLASSIFICATION_SUSPICIOUS),
    CATEGORY_STALKERWARE(14, "STALK", EngineClassification.CLASSIFICATION_MALWARE),
    CATEGORY_BANKER(15, "BANK", EngineClassification.CLASSIFICATION_MALWARE),
    CATEGORY_FAKEAPP(16, "FAKE", EngineClassification.CLASSIFICATION_MALWARE),
    CATEGORY_LOCKER(17, "LOCK", EngineClassification.CLASSIFICATION_MALWARE),
    CATEGORY_RANSOMWARE(18, "RANSOM", EngineClassification.CLASSIFICATION_MALWARE),
    CATEGORY_MINER(19, "MINER", EngineClassification.CLASSIFICATION_MALWARE),
    CATEGORY_RAT(20, "RAT", EngineClassification.CLASSIFICATION_MALWARE);

    private final int code;
    private final String tag;
    private final EngineClassification classification;

    DetectionCategory(int code, String tag, EngineClassification classification) {
        this.code = code;
        this.tag = tag;
        this.classification = classification;
    }

    public int getCode() {
        return code;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Calling isDetection on the result gives false only for CATEGORY_CLEAN and CATEGORY_UNKNOWN,
     * and true for every other category.
     */
    public EngineClassification getClassification() {
        return classification;
    }
}
