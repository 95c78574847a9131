/*
 * Holds a package name, a flag and two string arrays of labels for one app, with plain getters and
 * setters and no checks.
 */
package com.oplus.cloud.cloudscan.bean;

public class LabLeInfoBean {

    private boolean isGivePackageName;

    private String packageName;

    private String[] riskLable;

    private String[] appLable;

    /**
     * Array getters and setters pass the same array reference in and out, without copying.
     */
    public String[] getAppLable() {
        return appLable;
    }

    public String getPackageName() {
        return packageName;
    }

    public String[] getRiskLable() {
        return riskLable;
    }

    public boolean isGivePackageName() {
        return isGivePackageName;
    }

    public void setAppLable(String[] appLable) {
        this.appLable = appLable;
    }

    public void setGivePackageName(boolean givePackageName) {
        isGivePackageName = givePackageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRiskLable(String[] riskLable) {
        this.riskLable = riskLable;
    }

}
