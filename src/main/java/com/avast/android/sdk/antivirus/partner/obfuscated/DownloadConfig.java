/*
 * Holds download settings with defaults: automatic APK deletion on, a maximum count of 2, no save
 * directory, isolated download on and token checking off. Each setter returns this, so calls
 * chain, as in new DownloadConfig().setKey(k).setSecret(s).
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * 配置表
 */
public class DownloadConfig {
    private boolean autoDelApk = true;
    private int maxCount = 2;
    private String saveDir = null;
    private boolean isolatedDownload = true;
    private String key;
    private String secret;
    private String basePkg;
    private boolean authToken = false; // 开启验证true,不不开启验证 false

    public boolean isAuthToken() {
        return authToken;
    }

    public DownloadConfig setAuthToken(boolean authToken) {
        this.authToken = authToken;
        return this;
    }

    public DownloadConfig setIsolatedDownload(boolean isolatedDownload) {
        this.isolatedDownload = isolatedDownload;
        return this;
    }

    public DownloadConfig setKey(String key) {
        this.key = key;
        return this;
    }

    public DownloadConfig setSecret(String secret) {
        this.secret = secret;
        return this;
    }


    @Override
    public String toString() {
        // Writes every field on one line; unset strings appear as "null".
        return "DownloadConfig{" +
                "key='" + key + '\'' +
                ", secret='" + secret + '\'' +
                ", basePkg='" + basePkg + '\'' +
                ", autoDelApk=" + autoDelApk +
                ", maxCount=" + maxCount +
                ", saveDir='" + saveDir + '\'' +
                ", isolatedDownload=" + isolatedDownload +
                ", isAuthToken=" + authToken +
                '}';
    }
}
