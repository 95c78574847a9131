/*
 * Holds one boolean resource handle; Resources.getBoolean gives its configuration-specific value.
 */
package com.oplus.phonemanager.virusdetect;

public final class R$bool {
    public static final int enable_virus_component = 2131034126;

    private R$bool() {
    }
}
