/*
 * Holds handles for two integer resources that Resources.getInteger resolves at runtime.
 */
package com.oplus.phonemanager.virusdetect;

public final class R$integer {
    public static final int vd_scan_breathe_mouth_radius_max = 2131361914;
    public static final int vd_scan_breathe_mouth_radius_min = 2131361915;

    private R$integer() {
    }
}
