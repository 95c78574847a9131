package com.avast.android.sdk.antivirus.partner.obfuscated;

public abstract class FixedPriorityBase extends BaseClientFactory {
    /**
     * Every subclass reports priority 1 unless it overrides this again.
     */
    @Override
    public int getPriority() {
        return 1;
    }
}
