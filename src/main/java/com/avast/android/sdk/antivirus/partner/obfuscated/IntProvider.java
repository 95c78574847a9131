package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * int值选择器
 */
public interface IntProvider {
    /**
     * 取值
     */
    int value();
}
