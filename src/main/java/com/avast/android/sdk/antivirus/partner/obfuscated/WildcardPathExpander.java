package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WildcardPathExpander {
    /**
     * A null or empty path gives an empty list. A path without "*" is returned as is, without
     * checking that it exists.
     */
    public static List<String> expandWildcard(String path) {
        ArrayList arrayList = new ArrayList();
        if (TextUtils.isEmpty(path)) {
            return arrayList;
        }
        int indexOf = path.indexOf("*");
        if (indexOf == -1) {
            arrayList.add(path);
            return arrayList;
        }
        // Substitute every entry of the directory before the wildcard and keep the paths that exist.
        File file = new File(path.substring(0, indexOf));
        if (file.exists() && !file.isFile()) {
            String[] names = file.list();
            if (names != null && names.length > 0) {
                for (String name : names) {
                    String candidate = path.replace("*", name);
                    if (new File(candidate).exists()) {
                        arrayList.add(candidate);
                    }
                }
            }
        }
        return arrayList;
    }
}
