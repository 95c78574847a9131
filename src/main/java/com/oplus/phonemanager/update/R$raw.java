/*
 * Holds integer resource identifiers for raw configuration files, such as the trash-scan,
 * virus-scan and notification configurations; the private constructor prevents instances.
 */
package com.oplus.phonemanager.update;

public final class R$raw {
    public static final int booting_popup_config = 2131820557;
    public static final int carrier_ad_config = 2131820559;
    public static final int clear_dialog_config = 2131820560;
    public static final int notification_config = 2131820588;
    public static final int similar_pkg_compare_config = 2131820589;
    public static final int trash_scan_config = 2131820596;
    public static final int virus_scan_config = 2131820603;

    private R$raw() {
    }
}
