/*
 * An immutable pair of a package name and a version name. Both are checked non-null when it is
 * built, which lets hashCode call them directly. Equality and hashing use both strings, so two
 * instances holding equal strings work as the same key in maps and sets.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds an application's package name and version name.
 */
public final class PackageVersionInfo {
    public final String packageName;
    public final String versionName;

    /**
     * The checks throw on a null argument before any field is set, so a built instance never holds
     * null.
     */
    public PackageVersionInfo(String packageName, String versionName) {
        super();
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(versionName, "versionName");

        this.packageName = packageName;
        this.versionName = versionName;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getVersionName() {
        return this.versionName;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof PackageVersionInfo)) {
            return false;
        } else {
            PackageVersionInfo other = (PackageVersionInfo)object;
            // Package names are compared first; the version names are compared only when the
            // package names match.
            if (Intrinsics.areEqual(this.packageName, other.packageName) == false) {
                return false;
            } else {
                return Intrinsics.areEqual(this.versionName, other.versionName);
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines both fields with factor 31, the same two fields equals compares.
        int result = this.packageName.hashCode();
        result = result * 31 + this.versionName.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // The label reads "ApplicationInfo".
        return "ApplicationInfo(packageName=" + this.packageName + ", versionName=" + this.versionName + ')';
    }
}
