/*
 * Holds seventeen named int constants whose values rise in declaration order from 2131755028 to
 * 2131755161. As compile-time constants they are copied into any class that reads them, and the
 * private constructor blocks instances.
 */
package com.oplus.phonemanager.common;

public final class R$plurals {
    public static final int clear_apk_deleted_items = 2131755028;
    /**
     * The four clear_os_uninstall_last_time_ names sit on the consecutive values 2131755054 to
     * 2131755057.
     */
    public static final int clear_os_uninstall_last_time_day_used_this_app_days_ago = 2131755054;
    public static final int clear_os_uninstall_last_time_month_used_this_app = 2131755055;
    public static final int clear_os_uninstall_last_time_week_used_this_app = 2131755056;
    public static final int clear_os_uninstall_last_time_year_used_this_app_other_years = 2131755057;
    /**
     * common_checkbox_has_selected_count through common_toast_pic_deleted_message are likewise
     * consecutive, from 2131755075 to 2131755080.
     */
    public static final int common_checkbox_has_selected_count = 2131755075;
    public static final int common_cleaned_count_toast = 2131755076;
    public static final int common_confirm_tip_project = 2131755077;
    public static final int common_deleted_items = 2131755078;
    public static final int common_toast_deleted_message = 2131755079;
    public static final int common_toast_pic_deleted_message = 2131755080;
    public static final int notification_no_clear_trash_days_new = 2131755115;
    public static final int one_key_opt_booting_text = 2131755119;
    public static final int system_opt_app_count = 2131755147;
    public static final int uninstall_app_count = 2131755148;
    public static final int uninstall_app_title_few = 2131755150;
    public static final int vd_risk_booting_text = 2131755161;

    private R$plurals() {}
}
