/*
 * Collects the fields of one reporting record and lets callers fill them in one chained
 * expression, since every setter returns this. Most setters store values as given. setApkPath and
 * setMsg shorten long text to its first and last 100 characters, and setMsg first replaces runs of
 * four dot-separated digit groups with three asterisks. Both of those ignore null and leave any
 * earlier value in place.
 */
package com.oplus.cloud.cloudscan.bean;

public class BuriedPointBean {

    private static final int MAX_LENGTH = 200;

    /**
     * Record id, which stays 0 until setId is called.
     */
    private int id;

    /**
     * request id
     */
    private String requestId;

    /**
     * error message
     */
    private String msg;

    /**
     * app number
     */
    private String appNum;

    /**
     * time out
     */
    private String timeOut;

    /**
     * spent time
     */
    private String spentTime;

    /**
     * current sdk version
     */
    private String sdkVersion;

    /**
     * time
     */
    private long time;

    /**
     * package name
     */
    private String packageName;

    /**
     * update local white list md5
     */
    private String localWhiteListMd5;

    /**
     * update cloud white list md5
     */
    private String cloudWhiteListMd5;

    /**
     * update after local white list md5
     */
    private String afterUpdateWhiteListMd5;

    /**
     * update query apk info
     */
    private String apkPath;

    /**
     * Getters return the stored values, and apkPath and msg come back in the shortened form the
     * setters made.
     */
    public String getAfterUpdateWhiteListMd5() {
        return afterUpdateWhiteListMd5;
    }

    public String getApkPath() {
        return apkPath;
    }

    public String getAppNum() {
        return appNum;
    }

    public String getCloudWhiteListMd5() {
        return cloudWhiteListMd5;
    }

    public int getId() {
        return id;
    }

    public String getLocalWhiteListMd5() {
        return localWhiteListMd5;
    }

    public String getMsg() {
        return msg;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSpentTime() {
        return spentTime;
    }

    public long getTime() {
        return time;
    }

    public String getTimeOut() {
        return timeOut;
    }

    /**
     * Returns this so calls can be chained, as every setter in this class does.
     */
    public BuriedPointBean setAfterUpdateWhiteListMd5(String afterUpdateWhiteListMd5) {
        this.afterUpdateWhiteListMd5 = afterUpdateWhiteListMd5;
        return this;
    }

    /**
     * Example: a 250-character path becomes its first 100 characters, then ..., then its last 100,
     * for 203 characters in all; a 150-character path is kept whole.
     */
    public BuriedPointBean setApkPath(String apkPath) {
        if (apkPath != null) {
            // long paths keep only the first and last 100 characters
            if (apkPath.length() < 200) {
                this.apkPath = apkPath;
            } else {
                this.apkPath = apkPath.substring(0, 100) + "..." + apkPath.substring(apkPath.length() - 100);
            }
        }
        return this;
    }

    public BuriedPointBean setAppNum(String appNum) {
        this.appNum = appNum;
        return this;
    }

    public BuriedPointBean setCloudWhiteListMd5(String cloudWhiteListMd5) {
        this.cloudWhiteListMd5 = cloudWhiteListMd5;
        return this;
    }

    public BuriedPointBean setId(int id) {
        this.id = id;
        return this;
    }

    public BuriedPointBean setLocalWhiteListMd5(String localWhiteListMd5) {
        this.localWhiteListMd5 = localWhiteListMd5;
        return this;
    }

    /**
     * Masking runs before the length check, so the limit applies to the masked text; any
     * digits-and-dots run matching the pattern is masked, including version strings of that shape.
     */
    public BuriedPointBean setMsg(String msg) {
        if (msg != null) {
            // mask IPv4 addresses
            msg = msg.replaceAll("(?:\\d{1,3}\\.){3}\\d{1,3}", "***");
            // Same cut as setApkPath: text of 200 characters or more keeps 100 characters from
            // each end around ...
            if (msg.length() < 200) {
                this.msg = msg;
            } else {
                this.msg = msg.substring(0, 100) + "..." + msg.substring(msg.length() - 100);
            }
        }
        return this;
    }

    public BuriedPointBean setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public BuriedPointBean setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public BuriedPointBean setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public BuriedPointBean setSpentTime(String spentTime) {
        this.spentTime = spentTime;
        return this;
    }

    /**
     * Stores the time exactly as passed, with no unit or clock applied here.
     */
    public BuriedPointBean setTime(long time) {
        this.time = time;
        return this;
    }

    public BuriedPointBean setTimeOut(String timeOut) {
        this.timeOut = timeOut;
        return this;
    }
}
