/*
 * Holds the resource identifier of an XML resource for lookup through Resources.
 */
package com.cloud.cloudscan;

public final class R$xml {
    public static final int network_security_config = 2132082702;

    private R$xml() {
    }
}
