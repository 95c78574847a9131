package com.avast.android.sdk.antivirus.partner.obfuscated;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds an application's package name and version name.
 */
public final class ApplicationInfo2 {
    public final String packageName;
    public final String versionName;

    public ApplicationInfo2(String packageName, String versionName) {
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
        } else if (!(object instanceof ApplicationInfo2)) {
            return false;
        } else {
            ApplicationInfo2 other = (ApplicationInfo2)object;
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
        // The label reads "ApplicationInfo", without the 2.
        return "ApplicationInfo(packageName=" + this.packageName + ", versionName=" + this.versionName + ')';
    }
}
