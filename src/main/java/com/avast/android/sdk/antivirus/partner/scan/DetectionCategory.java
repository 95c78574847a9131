package com.avast.android.sdk.antivirus.partner.scan;

/**
 * Category of a detection inside the SDK. The tag is the one a detection name carries in square
 * brackets, for example "Android:Agent-ABC [Trj]"; the code sits in the low 32 bits of a result.
 */
public enum DetectionCategory {
    CATEGORY_UNKNOWN(0, "", Classification2.CLASSIFICATION_INCONCLUSIVE),
    CATEGORY_CLEAN(1, "", Classification2.CLASSIFICATION_CLEAN),
    CATEGORY_DIALER(2, "DIAL", Classification2.CLASSIFICATION_MALWARE),
    CATEGORY_ADWARE(3, "ADW", Classification2.CLASSIFICATION_PUP),
    CATEGORY_CRYPTOR(4, "CRYP", Classification2.CLASSIFICATION_MALWARE),
    CATEGORY_DROPPER(5, "DRP", Classification2.CLASSIFICATION_MALWARE),
    CATEGORY_EXPLOIT(6, "EXPL", Classification2.CLASSIFICATION_MALWARE),
    CATEGORY_ROOTKIT(7, "RTK", Classification2.CLASSIFICATION_MALWARE),
    CATEGORY_SPYWARE(8, "SPY", Classification2.CLASSIFICATION_MALWARE),
    CATEGORY_TROJAN(9, "TRJ", Classification2.CLASSIFICATION_MALWARE),
    CATEGORY_PUP(10, "PUP", Classification2.CLASSIFICATION_PUP),
    CATEGORY_JOKE(11, "JOKE", Classification2.CLASSIFICATION_PUP),
    CATEGORY_TOOL(12, "TOOL", Classification2.CLASSIFICATION_PUP),
    CATEGORY_SUSPICIOUS(13, "SUSP", Classification2.CLASSIFICATION_SUSPICIOUS),
    CATEGORY_STALKERWARE(14, "STALK", Classification2.CLASSIFICATION_MALWARE),
    CATEGORY_BANKER(15, "BANK", Classification2.CLASSIFICATION_MALWARE),
    CATEGORY_FAKEAPP(16, "FAKE", Classification2.CLASSIFICATION_MALWARE),
    CATEGORY_LOCKER(17, "LOCK", Classification2.CLASSIFICATION_MALWARE),
    CATEGORY_RANSOMWARE(18, "RANSOM", Classification2.CLASSIFICATION_MALWARE),
    CATEGORY_MINER(19, "MINER", Classification2.CLASSIFICATION_MALWARE),
    CATEGORY_RAT(20, "RAT", Classification2.CLASSIFICATION_MALWARE);

    private final int code;
    private final String tag;
    private final Classification2 classification;

    DetectionCategory(int code, String tag, Classification2 classification) {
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

    public Classification2 getClassification() {
        return classification;
    }
}
