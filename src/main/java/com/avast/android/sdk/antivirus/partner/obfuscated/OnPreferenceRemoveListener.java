package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Told when a result row asks to leave its list: the row's item priority, and whether it goes at
 * once.
 */
public interface OnPreferenceRemoveListener {
    void onRemove(int priority, boolean isRemoveNow);
}
