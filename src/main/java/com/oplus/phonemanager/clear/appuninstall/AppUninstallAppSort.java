/*
 * Sorting rules for the app uninstall list, each a Comparator over AppInfo meant to be passed to a
 * list sort. The size and date comparators break ties on each other's key, and a flag on each
 * switches them from getSize to getSecondarySize. The name comparator maps display names through
 * the static nameMap via translateName before handing both apps, paired with their package names,
 * to a shared ordering. The install-time comparator orders by install time alone.
 */
package com.oplus.phonemanager.clear.appuninstall;

import com.avast.android.sdk.antivirus.partner.obfuscated.AppInfo;
import com.avast.android.sdk.antivirus.partner.obfuscated.AppOrderComparator;
import com.avast.android.sdk.antivirus.partner.obfuscated.AppOrderInfo2;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;

public class AppUninstallAppSort {

    // app names that are replaced by their pinyin before sorting by name
    private static HashMap<String, String> nameMap = new HashMap<>();

    static {
        // This is the only mapping, so every other name reaches the name ordering unchanged.
        nameMap.put("禅定空间", "chandingkongjian");
    }

    /**
     * Larger size sorts first, and equal sizes fall back to smaller getDate first; for sizes 5 and
     * 3 the difference 2 is positive, so o1 sorts before o2.
     */
    public static class SizeComparator implements Comparator<AppInfo> {
        /**
         * Set through setUseSecondarySize before sorting, since compare reads it on every call; it
         * defaults to getSize.
         */
        private boolean useSecondarySize = false;

        @Override
        public int compare(AppInfo o1, AppInfo o2) {
            long size1 = o1.getSize(), size2;
            size2 = o2.getSize();
            if (useSecondarySize) {
                size1 = o1.getSecondarySize();
                size2 = o2.getSecondarySize();
            }
            long ret = size1 -  size2;
            if (ret > 0) {
                return -1;
            } else if (ret < 0) {
                return 1;
            }
            // Only reached for equal sizes, and ascending here, so for dates 10 and 20 the result
            // is -1 and the earlier date comes first.
            ret = o1.getDate() - o2.getDate();
            if (ret > 0) {
                return 1;
            }
            if (ret < 0) {
                return -1;
            }
            return 0;
        }

        public void setUseSecondarySize(boolean useSecondarySize) {
            this.useSecondarySize = useSecondarySize;
        }
    }

    /**
     * Smaller getDate sorts first; ties go to the larger size, using getSecondarySize when the
     * flag is set.
     */
    public static class DateComparator implements Comparator<AppInfo> {
        private boolean useSecondarySize = false;

        @Override
        public int compare(AppInfo o1, AppInfo o2) {
            long ret = o1.getDate() - o2.getDate();
            if (ret > 0) {
                return 1;
            } else if (ret < 0) {
                return -1;
            }
            ret = o1.getSize() - o2.getSize();
            if (useSecondarySize) {
                ret = o1.getSecondarySize() - o2.getSecondarySize();
            }
            if (ret > 0) {
                return -1;
            }
            if (ret < 0) {
                return 1;
            }
            return 0;
        }

        public void setUseSecondarySize(boolean useSecondarySize) {
            this.useSecondarySize = useSecondarySize;
        }
    }

    public static class NameComparator implements Comparator<AppInfo>, Serializable {
        private static final long serialVersionUID = 3725836958404162766L;

        @Override
        public int compare(AppInfo o1, AppInfo o2) {
            // Each app is wrapped with its package name and translated name, so entries in nameMap
            // are ordered by their replacement text.
            return AppOrderComparator.DEFAULT.compare(new AppOrderInfo2(o1.getPackageName(), translateName(o1.getAppName())), new AppOrderInfo2(o2.getPackageName(), translateName(o2.getAppName())));
        }
    }

    /**
     * An exact, case-sensitive match returns the mapped value and anything else returns orgName
     * itself; orgName must be non-null because equals is called on it.
     */
    public static String translateName(String orgName) {
        for (HashMap.Entry<String, String> item : nameMap.entrySet()) {
            String org = item.getKey();
            String tar = item.getValue();
            if (orgName.equals(org)) return tar;
        }
        return orgName;
    }

    public static class InstallTimeComparator implements Comparator<AppInfo>, Serializable {
        private static final long serialVersionUID = 6250993151378554184L;

        @Override
        public int compare(AppInfo o1, AppInfo o2) {
            // The arguments are swapped, so the most recent install time sorts first.
            return Long.compare(o2.getInstallTime(), o1.getInstallTime());
        }
    }
}
