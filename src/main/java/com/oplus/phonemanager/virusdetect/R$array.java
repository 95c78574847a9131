/*
 * Holds the handle of one array resource, read through Resources.
 */
package com.oplus.phonemanager.virusdetect;

public final class R$array {
    public static final int vd_scan_breathe_mouth_center_coordinate = 2130903090;

    private R$array() {
    }
}
