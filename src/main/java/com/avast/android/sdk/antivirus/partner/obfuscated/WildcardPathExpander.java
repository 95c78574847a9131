/*
 * Expands a path that contains an asterisk into the existing paths it matches. It lists the
 * directory named by the text before the first asterisk and substitutes each entry in turn.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WildcardPathExpander {
    public static List<String> expandWildcard(String path) {
        ArrayList paths = new ArrayList();
        // Null or empty input gives an empty list. A path without an asterisk is returned as it
        // is, without any check that it exists.
        if (TextUtils.isEmpty(path)) {
            return paths;
        }
        int wildcardIndex = path.indexOf("*");
        if (wildcardIndex == -1) {
            paths.add(path);
            return paths;
        }
        // Substitute every entry of the directory before the wildcard and keep the paths that exist.
        File file = new File(path.substring(0, wildcardIndex));
        // A missing prefix, or one that is a regular file, gives an empty list, and so does a
        // directory that is empty or cannot be listed.
        if (file.exists() && !file.isFile()) {
            String[] names = file.list();
            if (names != null && names.length > 0) {
                for (String name : names) {
                    String candidate = path.replace("*", name);
                    if (new File(candidate).exists()) {
                        paths.add(candidate);
                    }
                }
            }
        }
        return paths;
    }
}
