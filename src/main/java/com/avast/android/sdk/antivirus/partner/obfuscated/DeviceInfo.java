/*
 * Holds an immutable set of device facts: root state, language, OS version, manufacturer and model
 * name. It is built once through the constructor and then read through getters or the public final
 * fields. Equality, hashing and toString all cover all five values.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * 设备信息封装类
 */
public final class DeviceInfo {
    public final boolean rooted;
    public final String language;
    public final int osVersion;
    public final String manufacturer;
    public final String name;

    /**
     * The three strings are checked with Intrinsics before they are stored, because hashCode calls
     * hashCode on each of them directly.
     */
    public DeviceInfo(boolean rooted, String language, int osVersion, String manufacturer, String name) {
        Intrinsics.checkNotNullParameter(language, "language");
        Intrinsics.checkNotNullParameter(manufacturer, "manufacturer");
        Intrinsics.checkNotNullParameter(name, "name");
        this.rooted = rooted;
        this.language = language;
        this.osVersion = osVersion;
        this.manufacturer = manufacturer;
        this.name = name;
    }

    /**
     * 判断设备是否已Root
     */
    public final boolean isRooted() {
        return rooted;
    }

    /**
     * 获取设备语言设置
     */
    public final String getLanguage() {
        return language;
    }

    /**
     * 获取操作系统版本号
     */
    public final int getOsVersion() {
        return osVersion;
    }

    /**
     * 获取设备制造商
     */
    public final String getManufacturer() {
        return manufacturer;
    }

    /**
     * 获取设备型号名称
     */
    public final String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DeviceInfo)) return false;

        DeviceInfo otherInfo = (DeviceInfo) other;
        if (rooted != otherInfo.rooted) return false;
        if (!Intrinsics.areEqual(language, otherInfo.language)) return false;
        if (osVersion != otherInfo.osVersion) return false;
        if (!Intrinsics.areEqual(manufacturer, otherInfo.manufacturer)) return false;
        if (!Intrinsics.areEqual(name, otherInfo.name)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Each field is folded in with the usual multiply-by-31 step, starting from 1 or 0 for
        // rooted. Integer.hashCode(osVersion) is osVersion itself. For example, an unrooted device
        // with OS version 30 reaches 30 after two steps if the language string hashes to 0.
        int result = rooted ? 1 : 0;
        result = result * 31 + language.hashCode();
        result = result * 31 + Integer.hashCode(osVersion);
        result = result * 31 + manufacturer.hashCode();
        result = result * 31 + name.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DeviceInfo(rooted=" + rooted +
                ", language=" + language +
                ", osVersion=" + osVersion +
                ", manufacturer=" + manufacturer +
                ", name=" + name +
                ")";
    }
}
