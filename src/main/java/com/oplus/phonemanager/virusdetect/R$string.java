/*
 * Holds int handles for string resources grouped by name prefix; code resolves each through
 * getString or getText, which return the text for the current locale, and getString(id, args) also
 * fills format placeholders.
 */
package com.oplus.phonemanager.virusdetect;

/**
 * Every field is a constant variable, so its value is compiled into each referencing class;
 * renumbering takes effect only after those classes are recompiled.
 */
public final class R$string {
    /**
     * getString returns plain text and drops styling markup from the resource, while getText keeps
     * it as a CharSequence; use getText where a string carries spans.
     */
    public static final int added_to_security_control = 2131886145;
    public static final int added_to_whitelist = 2131886146;
    public static final int btn_keep_using = 2131886295;
    public static final int btn_not_remind = 2131886296;
    public static final int btn_uninstall_now = 2131886297;
    public static final int button_delete_all = 2131886298;
    public static final int button_stop_message = 2131886299;
    /**
     * When a string holds format placeholders, getString(id, args) must receive matching
     * arguments; too few raise a MissingFormatArgumentException at runtime, not at compile time.
     */
    public static final int countdown_continues = 2131886863;
    public static final int delete_record_clear_message = 2131886879;
    public static final int delete_record_clear_title = 2131886880;
    public static final int dialog_btn_not_remind = 2131886977;
    public static final int dialog_handle_risk = 2131886980;
    public static final int fluid_cloud_risk_app_runtime_tips_btn = 2131887072;
    public static final int fluid_cloud_risk_app_runtime_tips_summary = 2131887073;
    public static final int fluid_cloud_risk_app_runtime_tips_title = 2131887074;
    public static final int have_risk_dialog_content = 2131887115;
    public static final int have_risk_dialog_title = 2131887116;
    public static final int have_risk_notification_content = 2131887117;
    /**
     * Several strings exist in numbered or versioned variants, such as
     * main_scan_result_virus_summary and its _v2; each is an independent resource with its own
     * value (2131887346 and 2131887347), so changing the text of one leaves the other as it was.
     */
    public static final int main_scan_result_risk_title = 2131887342;
    public static final int main_scan_result_virus_summary = 2131887346;
    public static final int main_scan_result_virus_summary_v2 = 2131887347;
    public static final int manage_sensitive_permissions = 2131887377;
    /**
     * content_1 is 2131887557 and title_1 is 2131887561; that distance of 4 comes from
     * name-ordered numbering and can shift whenever strings are added or renamed, so refer to each
     * title and content by its own field.
     */
    public static final int notification_virus_group_content_1 = 2131887557;
    public static final int notification_virus_group_content_2 = 2131887558;
    public static final int notification_virus_group_content_3 = 2131887559;
    public static final int notification_virus_group_title_1 = 2131887561;
    public static final int notification_virus_group_title_2 = 2131887562;
    public static final int notification_virus_group_title_3 = 2131887563;
    public static final int opt_result_manual_button_goto = 2131887576;
    /**
     * The permission_ entries are numbered alphabetically, from ad_tracking at 2131887615 up to
     * read_clipboard at 2131887627, so their numeric order carries no ranking among the
     * permissions.
     */
    public static final int permission_ad_tracking = 2131887615;
    public static final int permission_calendar = 2131887616;
    public static final int permission_call_history = 2131887617;
    public static final int permission_camera = 2131887618;
    public static final int permission_contact = 2131887619;
    public static final int permission_location = 2131887622;
    public static final int permission_mac = 2131887623;
    public static final int permission_message = 2131887624;
    public static final int permission_notify = 2131887625;
    public static final int permission_read_app_list = 2131887626;
    public static final int permission_read_clipboard = 2131887627;
    /**
     * risk_app_runtime_tips_desc and _title are separate entries (2131887696 and 2131887697);
     * title sorts after desc only because t follows d.
     */
    public static final int risk_app_runtime_tips_desc = 2131887696;
    public static final int risk_app_runtime_tips_title = 2131887697;
    public static final int risk_behavior_intercept = 2131887698;
    public static final int risk_behavior_intercept_no_record = 2131887699;
    public static final int risk_label_desc_17 = 2131887700;
    public static final int scan_item_virus = 2131887731;
    public static final int sensitive_permission_control = 2131887760;
    public static final int stop_scan_virus_title = 2131887904;
    public static final int title_risk_details = 2131887961;
    public static final int toast_already_clear = 2131887962;
    public static final int toast_already_clear_together = 2131887963;
    public static final int toast_already_uninstall = 2131887964;
    public static final int turn_on_privacy_avatar = 2131888013;
    public static final int vd_abnormal_ad_files = 2131888041;
    public static final int vd_allowlist_confirm_dialog_content = 2131888042;
    public static final int vd_allowlist_confirm_dialog_contine_add = 2131888043;
    public static final int vd_allowlist_confirm_dialog_read_and_agreed = 2131888044;
    public static final int vd_allowlist_confirm_dialog_title = 2131888045;
    public static final int vd_allowlist_page_title = 2131888046;
    public static final int vd_app_added_found_virus = 2131888047;
    public static final int vd_app_added_found_virus2 = 2131888048;
    public static final int vd_app_control_no_app = 2131888049;
    public static final int vd_app_control_one_key_control = 2131888050;
    public static final int vd_app_sensitive_permission_control = 2131888051;
    public static final int vd_check_virus_found_summary3 = 2131888052;
    public static final int vd_check_virus_update_msg_string = 2131888053;
    public static final int vd_clear_together = 2131888054;
    public static final int vd_clearing_dialog = 2131888055;
    public static final int vd_click_to_detail = 2131888056;
    /**
     * The vd_cloud_scan_virus_detail_ family has one entry per suffix, from ad to wmware, with
     * consecutive values 2131888057 to 2131888067; choosing among them needs an explicit mapping
     * to each field, because these values follow name order and are not category numbers.
     */
    public static final int vd_cloud_scan_virus_detail_ad = 2131888057;
    public static final int vd_cloud_scan_virus_detail_adware = 2131888058;
    public static final int vd_cloud_scan_virus_detail_counterfeit = 2131888059;
    public static final int vd_cloud_scan_virus_detail_gware = 2131888060;
    public static final int vd_cloud_scan_virus_detail_heuristic = 2131888061;
    public static final int vd_cloud_scan_virus_detail_prnware = 2131888062;
    public static final int vd_cloud_scan_virus_detail_riskware = 2131888063;
    public static final int vd_cloud_scan_virus_detail_tj = 2131888064;
    public static final int vd_cloud_scan_virus_detail_tool = 2131888065;
    public static final int vd_cloud_scan_virus_detail_virus = 2131888066;
    public static final int vd_cloud_scan_virus_detail_wmware = 2131888067;
    public static final int vd_counterfeit_files = 2131888068;
    public static final int vd_counterfeit_package = 2131888069;
    public static final int vd_delete_scan_dialog_title = 2131888070;
    public static final int vd_detail_panel_clear_apk = 2131888071;
    /**
     * Risk level texts are numbered by name, not severity: ext_high 2131888072, high 2131888073,
     * low 2131888074, middle 2131888075; adding 2 to ext_high's handle, for example, lands on low.
     */
    public static final int vd_detail_risk_level_ext_high = 2131888072;
    public static final int vd_detail_risk_level_high = 2131888073;
    public static final int vd_detail_risk_level_low = 2131888074;
    public static final int vd_detail_risk_level_middle = 2131888075;
    public static final int vd_dialog_never_scan_button = 2131888076;
    public static final int vd_dialog_soon_scan_button = 2131888077;
    public static final int vd_dialog_stop_scan_button_left = 2131888078;
    public static final int vd_dlb_btn_go_process = 2131888079;
    public static final int vd_dlg_btn_ignore = 2131888080;
    public static final int vd_dlg_btn_risk_detail_title = 2131888082;
    public static final int vd_dlg_list_title = 2131888083;
    /**
     * vd_engine_declare, its _all form and the per-engine variants are distinct texts with their
     * own translations; selecting among them is left to whatever code reads them.
     */
    public static final int vd_engine_declare = 2131888084;
    public static final int vd_engine_declare_all = 2131888085;
    public static final int vd_engine_declare_antian = 2131888086;
    public static final int vd_engine_declare_avast = 2131888087;
    public static final int vd_engine_declare_avl = 2131888088;
    public static final int vd_engine_declare_smart_shield = 2131888089;
    public static final int vd_engine_declare_tm = 2131888090;
    /**
     * Engine names are separate strings, so a displayed engine name is localized independently of
     * the declaration texts.
     */
    public static final int vd_engine_name_antian = 2131888091;
    public static final int vd_engine_name_avast = 2131888092;
    public static final int vd_engine_name_tencent = 2131888093;
    public static final int vd_foreground_scan_notify_summary = 2131888094;
    public static final int vd_go_handle = 2131888095;
    public static final int vd_loading = 2131888096;
    public static final int vd_main_btn_scan_again = 2131888097;
    public static final int vd_main_btn_scan_complete = 2131888098;
    public static final int vd_main_btn_stop_scan = 2131888099;
    public static final int vd_more_count = 2131888100;
    public static final int vd_notification_channel_des = 2131888101;
    public static final int vd_oplus_cloud_scan_scanning = 2131888102;
    public static final int vd_oplus_cloud_scan_subtitle = 2131888103;
    public static final int vd_pref_scan_title_not_found = 2131888104;
    public static final int vd_pref_scan_title_not_found2 = 2131888105;
    public static final int vd_recommend_btn_go = 2131888106;
    public static final int vd_recommend_text_apps_description = 2131888107;
    public static final int vd_recommend_text_apps_description2 = 2131888108;
    public static final int vd_recommend_text_download_more_apps = 2131888109;
    public static final int vd_result_high_risk_subtitle_new3 = 2131888110;
    public static final int vd_result_high_risk_title = 2131888111;
    public static final int vd_risk_files = 2131888113;
    public static final int vd_risk_no_game_edition = 2131888114;
    public static final int vd_risk_no_game_edition_description = 2131888115;
    public static final int vd_risk_no_isbn = 2131888116;
    public static final int vd_risk_package = 2131888117;
    public static final int vd_risk_scan_label = 2131888118;
    public static final int vd_rist_detected_sub_title = 2131888119;
    public static final int vd_scan_record_apk_found_virus4 = 2131888120;
    public static final int vd_scan_record_apk_not_found_virus3 = 2131888121;
    public static final int vd_scan_record_clear_records = 2131888122;
    public static final int vd_scan_record_clear_records2 = 2131888123;
    public static final int vd_scan_record_clear_records_confirm_message3 = 2131888124;
    public static final int vd_scan_record_clear_succeed = 2131888125;
    public static final int vd_scan_record_just_now = 2131888126;
    public static final int vd_scan_record_scan_and_found_virus = 2131888127;
    public static final int vd_scan_record_tip_back_scan = 2131888128;
    public static final int vd_scan_record_title = 2131888129;
    public static final int vd_scan_record_type_idle_scan_v2 = 2131888130;
    public static final int vd_scan_record_type_install_check_v2 = 2131888131;
    public static final int vd_scan_record_type_update_database = 2131888132;
    /**
     * The vd_scan_record_type_ texts (idle scan, install check, database update, user scan) hold
     * 2131888130 to 2131888133; turning a record type into text needs its own table, because these
     * values follow name order.
     */
    public static final int vd_scan_record_type_user_scan = 2131888133;
    public static final int vd_scan_record_virus_database_updated = 2131888134;
    public static final int vd_scan_record_virus_database_updated_without_engine_name = 2131888135;
    public static final int vd_scanning_item = 2131888136;
    public static final int vd_text_all_virus_cleared = 2131888137;
    public static final int vd_to_handle_descrip = 2131888138;
    public static final int vd_update_failure = 2131888139;
    public static final int vd_update_success = 2131888140;
    public static final int vd_update_timeout = 2131888141;
    public static final int vd_updating_virus_lib = 2131888142;
    public static final int vd_view_content_cloud_scan_started = 2131888143;
    /**
     * The vd_view_content_ texts run from 2131888143 to 2131888148 in name order, so their numeric
     * order (cloud scan, init engine, failure, not complete, package scan, sdcard scan) need not
     * match any sequence of scan stages.
     */
    public static final int vd_view_content_init_engine = 2131888144;
    public static final int vd_view_content_init_engine_failure = 2131888145;
    public static final int vd_view_content_not_complete = 2131888146;
    public static final int vd_view_content_package_scan_started = 2131888147;
    public static final int vd_view_content_sdcard_scan_started = 2131888148;
    public static final int vd_view_progress_safe = 2131888149;
    public static final int vd_virus_detail_dialog_btn_uninstall = 2131888150;
    public static final int vd_virus_settings_allow_list_page_select_project = 2131888151;
    public static final int vd_virus_type_ad = 2131888152;
    public static final int vd_virus_type_not_official = 2131888153;
    public static final int vd_virus_type_pay = 2131888154;
    public static final int vd_virus_type_steal_account = 2131888155;
    public static final int vd_virus_type_system_flaw = 2131888156;
    public static final int vd_virus_type_tj = 2131888157;
    public static final int vd_virus_type_virus = 2131888158;
    public static final int virus_bottom_scanning = 2131888164;
    /**
     * The virus_des_ descriptions are one string per suffix, from 2131888165 (adware) through
     * 2131888178 (wm); virus_description_when_get_null, right after, is a separate handle, and
     * substituting it when no description is found is up to the caller.
     */
    public static final int virus_des_adware = 2131888165;
    public static final int virus_des_cryptor = 2131888166;
    public static final int virus_des_dropper = 2131888167;
    public static final int virus_des_exploit = 2131888168;
    public static final int virus_des_heuristic = 2131888169;
    public static final int virus_des_joke = 2131888170;
    public static final int virus_des_pup = 2131888171;
    public static final int virus_des_rk = 2131888172;
    public static final int virus_des_spyware = 2131888173;
    public static final int virus_des_suspicious = 2131888174;
    public static final int virus_des_tj = 2131888175;
    public static final int virus_des_tool = 2131888176;
    public static final int virus_des_unknown = 2131888177;
    public static final int virus_des_wm = 2131888178;
    public static final int virus_description_when_get_null = 2131888179;
    public static final int virus_detail_risk_label_string = 2131888180;
    public static final int virus_detail_risk_level_string = 2131888181;
    public static final int virus_detail_risk_name_string = 2131888182;
    public static final int virus_detail_virus_detail_string = 2131888183;
    public static final int virus_dialog_add_to_white_list = 2131888184;
    public static final int virus_scan_process = 2131888185;
    public static final int virus_settings_white_list_page_edit = 2131888186;
    public static final int virus_settings_white_list_page_remove = 2131888187;
    /**
     * virus_white_list_empty_tips is declared before virus_whilte_list but holds the larger value
     * (2131888189 versus 2131888188): handles follow the character order of names, where l
     * precedes t, not declaration order.
     */
    public static final int virus_white_list_empty_tips = 2131888189;
    public static final int virus_whilte_list = 2131888188;
    /**
     * whitelist_management ends the run at 2131888215; names with other prefixes follow the same
     * ordering rule, so renaming a string can renumber its neighbours on the next build.
     */
    public static final int whitelist_management = 2131888215;

    /**
     * Private constructor: the class only carries static constants, so no instance is created.
     */
    private R$string() {
    }
}
