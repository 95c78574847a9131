/*
 * Integer resource IDs for two XML resources, held in a class that cannot be instantiated.
 */
package com.oplus.phonemanager.common;

public final class R$xml {
    public static final int file_path = 2132082699;
    public static final int local_scan_module_config = 2132082701;

    private R$xml() {
    }
}
