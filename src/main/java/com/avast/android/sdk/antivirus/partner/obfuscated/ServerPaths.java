/*
 * Builds server paths by appending to a base value: the definitions file, universe files and diff
 * files, the last two split into directories by the first 12 characters of an md5. The base is
 * concatenated as is, so it must end with a separator.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class ServerPaths extends ComposedValue {

    public ServerPaths(final String value) {
        super(value, "");
    }

    public static String getDefsPath(String value) {
        return value + "defs/android-vps/release.xml.lzma";
    }

    /**
     * e.g. md5 "0123456789ab…" gives value + "universe/0123/4567/89ab/0123456789ab….lzma"; an md5
     * shorter than 12 characters throws StringIndexOutOfBoundsException.
     */
    public static String getUniversePath(final String value, final String md5) {
        return value + "universe/" +
                md5.substring(0, 4) + "/" +
                md5.substring(4, 8) + "/" +
                md5.substring(8, 12) + "/"
                + md5 + ".lzma";
    }

    /**
     * Splits by the new md5 only; the old md5 appears only in the file name after a dash.
     */
    public static String getDiffsPath(final String value, final String md5new, final String md5old) {
        return value + "diffs/" +
                md5new.substring(0, 4) + "/" +
                md5new.substring(4, 8) + "/" +
                md5new.substring(8, 12) + "/"
                + md5new + "-" + md5old + ".bs43n";
    }
}
