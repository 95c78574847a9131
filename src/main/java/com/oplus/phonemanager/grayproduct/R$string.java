/*
 * Holds Android string resource IDs as int constants, resolved to localized text when read through
 * the platform's resources. Counted text is kept apart, in R$plurals. The private constructor
 * blocks instantiation. Names are the exact field names, so any code that refers to one must use
 * the spelling shown here.
 */
package com.oplus.phonemanager.grayproduct;

public final class R$string {

    public static final int grayprodcut_allowlist_select_app = 2131887083;
    public static final int grayproduct_allowlist_add_app = 2131887084;
    public static final int grayproduct_allowlist_add_to_allow = 2131887085;
    public static final int grayproduct_allowlist_empty_allowed = 2131887086;
    public static final int grayproduct_allowlist_label = 2131887087;
    public static final int grayproduct_allowlist_remove_from_allow = 2131887088;
    public static final int grayproduct_block_all_reocord_title = 2131887089;
    public static final int grayproduct_block_count_upper_limit = 2131887090;
    public static final int grayproduct_block_count_upper_limit_title = 2131887091;
    public static final int grayproduct_block_empty_record_text = 2131887092;
    public static final int grayproduct_block_recent_records = 2131887093;
    public static final int grayproduct_block_record_detail_title = 2131887094;
    public static final int grayproduct_function_introduce = 2131887095;
    /**
     * Introduce panels 1 to 3 each have a title and a content string, while panel 4 has only a
     * title entry, so no content ID exists for a fourth panel.
     */
    public static final int grayproduct_introduce_panel_1_content = 2131887096;
    public static final int grayproduct_introduce_panel_1_title = 2131887097;
    public static final int grayproduct_introduce_panel_2_content = 2131887098;
    public static final int grayproduct_introduce_panel_2_title = 2131887099;
    public static final int grayproduct_introduce_panel_3_content = 2131887100;
    public static final int grayproduct_introduce_panel_3_title = 2131887101;
    public static final int grayproduct_introduce_panel_4_title = 2131887102;
    public static final int grayproduct_label = 2131887103;
    public static final int grayproduct_malicious_app_pop_title = 2131887104;
    public static final int grayproduct_overview_block_show_all = 2131887105;
    public static final int grayproduct_overview_block_switch_closed = 2131887106;
    public static final int grayproduct_overview_block_switch_open = 2131887107;
    public static final int grayproduct_overview_show_detail = 2131887108;
    public static final int grayproduct_single_allow_confirm_continue = 2131887109;
    public static final int grayproduct_single_allow_confirm_message = 2131887110;
    public static final int grayproduct_single_allow_uninstall = 2131887111;
    public static final int grayproduct_single_today = 2131887112;
    public static final int grayproduct_single_uninstall_confirm_message = 2131887113;

    private R$string() {
    }
}
