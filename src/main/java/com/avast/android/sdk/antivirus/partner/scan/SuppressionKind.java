/*
 * Two suppression constants; allConstants returns them in declaration order as a new array.
 */
package com.avast.android.sdk.antivirus.partner.scan;

public enum SuppressionKind
{
    CERT_WHITELIST,
    CLOUD_SUPPRESSION;


    public static SuppressionKind[] allConstants() {
        return new SuppressionKind[] { CERT_WHITELIST, CLOUD_SUPPRESSION };
    }
}
