package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.phonemanager.common.feature.FeatureOption;

/**
 * An installed app as the app cleanup pages know it: its package (a clone of another user is
 * marked multi-app), when it was installed and last used, its sizes as the storage stats report
 * them, the size of its clone when it has one, and whether it is ticked on the restore or the
 * uninstall list.
 */
public class AppInfo {
    private String packageName = "";
    private String appName;
    private String versionName = "";
    private long installTime;
    private String signature;
    private long usageTime;
    private long lastUsedTime;
    private String lessUseSummary = "";
    private boolean multiApp;
    private long cacheSize;
    private long dataSize;
    private long appSize;
    private long userDataSize;
    private boolean hasMultiApp;
    private long multiAppSize;
    private boolean noTwin;
    private boolean selected;
    private boolean restoreChecked;
    private boolean uninstallChecked;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** The app's label, read from the package manager the first time it is asked for. */
    public String getAppName() {
        if (appName == null) {
            appName = multiApp ? MultiAppUtilKtKt.getMultiApplicationName(packageName)
                : AppLabels.getAppLabel(FeatureOption.getAppContextValue(), packageName);
        }
        return appName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUsageTime(long usageTime) {
        this.usageTime = usageTime;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    /** The order of the date sort: the time the app was last used (0 when never). */
    public long getDate() {
        return lastUsedTime;
    }

    public String getLessUseSummary() {
        return lessUseSummary;
    }

    public void setLessUseSummary(String lessUseSummary) {
        this.lessUseSummary = lessUseSummary;
    }

    public boolean isMultiApp() {
        return multiApp;
    }

    public void setMultiApp(boolean multiApp) {
        this.multiApp = multiApp;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public long getUserDataSize() {
        return userDataSize;
    }

    public void setUserDataSize(long userDataSize) {
        this.userDataSize = userDataSize;
    }

    /** The app's code and its data (the data counts the cache). */
    public long getTotalSize() {
        return appSize + dataSize;
    }

    public long getSize() {
        return getTotalSize();
    }

    /** The app's size with its clone's, for apps that have one. */
    public long getSizeWithMultiApp() {
        return getTotalSize() + (hasMultiApp ? multiAppSize : 0L);
    }

    public long getSecondarySize() {
        return getSizeWithMultiApp();
    }

    public boolean getHasMultiApp() {
        return hasMultiApp;
    }

    public void setHasMultiApp(boolean hasMultiApp) {
        this.hasMultiApp = hasMultiApp;
    }

    public long getMultiAppSize() {
        return multiAppSize;
    }

    public void setMultiAppSize(long multiAppSize) {
        this.multiAppSize = multiAppSize;
    }

    public void setNoTwin(boolean noTwin) {
        this.noTwin = noTwin;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isRestoreChecked() {
        return restoreChecked;
    }

    public void setRestoreChecked(boolean restoreChecked) {
        this.restoreChecked = restoreChecked;
    }

    public boolean isUninstallChecked() {
        return uninstallChecked;
    }

    public void setUninstallChecked(boolean uninstallChecked) {
        this.uninstallChecked = uninstallChecked;
    }
}
