package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Helpers for detection names and version codes.
 */
public abstract class CodeUtils {

    /**
     * Drops the "||..." variant suffix of a detection name, so "APK:CloudRep [Susp]||arep" gives
     * "APK:CloudRep [Susp]".
     */
    public static String stripVariant(String name) {
        if (name == null) {
            return null;
        }
        int index = name.indexOf("||");
        return index < 0 ? name : name.substring(0, index);
    }

    /**
     * Formats a version code as text, for example 230512 gives "230512".
     */
    public static String formatCode(int code) {
        return Integer.toString(code);
    }

    /**
     * Reads the leading digits of a name as a number, ignoring '-' separators; 0 when none.
     */
    public static int parseNumber(String name) {
        int value = 0;
        if (name == null) {
            return value;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '-') {
                continue;
            }
            if (c < '0' || c > '9') {
                break;
            }
            value = value * 10 + (c - '0');
        }
        return value;
    }
}
