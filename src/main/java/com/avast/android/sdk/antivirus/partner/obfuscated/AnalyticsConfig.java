package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Settings of the analytics (Burger) client.
 */
public abstract class AnalyticsConfig {

    /**
     * The product's event type prefix, put in place of a leading 0 in an event's types.
     */
    public abstract int getEventTypePrefix();
}
