/*
 * Holds descriptive data about one installed app and its installer as plain fields, each with a
 * getter and a setter. Nothing is computed or checked: each setter stores its argument as given
 * and each getter returns it. Callers decide what the values mean and may fill them in any order.
 */
package com.oplus.cloud.cloudscan.bean;

/**
 * app detail info vo
 */
public class AppInfoBean {

    /**
     * Package name of the app; it stays null until setPackageName is called, like every other
     * object field here.
     */
    private String packageName;

    /**
     * app name, eg :  WeChat
     */
    private String appName;

    /**
     * apk path, eg :  /system/priv-app/DMS/DMS.apk
     */
    private String sourceDir;

    /**
     * app version name, eg :  6.5.3
     */
    private String versionName;

    /**
     * app manifest md5
     */
    private String manifestMd5;

    /**
     * apk signature
     */
    private byte[] signature;

    /**
     * e signature
     */
    private String eSignature;

    /**
     * target sdk version
     */
    private int targetSdkVersion;

    /**
     * whether the app has a launcher icon
     */
    private boolean isHasLauncherIcon;

    /**
     * is 32 bit
     */
    private boolean isAbi32;

    /**
     * apk info flag
     */
    private int flags;

    /**
     * installer package name
     */
    private String installerPackageName;

    /**
     * installer name
     */
    private String installerName;

    /**
     * installer signature md5
     */
    private String installerSignatureMd5;

    /**
     * installer size
     */
    private long installerSize;

    /**
     * Getters return the fields unchanged, so unset numbers read as 0 and unset booleans read as
     * false.
     */
    public String getAppName() {
        return appName;
    }

    public int getFlags() {
        return flags;
    }

    public String getInstallerName() {
        return installerName;
    }

    public String getInstallerPackageName() {
        return installerPackageName;
    }

    public String getInstallerSignatureMd5() {
        return installerSignatureMd5;
    }

    public long getInstallerSize() {
        return installerSize;
    }

    public String getManifestMd5() {
        return manifestMd5;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns the stored array itself, so changing its bytes changes this object's signature too.
     */
    public byte[] getSignature() {
        return signature;
    }

    public String geteSignature() {
        return eSignature;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public int getTargetSdkVersion() {
        return targetSdkVersion;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * The boolean getters use the is prefix while their setters drop it, so setAbi32 pairs with
     * isAbi32.
     */
    public boolean isAbi32() {
        return isAbi32;
    }

    public boolean isHasLauncherIcon() {
        return isHasLauncherIcon;
    }

    public void setAbi32(boolean abi32) {
        isAbi32 = abi32;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setHasLauncherIcon(boolean hasLauncherIcon) {
        isHasLauncherIcon = hasLauncherIcon;
    }

    public void setInstallerName(String installerName) {
        this.installerName = installerName;
    }

    public void setInstallerPackageName(String installerPackageName) {
        this.installerPackageName = installerPackageName;
    }

    public void setInstallerSignatureMd5(String installerSignatureMd5) {
        this.installerSignatureMd5 = installerSignatureMd5;
    }

    /**
     * Stored as a long, so sizes beyond the int range are kept whole.
     */
    public void setInstallerSize(long installerSize) {
        this.installerSize = installerSize;
    }

    public void setManifestMd5(String manifestMd5) {
        this.manifestMd5 = manifestMd5;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Keeps the caller's array reference, so a later change by the caller shows up in
     * getSignature.
     */
    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public void seteSignature(String eSignature) {
        this.eSignature = eSignature;
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    /**
     * No range check is made: any int, including 0 or a negative value, is kept as given.
     */
    public void setTargetSdkVersion(int targetSdkVersion) {
        this.targetSdkVersion = targetSdkVersion;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
