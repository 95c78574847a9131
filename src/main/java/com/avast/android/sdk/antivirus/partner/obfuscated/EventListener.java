package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * The analytics (Burger) component: it hands its objects the shared settings.
 */
public interface EventListener {

    /**
     * Gives a new event builder the current analytics config.
     */
    void initBuilder(AnalyticsEvent.Builder builder);
}
