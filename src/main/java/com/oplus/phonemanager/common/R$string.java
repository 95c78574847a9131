/*
 * Maps names to fixed int values in the shape of an Android R class for string resources, so
 * callers can pass a named number to a resource lookup instead of a raw literal. All fields are
 * public static final int and there is no instance state. Fields come in two kinds side by side:
 * those with a value on the declaration line are compile-time constants that javac copies into
 * every class that reads them, while blank ones get their single value in the static initializer
 * when this class is first initialized. The only constructor is private.
 */
package com.oplus.phonemanager.common;

/**
 * Declared final and given only a private constructor, so it cannot be subclassed or instantiated
 * from outside and is used purely through its static fields.
 */
public final class R$string {
    /**
     * A field declared with its value in place is a constant variable under Java rules: other
     * classes compile the literal 2131886110 into their own bytecode, so editing it here reaches a
     * caller only once that caller is recompiled. Such fields may also serve as switch case
     * labels.
     */
    public static final int ad_app_install_complete_toast = 2131886110;
    public static final int ad_clean = 2131886111;
    public static final int ad_done = 2131886112;
    public static final int ad_download_failed = 2131886113;
    public static final int ad_download_url = 2131886114;
    public static final int ad_downloading = 2131886115;
    public static final int ad_install = 2131886116;
    public static final int ad_install_pending = 2131886117;
    public static final int ad_installing = 2131886118;
    public static final int ad_more_secure_apps = 2131886119;
    public static final int ad_open = 2131886120;
    public static final int ad_pause = 2131886121;
    /**
     * Values are not contiguous: after 2131886122 here the next value is 2131886128, so 2131886123
     * through 2131886127 belong to no field of this class, and stepping from one id to another by
     * adding offsets lands on numbers no field holds.
     */
    public static final int ad_quick_clean = 2131886122;
    public static final int ad_recommend_app_version = 2131886128;
    public static final int ad_recommend_apps = 2131886129;
    public static final int ad_recommend_btn_text = 2131886130;
    public static final int ad_recommend_btn_text_new = 2131886131;
    public static final int ad_recommend_list_title = 2131886132;
    public static final int ad_resume = 2131886133;
    /**
     * Declared without an initializer, this is a blank final that the static block below must
     * assign exactly once; it gets 2131886134, one above ad_resume's 2131886133. Because it is not
     * a constant variable, callers read it from this class at run time rather than inlining it,
     * and it cannot be used as a switch case label.
     */
    public static final int ad_user_service_update_enter;
    public static final int ad_user_service_update_msg;
    public static final int ad_user_service_update_title;
    public static final int ad_user_statement_update_tip;
    /**
     * Names are in alphabetical order and values rise with them; from 2131886138 here the next
     * field, add_card_to_desktop, jumps to 2131886140.
     */
    public static final int ad_wifi_offline_toast = 2131886138;
    public static final int add_card_to_desktop = 2131886140;
    /**
     * This blank field and the next receive 2131886141 and 2131886142 in the static block, filling
     * the space between add_card_to_desktop at 2131886140 and
     * add_system_acceleration_shortcut_to_desktop at 2131886144; 2131886143 is left without a
     * field.
     */
    public static final int add_launcher_short_cut_des;
    public static final int add_shortcut_fail;
    public static final int add_system_acceleration_shortcut_to_desktop = 2131886144;
    public static final int agree_to_user_instructions = 2131886161;
    public static final int ai_voice_detect_title = 2131886185;
    /**
     * The three app_install fields get 2131886225, 2131886226 and 2131886228 in the static block,
     * so even these neighbours skip 2131886227. Blank fields are declared in the same order as
     * their assignments below, which keeps the two lists easy to match when adding or removing
     * one.
     */
    public static final int app_install_again_button;
    public static final int app_install_failed_title;
    public static final int app_install_progress_title;
    public static final int app_platform_permission_code = 2131886237;
    public static final int base_func;
    public static final int bt_system_opt_boost;
    /**
     * Its value 2131886294 is one more than bt_system_opt_boost's 2131886293, yet this one is
     * inlined and that one is read at run time, so the kind of field cannot be told from its
     * number, only from whether the declaration carries a value.
     */
    public static final int bt_system_opt_boosting = 2131886294;
    public static final int card_add_des = 2131886320;
    public static final int card_add_success_notice;
    public static final int card_add_title;
    public static final int card_clear_advice_des = 2131886325;
    public static final int card_clear_boost_compose_added = 2131886326;
    public static final int card_clear_boost_widget_permission_desc = 2131886327;
    public static final int card_clear_boost_widget_permission_open;
    public static final int card_clear_deep_des = 2131886329;
    public static final int card_clear_scan_des = 2131886330;
    public static final int card_clear_status_clean = 2131886331;
    public static final int card_download_from_shop_summary;
    public static final int card_download_from_shop_title;
    public static final int card_name_clear_boost;
    public static final int card_storage_clear;
    public static final int card_supercomputing_platform_title;
    public static final int card_supercomputing_platform_title_new;
    public static final int card_supercomputing_platform_title_united;
    public static final int card_title_advice_size = 2131886364;
    public static final int card_title_ram = 2131886365;
    public static final int check_privacy_exit_string;
    public static final int check_privacy_link_string;
    public static final int check_privacy_link_string_v2;
    public static final int check_statements_v6_detail = 2131886381;
    public static final int check_statements_v7_detail;
    public static final int check_statements_warning_v4_v2;
    public static final int check_statements_warning_v7;
    public static final int clean_booting_quick;
    public static final int clean_booting_text;
    public static final int clear_apk;
    public static final int clear_apk_item_detail_create_time;
    public static final int clear_apk_item_detail_name;
    public static final int clear_apk_item_detail_path;
    public static final int clear_apk_item_detail_size;
    public static final int clear_application;
    public static final int clear_file_dialog_title_detail;
    public static final int clear_os_uninstall_frequency;
    public static final int clear_os_uninstall_last_time_day_used_this_app_today;
    public static final int clear_os_uninstall_last_time_day_used_this_app_yesterday;
    public static final int clear_os_uninstall_last_time_year_used_this_app_half_year;
    public static final int clear_system_opt_boost;
    public static final int clear_system_opt_boost_summary = 2131886667;
    /**
     * From clear_system_opt_boost_summary at 2131886667 the values jump to 2131886740 here,
     * another wide stretch with no field in this class.
     */
    public static final int color_support_value = 2131886740;
    public static final int common_add;
    public static final int common_after_close_cleanable_missed = 2131886743;
    public static final int common_after_close_protection_reduce_ability = 2131886744;
    public static final int common_all_select;
    public static final int common_all_select_cancel;
    public static final int common_allow;
    public static final int common_allow_update_by_wifi_and_phone;
    public static final int common_already_open_virus_data_auto_update = 2131886749;
    public static final int common_app_cannot_use_on_device;
    public static final int common_auto_clean = 2131886751;
    public static final int common_basic_function = 2131886752;
    public static final int common_card_cancel;
    public static final int common_card_clean;
    public static final int common_card_go_to;
    public static final int common_check_grayproduct_permission;
    public static final int common_check_permission_msg;
    public static final int common_check_permission_msg_v5;
    public static final int common_check_permission_title;
    public static final int common_clean_rules_auto_update = 2131886760;
    public static final int common_deleting;
    public static final int common_dialog_sure;
    public static final int common_disagree;
    public static final int common_empty_content;
    public static final int common_goto_view;
    public static final int common_has_allow;
    public static final int common_ignore;
    public static final int common_increase_success_rate;
    /**
     * The common_ group mixes both kinds closely: common_increase_success_rate is set to
     * 2131886768 in the static block, this inline field holds 2131886769, and common_loading gets
     * 2131886770 in the static block again.
     */
    public static final int common_is_cleaning = 2131886769;
    public static final int common_loading;
    public static final int common_menu_done = 2131886771;
    public static final int common_no_virus_data_auto_update = 2131886772;
    public static final int common_open_virus_date_auto_update = 2131886773;
    public static final int common_permission_app_usage_content;
    public static final int common_permission_app_usage_title;
    public static final int common_permission_setting;
    public static final int common_phone_service = 2131886777;
    public static final int common_phone_service_info_v2 = 2131886778;
    public static final int common_phone_service_info_v5 = 2131886779;
    public static final int common_privacy = 2131886780;
    public static final int common_psw_delete;
    public static final int common_psw_refuse;
    public static final int common_recommend_category_title;
    public static final int common_recommend_summery_clean = 2131886784;
    public static final int common_recommend_summery_one_key_opt = 2131886785;
    public static final int common_recommend_summery_vr = 2131886786;
    public static final int common_recommend_title_clean;
    public static final int common_recommend_title_one_key_opt;
    public static final int common_recommend_title_vr;
    public static final int common_saved_to;
    public static final int common_saved_to_oobe = 2131886791;
    public static final int common_scan_record_title = 2131886792;
    public static final int common_silent_notification_channel_des;
    public static final int common_sorting = 2131886794;
    public static final int common_statement_update_msg;
    public static final int common_statement_update_title;
    public static final int common_still_use_basic_function;
    public static final int common_tablet_user_statement_first_description = 2131886798;
    public static final int common_tablet_user_statement_first_description_export = 2131886799;
    public static final int common_tablet_user_statement_second_description_v3_v1;
    public static final int common_tablet_user_statement_second_description_v4;
    public static final int common_un_allow = 2131886803;
    public static final int common_under_wlan_update_latest_protect = 2131886804;
    public static final int common_use_basic_function_msg2;
    public static final int common_use_basic_function_msg_v4;
    public static final int common_use_basic_function_title;
    public static final int common_user_statement = 2131886809;
    public static final int common_virus_data_auto_update = 2131886810;
    public static final int common_whether_open_auto_update_virus_data = 2131886811;
    public static final int data_warning = 2131886869;
    public static final int des_common_ad_close = 2131886882;
    public static final int des_common_landing_info = 2131886883;
    public static final int dialog_app_forbidden_detail;
    public static final int dialog_app_forbidden_title;
    public static final int done = 2131886990;
    /**
     * done, download_failed and downloading hold 2131886990, 2131886991 and 2131886993, so
     * 2131886992 has no field here.
     */
    public static final int download_failed = 2131886991;
    public static final int downloading = 2131886993;
    public static final int feature_has_add_common_toast;
    public static final int grayproduct_single_yesterday;
    public static final int identical_cards_added_unable_to_add_further;
    /**
     * Fields with similar names are separate entries with separate values: install is 2131887130
     * while ad_install is 2131886116, and the same holds for install_pending, installing and
     * resume against their ad_ forms, so swapping one name for the other points a caller at a
     * different entry.
     */
    public static final int install = 2131887130;
    public static final int install_pending = 2131887131;
    public static final int installing = 2131887132;
    public static final int keywords_search_clean_trash = 2131887139;
    public static final int keywords_search_phone_manager = 2131887140;
    public static final int keywords_search_virus = 2131887141;
    public static final int main_entry_title_system_acceleration;
    public static final int main_scan_add_clean_shortcut = 2131887248;
    public static final int main_scan_add_system_acceleration_short_cut = 2131887249;
    public static final int main_scan_add_system_acceleration_short_cut_describe = 2131887250;
    public static final int main_scan_close_system_acceleration_short_cut_status = 2131887275;
    public static final int main_scan_open_system_acceleration_short_cut_status = 2131887312;
    public static final int main_scan_support_clean_garbage = 2131887356;
    public static final int main_scan_system_acceleration_status = 2131887357;
    public static final int main_state_good = 2131887375;
    public static final int not_withdraw_yet = 2131887489;
    public static final int notification_advice_clear_in_time_new;
    public static final int notification_battery_group_content_1_new = 2131887493;
    public static final int notification_battery_group_title_1_new = 2131887496;
    public static final int notification_boost_group_content_1_new;
    public static final int notification_boost_group_title_1_new;
    public static final int notification_boost_group_title_2;
    public static final int notification_button_boost;
    public static final int notification_button_see = 2131887508;
    /**
     * The six notification_no_clear_days fields are assigned odd numbers only, 2131887521 through
     * 2131887531 in steps of two, with the even numbers between them left without a field.
     */
    public static final int notification_no_clear_days_group_content_1_new;
    public static final int notification_no_clear_days_group_content_2_new;
    public static final int notification_no_clear_days_group_content_3_new;
    public static final int notification_no_clear_days_group_title_1_new;
    public static final int notification_no_clear_days_group_title_2_new;
    public static final int notification_no_clear_days_group_title_3_new;
    public static final int notification_on_dialog_content;
    public static final int notification_on_dialog_title;
    public static final int notification_on_tips_open;
    public static final int notification_on_tips_title;
    public static final int notification_summery_clear;
    public static final int notification_title_clear;
    public static final int notification_title_deep_clear;
    public static final int notification_title_opt;
    public static final int notification_title_pay;
    public static final int notification_trash_group_content_2_new;
    public static final int notification_trash_group_content_3_new;
    public static final int notification_trash_group_title_2_new;
    public static final int notification_trash_group_title_3_new;
    public static final int notification_virus_group_content_3_new;
    public static final int notification_virus_group_title_3_new;
    public static final int notification_with_emoji_at_begin;
    public static final int notification_with_emoji_at_end;
    public static final int notify_clear_subtitle = 2131887568;
    public static final int notify_clear_title = 2131887569;
    public static final int open = 2131887572;
    public static final int optimize_card_finish = 2131887595;
    public static final int optimize_card_memory_released = 2131887597;
    public static final int osdk_security_code = 2131887609;
    public static final int permission_key = 2131887621;
    public static final int phonemanager_protecting = 2131887635;
    public static final int realme_third_party_info;
    public static final int recommend_card_title_clear_boost_compose_widget;
    public static final int recommend_summary_clear_boost_compose_widget;
    /**
     * Gets 2131887695 in the static block, far from ad_resume at 2131886133; the two names do not
     * share a value.
     */
    public static final int resume;
    public static final int sd_avl_permission = 2131887742;
    public static final int secure_safe_desktop_str_title;
    public static final int secure_safe_str_title;
    public static final int security_notification_channel_des;
    public static final int self_package = 2131887759;
    public static final int setting_about_app_popup_window_copy = 2131887795;
    public static final int setting_about_app_popup_window_copy_toast = 2131887796;
    public static final int setting_card_add = 2131887797;
    public static final int setting_icon_add = 2131887798;
    public static final int setting_shortcut_add = 2131887801;
    public static final int settings_ad_npr_description = 2131887802;
    public static final int settings_ad_npr_title = 2131887803;
    public static final int settings_add_clean_card = 2131887808;
    public static final int settings_add_clean_shortcut = 2131887809;
    public static final int settings_add_phone_manager_shortcut = 2131887810;
    public static final int settings_collect_personal_info_show_list = 2131887867;
    public static final int settings_notif_entity = 2131887871;
    public static final int settings_other_platform_check = 2131887875;
    public static final int settings_personal_info_privacy_policy = 2131887876;
    public static final int settings_personalized_service_personal_info_privacy_policy;
    public static final int settings_privacy_policy = 2131887879;
    public static final int settings_search_guard = 2131887880;
    public static final int settings_search_kill_virus = 2131887881;
    public static final int settings_search_path_pwd_and_security = 2131887882;
    public static final int settings_search_system_manager = 2131887883;
    public static final int settings_third_party_info_sharging_list;
    public static final int settings_user_agreement;
    public static final int shortcut_add_success_notice;
    public static final int shortcut_add_title = 2131887891;
    public static final int statements_confirm_ok;
    public static final int statment_app_recommend = 2131887902;
    public static final int storage_card_detail;
    public static final int system_acceleration_booting_text;
    public static final int system_opt_app_memory_opted = 2131887920;
    public static final int system_opt_further_deep_clean = 2131887921;
    public static final int system_opt_memory_opted = 2131887922;
    public static final int system_opt_memory_opted_title = 2131887923;
    public static final int system_opt_recommend_summary;
    public static final int system_opt_recommend_summary_clean = 2131887926;
    public static final int system_opt_recommend_summary_risk;
    public static final int system_opt_running_app = 2131887928;
    public static final int tablet_privacy = 2131887932;
    public static final int text_beta = 2131887935;
    public static final int this_shortcut_has_been_added_unable_to_add_further = 2131887959;
    public static final int toolbox_app_optimize_summary = 2131887970;
    public static final int toolbox_photo_optimize_summary = 2131888010;
    public static final int toolbox_smooth_optimize_title = 2131888011;
    public static final int toolbox_video_optimize_summary = 2131888012;
    public static final int use_base_func = 2131888027;
    public static final int user_statement_first_description = 2131888029;
    /**
     * Blank field set to 2131888030 below, sitting between the inline
     * user_statement_first_description at 2131888029 and
     * user_statement_first_description_export_gdpr at 2131888031.
     */
    public static final int user_statement_first_description_export;
    public static final int user_statement_first_description_export_gdpr = 2131888031;
    public static final int user_statement_first_description_export_v1_v2 = 2131888032;
    public static final int user_statement_first_description_v3;
    public static final int user_statement_first_description_v3_v2;
    public static final int user_statement_first_description_v4 = 2131888035;
    public static final int user_statement_second_description = 2131888036;
    public static final int user_statement_second_description_v3_v1;
    public static final int user_statement_second_description_v4;
    public static final int vd_dlg_btn_know;
    public static final int vd_risk_booting_quick;
    public static final int version_name = 2131888159;
    public static final int welcome;
    public static final int widget_added_assignment;
    public static final int widget_not_added_assignment = 2131888217;
    public static final int withdraw_and_exit = 2131888227;
    public static final int withdraw_personal_privacy_protocal_v1 = 2131888228;
    /**
     * At 2131888229 this is the largest value in the class, and the smallest is
     * ad_app_install_complete_toast at 2131886110; many numbers inside that span have no field, so
     * a range test on those two bounds does not prove a value is one of these fields.
     */
    public static final int withdraw_privacy_protocal_agree = 2131888229;

    static {
        // This block runs once, when the class is initialized; the first run-time read of any
        // blank field such as this one triggers it, while reading only inline constants from other
        // classes does not, since their values were copied at compile time. Each line gives one
        // blank final its sole value, so dropping an assignment or adding a second one for the
        // same field fails to compile.
        ad_user_service_update_enter = 2131886134;
        ad_user_service_update_msg = 2131886135;
        ad_user_service_update_title = 2131886136;
        ad_user_statement_update_tip = 2131886137;
        add_launcher_short_cut_des = 2131886141;
        add_shortcut_fail = 2131886142;
        app_install_again_button = 2131886225;
        app_install_failed_title = 2131886226;
        app_install_progress_title = 2131886228;
        base_func = 2131886277;
        bt_system_opt_boost = 2131886293;
        card_add_success_notice = 2131886321;
        card_add_title = 2131886322;
        card_clear_boost_widget_permission_open = 2131886328;
        card_download_from_shop_summary = 2131886332;
        card_download_from_shop_title = 2131886333;
        card_name_clear_boost = 2131886334;
        card_storage_clear = 2131886353;
        card_supercomputing_platform_title = 2131886361;
        card_supercomputing_platform_title_new = 2131886362;
        card_supercomputing_platform_title_united = 2131886363;
        check_privacy_exit_string = 2131886378;
        check_privacy_link_string = 2131886379;
        check_privacy_link_string_v2 = 2131886380;
        check_statements_v7_detail = 2131886382;
        check_statements_warning_v4_v2 = 2131886383;
        check_statements_warning_v7 = 2131886384;
        clean_booting_quick = 2131886388;
        clean_booting_text = 2131886389;
        clear_apk = 2131886412;
        clear_apk_item_detail_create_time = 2131886416;
        clear_apk_item_detail_name = 2131886417;
        clear_apk_item_detail_path = 2131886418;
        clear_apk_item_detail_size = 2131886419;
        clear_application = 2131886440;
        clear_file_dialog_title_detail = 2131886481;
        clear_os_uninstall_frequency = 2131886559;
        clear_os_uninstall_last_time_day_used_this_app_today = 2131886560;
        clear_os_uninstall_last_time_day_used_this_app_yesterday = 2131886561;
        clear_os_uninstall_last_time_year_used_this_app_half_year = 2131886562;
        clear_system_opt_boost = 2131886666;
        common_add = 2131886742;
        common_all_select = 2131886745;
        common_all_select_cancel = 2131886746;
        common_allow = 2131886747;
        common_allow_update_by_wifi_and_phone = 2131886748;
        common_app_cannot_use_on_device = 2131886750;
        common_card_cancel = 2131886753;
        common_card_clean = 2131886754;
        common_card_go_to = 2131886755;
        common_check_grayproduct_permission = 2131886756;
        common_check_permission_msg = 2131886757;
        common_check_permission_msg_v5 = 2131886758;
        common_check_permission_title = 2131886759;
        common_deleting = 2131886761;
        common_dialog_sure = 2131886762;
        common_disagree = 2131886763;
        common_empty_content = 2131886764;
        common_goto_view = 2131886765;
        common_has_allow = 2131886766;
        common_ignore = 2131886767;
        common_increase_success_rate = 2131886768;
        common_loading = 2131886770;
        common_permission_app_usage_content = 2131886774;
        common_permission_app_usage_title = 2131886775;
        common_permission_setting = 2131886776;
        common_psw_delete = 2131886781;
        common_psw_refuse = 2131886782;
        common_recommend_category_title = 2131886783;
        common_recommend_title_clean = 2131886787;
        common_recommend_title_one_key_opt = 2131886788;
        common_recommend_title_vr = 2131886789;
        common_saved_to = 2131886790;
        common_silent_notification_channel_des = 2131886793;
        common_statement_update_msg = 2131886795;
        common_statement_update_title = 2131886796;
        common_still_use_basic_function = 2131886797;
        common_tablet_user_statement_second_description_v3_v1 = 2131886800;
        common_tablet_user_statement_second_description_v4 = 2131886801;
        common_use_basic_function_msg2 = 2131886806;
        common_use_basic_function_msg_v4 = 2131886807;
        common_use_basic_function_title = 2131886808;
        dialog_app_forbidden_detail = 2131886975;
        dialog_app_forbidden_title = 2131886976;
        feature_has_add_common_toast = 2131887030;
        grayproduct_single_yesterday = 2131887114;
        identical_cards_added_unable_to_add_further = 2131887129;
        main_entry_title_system_acceleration = 2131887234;
        notification_advice_clear_in_time_new = 2131887491;
        notification_boost_group_content_1_new = 2131887499;
        notification_boost_group_title_1_new = 2131887503;
        notification_boost_group_title_2 = 2131887504;
        notification_button_boost = 2131887507;
        notification_no_clear_days_group_content_1_new = 2131887521;
        notification_no_clear_days_group_content_2_new = 2131887523;
        notification_no_clear_days_group_content_3_new = 2131887525;
        notification_no_clear_days_group_title_1_new = 2131887527;
        notification_no_clear_days_group_title_2_new = 2131887529;
        notification_no_clear_days_group_title_3_new = 2131887531;
        notification_on_dialog_content = 2131887532;
        notification_on_dialog_title = 2131887533;
        notification_on_tips_open = 2131887534;
        notification_on_tips_title = 2131887535;
        notification_summery_clear = 2131887538;
        notification_title_clear = 2131887542;
        notification_title_deep_clear = 2131887543;
        notification_title_opt = 2131887544;
        notification_title_pay = 2131887545;
        notification_trash_group_content_2_new = 2131887548;
        notification_trash_group_content_3_new = 2131887550;
        notification_trash_group_title_2_new = 2131887553;
        notification_trash_group_title_3_new = 2131887555;
        notification_virus_group_content_3_new = 2131887560;
        notification_virus_group_title_3_new = 2131887564;
        notification_with_emoji_at_begin = 2131887566;
        notification_with_emoji_at_end = 2131887567;
        realme_third_party_info = 2131887684;
        recommend_card_title_clear_boost_compose_widget = 2131887685;
        recommend_summary_clear_boost_compose_widget = 2131887686;
        resume = 2131887695;
        secure_safe_desktop_str_title = 2131887753;
        secure_safe_str_title = 2131887754;
        security_notification_channel_des = 2131887757;
        settings_personalized_service_personal_info_privacy_policy = 2131887877;
        settings_third_party_info_sharging_list = 2131887884;
        settings_user_agreement = 2131887887;
        shortcut_add_success_notice = 2131887890;
        statements_confirm_ok = 2131887901;
        storage_card_detail = 2131887905;
        system_acceleration_booting_text = 2131887918;
        system_opt_recommend_summary = 2131887925;
        system_opt_recommend_summary_risk = 2131887927;
        user_statement_first_description_export = 2131888030;
        user_statement_first_description_v3 = 2131888033;
        user_statement_first_description_v3_v2 = 2131888034;
        user_statement_second_description_v3_v1 = 2131888037;
        user_statement_second_description_v4 = 2131888038;
        vd_dlg_btn_know = 2131888081;
        vd_risk_booting_quick = 2131888112;
        welcome = 2131888214;
        // Assigns 2131888216, one below the inline widget_not_added_assignment at 2131888217; this
        // is the last assignment, and once the block finishes every blank field holds its final
        // number.
        widget_added_assignment = 2131888216;
    }

    /**
     * Empty and private: every member is static, so no instance is needed, and this keeps code
     * outside the class from creating one.
     */
    private R$string() {
    }
}
