/*
 * Holds the same two constant names as SuppressionKind; allConstants returns them in declaration
 * order.
 */
package com.avast.android.sdk.antivirus.partner.scan;

public enum SuppressionMode
{
    CERT_WHITELIST,
    CLOUD_SUPPRESSION;

    public static final SuppressionMode[] allConstants() {
        return new SuppressionMode[] {CERT_WHITELIST, CLOUD_SUPPRESSION};
    }
}
