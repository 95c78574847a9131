/*
 * Holds int handles from Android's shared id space, used to find views in inflated layouts with
 * findViewById and to name menu items, navigation graph entries and similar elements; the resource
 * build assigns the numbers, and callers only compare or pass them.
 */
package com.oplus.phonemanager.virusdetect;

/**
 * Fields are compile-time constants, so Java inlines them into each class that uses them; a
 * changed value reaches callers only after they are recompiled.
 */
public final class R$id {
    /**
     * An id is only a key: findViewById returns null when the searched hierarchy holds no view
     * with it, and NavController.navigate throws IllegalArgumentException when the current
     * destination knows no such action, so each id is valid only where a layout, menu or graph
     * declares it.
     */
    public static final int action_loadingFragment_toResultFragment = 2131296324;
    public static final int ad_result_after_scan = 2131296341;
    public static final int ad_result_before_scan = 2131296342;
    public static final int alertdialog_choice_icon = 2131296356;
    public static final int allow_list = 2131296364;
    public static final int allow_list_layout = 2131296365;
    public static final int app_control_card_content = 2131296418;
    public static final int app_control_card_title = 2131296419;
    public static final int app_control_jump_arrow = 2131296420;
    public static final int app_divider = 2131296421;
    public static final int app_icon = 2131296424;
    public static final int app_label = 2131296431;
    public static final int app_name = 2131296433;
    public static final int app_type = 2131296440;
    public static final int bottom_layout = 2131296493;
    public static final int bottom_menu_button = 2131296494;
    public static final int bottom_menu_view = 2131296496;
    public static final int center_barrier = 2131296559;
    public static final int checkbox = 2131296567;
    public static final int clear_records = 2131296679;
    public static final int click_show_detail_layout = 2131296701;
    public static final int common_empty_view_content = 2131296718;
    public static final int custom = 2131296795;
    public static final int customPanel = 2131296799;
    public static final int dialog_app_icon = 2131296840;
    public static final int dialog_app_name = 2131296841;
    /**
     * dialog_card_item is declared before dialog_cancel yet has the larger value (2131296845
     * versus 2131296844), because handles follow name order, not declaration order; never infer
     * numbers from field order.
     */
    public static final int dialog_card_item = 2131296845;
    public static final int dialog_cancel = 2131296844;
    public static final int dialog_risk_label = 2131296846;
    public static final int divider = 2131296857;
    public static final int divider_line_bottom_btn = 2131296861;
    public static final int edit_allowlist = 2131296886;
    public static final int empty_view = 2131296903;
    public static final int go_clear = 2131296983;
    public static final int go_system_opt = 2131296985;
    public static final int item_divider = 2131297099;
    public static final int iv_clear = 2131297122;
    public static final int iv_system_opt = 2131297156;
    /**
     * loadingFragment and loadingView differ only in suffix and hold neighbouring values
     * 2131297210 and 2131297211; using one in place of the other compiles and silently finds a
     * different element or none.
     */
    public static final int loadingFragment = 2131297210;
    public static final int loadingView = 2131297211;
    public static final int loading_animation = 2131297212;
    public static final int name_layout = 2131297326;
    /**
     * Shares its name with R$navigation.nav_graph but not its value (2131297330 versus
     * 2131689474); this one is an id, while the graph resource itself is opened with the
     * R$navigation handle.
     */
    public static final int nav_graph = 2131297330;
    public static final int nav_host_fragment_container = 2131297331;
    public static final int page_title = 2131297404;
    public static final int recommend_opt_clear = 2131297526;
    public static final int recommend_opt_content = 2131297527;
    public static final int recommend_opt_system_opt = 2131297528;
    public static final int recommend_opt_title = 2131297529;
    public static final int record_content = 2131297534;
    public static final int record_time = 2131297535;
    public static final int record_tip_icon = 2131297536;
    public static final int record_type_name = 2131297537;
    public static final int red_dot = 2131297545;
    public static final int remove_button = 2131297549;
    public static final int remove_checkbox = 2131297550;
    /**
     * scanResultFragment (2131297594) comes before scan_animation_circle_bg_backup_iv
     * (2131297595), consistent with ordering by character code, where uppercase R precedes the
     * underscore.
     */
    public static final int scanResultFragment = 2131297594;
    public static final int scan_animation_circle_bg_backup_iv = 2131297595;
    public static final int scan_animation_circle_bg_iv = 2131297596;
    public static final int scan_animation_circle_iv = 2131297597;
    public static final int scan_animation_view = 2131297599;
    public static final int scan_animation_wave_iv = 2131297602;
    public static final int summary_text2 = 2131297768;
    public static final int textView = 2131297805;
    public static final int text_layout = 2131297814;
    /**
     * Ids from every layout share this one class, so a generic name such as title or divider can
     * appear in several layouts; findViewById then returns the first match in the subtree it
     * searches.
     */
    public static final int title = 2131297832;
    public static final int title_right = 2131297843;
    public static final int total_show_detail_layout = 2131297867;
    public static final int vd_app_recommend_card = 2131297997;
    /**
     * Same name as R$drawable.vd_app_store_icon but a separate value (2131297998 versus
     * 2131232349); passing this one where an image resource is expected compiles but names no
     * image.
     */
    public static final int vd_app_store_icon = 2131297998;
    public static final int vd_clear_select_button = 2131297999;
    public static final int vd_detail_app_control = 2131298000;
    public static final int vd_detail_risk_label = 2131298001;
    public static final int vd_detail_risk_label_divider = 2131298002;
    public static final int vd_detail_risk_label_title = 2131298003;
    public static final int vd_detail_virus_allow_text = 2131298004;
    public static final int vd_detail_virus_clear_button = 2131298005;
    public static final int vd_detail_virus_detail = 2131298006;
    public static final int vd_detail_virus_level = 2131298007;
    public static final int vd_detail_virus_name = 2131298008;
    public static final int vd_download_more_apps_description = 2131298009;
    public static final int vd_download_more_apps_title = 2131298010;
    public static final int vd_goto_app_store_btn = 2131298011;
    public static final int vd_list_item_checkbox = 2131298012;
    public static final int vd_list_item_checkbox_layout = 2131298013;
    public static final int vd_main_declare = 2131298014;
    public static final int vd_main_list = 2131298015;
    public static final int vd_main_list_item_divider = 2131298016;
    public static final int vd_main_list_item_flag = 2131298017;
    public static final int vd_main_list_item_icon = 2131298018;
    public static final int vd_main_list_item_label = 2131298019;
    public static final int vd_main_list_item_recommend_title = 2131298020;
    public static final int vd_main_list_item_system_opt_flag = 2131298021;
    public static final int vd_main_list_item_system_opt_title = 2131298022;
    public static final int vd_main_list_item_title = 2131298023;
    public static final int vd_menu_first = 2131298024;
    public static final int vd_scan_holder_image = 2131298025;
    public static final int vd_scan_main_layout = 2131298026;
    public static final int vd_scan_result_layout = 2131298027;
    public static final int vd_scan_result_root = 2131298028;
    public static final int vd_scan_result_subtitle_text = 2131298029;
    public static final int vd_scan_result_title_text = 2131298030;
    public static final int vd_scanned_state_icon = 2131298031;
    public static final int vd_scanning_content = 2131298032;
    public static final int vd_scanning_percent = 2131298033;
    public static final int vd_scanning_progress = 2131298034;
    public static final int vd_white_list_lottie_animation_view = 2131298035;
    public static final int virus_dialog_list_layout = 2131298059;
    public static final int virus_top_tips_card_layout = 2131298060;
    public static final int virus_top_tips_card_view_stub = 2131298061;

    /**
     * Private constructor: the class only carries static constants, so no instance is created.
     */
    private R$id() {
    }
}
