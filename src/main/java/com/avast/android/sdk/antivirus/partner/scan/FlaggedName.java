package com.avast.android.sdk.antivirus.partner.scan;

/**
 * A name prefix that the virus definitions list under one category, for example the detection
 * names counted as malware.
 */
public class FlaggedName {

    public enum CATEGORIES {
        ADDONS,
        MALWARE
    }

    public final String prefix;

    public FlaggedName(String prefix) {
        this.prefix = prefix;
    }

    public static FlaggedName toFlaggedName(String name) {
        return new FlaggedName(name);
    }
}
