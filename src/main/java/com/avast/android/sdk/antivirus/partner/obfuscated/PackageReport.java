/*
 * Holds a fixed snapshot of one package's details: name, version name and code, application name,
 * launch activity, class name, public name, flags, target SDK and installer package. All fields
 * are public and final and are set only by the constructor. equals, hashCode and toString each
 * cover all ten fields, so two reports with the same values behave as the same key in hash-based
 * maps and sets.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Objects;

public final class PackageReport {
    public final String name;
    public final String versionName;
    /**
     * versionCode is a primitive int and cannot be null, unlike applicationFlags and
     * applicationTargetSdk below.
     */
    public final int versionCode;
    public final String applicationName;
    public final String applicationLaunchActivity;
    public final String applicationClassName;
    public final String applicationPublicName;
    /**
     * A boxed Integer, so it can be null; equals and hashCode treat null as a value of its own.
     */
    public final Integer applicationFlags;
    public final Integer applicationTargetSdk;
    public final String installerPackageName;

    /**
     * Performs no checks: any field except versionCode may be null, and the references are stored
     * as given.
     */
    public PackageReport(String name, String versionName, int versionCode, String applicationName,
            String applicationLaunchActivity, String applicationClassName, String applicationPublicName,
            Integer applicationFlags, Integer applicationTargetSdk, String installerPackageName) {
        this.name = name;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.applicationName = applicationName;
        this.applicationLaunchActivity = applicationLaunchActivity;
        this.applicationClassName = applicationClassName;
        this.applicationPublicName = applicationPublicName;
        this.applicationFlags = applicationFlags;
        this.applicationTargetSdk = applicationTargetSdk;
        this.installerPackageName = installerPackageName;
    }

    public final String getApplicationClassName() {
        return applicationClassName;
    }

    public final Integer getApplicationFlags() {
        return applicationFlags;
    }

    public final String getApplicationLaunchActivity() {
        return applicationLaunchActivity;
    }

    public final String getApplicationName() {
        return applicationName;
    }

    public final String getApplicationPublicName() {
        return applicationPublicName;
    }

    /**
     * Compares fields in declaration order and stops at the first difference. Objects.equals makes
     * two nulls equal and a null unequal to any non-null value.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is also false for null, so equals(null) returns false.
        if (!(o instanceof PackageReport)) {
            return false;
        }
        PackageReport other = (PackageReport) o;
        if (!Objects.equals(name, other.name)) {
            return false;
        }
        if (!Objects.equals(versionName, other.versionName)) {
            return false;
        }
        if (versionCode != other.versionCode) {
            return false;
        }
        if (!Objects.equals(applicationName, other.applicationName)) {
            return false;
        }
        if (!Objects.equals(applicationLaunchActivity, other.applicationLaunchActivity)) {
            return false;
        }
        if (!Objects.equals(applicationClassName, other.applicationClassName)) {
            return false;
        }
        if (!Objects.equals(applicationPublicName, other.applicationPublicName)) {
            return false;
        }
        // The Integer fields go through Objects.equals rather than ==, because == would compare
        // boxed references, and equal values outside the small-integer cache can be different
        // objects.
        if (!Objects.equals(applicationFlags, other.applicationFlags)) {
            return false;
        }
        if (!Objects.equals(applicationTargetSdk, other.applicationTargetSdk)) {
            return false;
        }
        return Objects.equals(installerPackageName, other.installerPackageName);
    }

    public final Integer getApplicationTargetSdk() {
        return applicationTargetSdk;
    }

    public final String getInstallerPackageName() {
        return installerPackageName;
    }

    public final String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the multiply-by-31 pattern, with null counting as 0. For
        // example, a report with only versionCode 5 set reaches 5 after the versionCode step. It
        // is then multiplied by 31 and added to seven more times, wrapping on int overflow.
        int result = name == null ? 0 : name.hashCode();
        result = result * 31 + (versionName == null ? 0 : versionName.hashCode());
        // Integer.hashCode returns the int itself, so versionCode adds its raw value.
        result = result * 31 + Integer.hashCode(versionCode);
        result = result * 31 + (applicationName == null ? 0 : applicationName.hashCode());
        result = result * 31 + (applicationLaunchActivity == null ? 0 : applicationLaunchActivity.hashCode());
        result = result * 31 + (applicationClassName == null ? 0 : applicationClassName.hashCode());
        result = result * 31 + (applicationPublicName == null ? 0 : applicationPublicName.hashCode());
        result = result * 31 + (applicationFlags == null ? 0 : applicationFlags.hashCode());
        result = result * 31 + (applicationTargetSdk == null ? 0 : applicationTargetSdk.hashCode());
        return result * 31 + (installerPackageName == null ? 0 : installerPackageName.hashCode());
    }

    public final int getVersionCode() {
        return versionCode;
    }

    public final String getVersionName() {
        return versionName;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as "null".
        return "PackageReport(name=" + name + ", versionName=" + versionName + ", versionCode=" + versionCode
                + ", applicationName=" + applicationName + ", applicationLaunchActivity=" + applicationLaunchActivity
                + ", applicationClassName=" + applicationClassName + ", applicationPublicName="
                + applicationPublicName + ", applicationFlags=" + applicationFlags + ", applicationTargetSdk="
                + applicationTargetSdk + ", installerPackageName=" + installerPackageName + ")";
    }
}
