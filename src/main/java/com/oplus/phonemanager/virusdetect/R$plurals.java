/*
 * Holds handles for quantity strings; Resources.getQuantityString picks the text form from a count
 * using the current locale's plural rules and formats it with any extra arguments.
 */
package com.oplus.phonemanager.virusdetect;

/**
 * The count only selects a form and is not inserted into the text by itself; to show the number it
 * must be passed again as a format argument, as in getQuantityString(id, 3, 3).
 */
public final class R$plurals {
    public static final int main_scan_opting_virus_apps = 2131755102;
    public static final int main_scan_opting_virus_apps2 = 2131755103;
    public static final int notification_no_scan_risk_days = 2131755116;
    public static final int risk_behavior_intercept_count = 2131755144;
    /**
     * vd_app_added_scanned_virus_count and its 3 suffix are unrelated entries with adjacent values
     * 2131755153 and 2131755154; editing one text leaves the other unchanged.
     */
    public static final int vd_app_added_scanned_virus_count = 2131755153;
    public static final int vd_app_added_scanned_virus_count3 = 2131755154;
    public static final int vd_app_control_app_count = 2131755155;
    public static final int vd_clear_select_dialog_descrip = 2131755156;
    public static final int vd_delete_scan_dialog_desc_tablet = 2131755157;
    public static final int vd_delete_scan_dialog_desc_v1 = 2131755158;
    public static final int vd_dlg_list_title2 = 2131755159;
    public static final int vd_foreground_scan_notify_title = 2131755160;
    public static final int vd_scan_record_found_virus_count = 2131755162;
    public static final int vd_scan_record_not_found_virus = 2131755163;
    public static final int vd_scan_record_not_found_virus2 = 2131755164;
    public static final int vd_scan_record_scan_items = 2131755165;
    public static final int vd_scan_record_virus_found_and_handled = 2131755166;
    public static final int vd_scan_title_risk_count = 2131755167;
    public static final int vd_scanning_item_count_string = 2131755168;
    public static final int vd_to_handle_count_colorful_text = 2131755169;
    public static final int vd_to_handle_count_new = 2131755170;
    public static final int virus_settings_preference_have_choose = 2131755173;

    private R$plurals() {
    }
}
