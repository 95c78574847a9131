/*
 * Gives each name a fixed int constant, so code writes R$layout.loading_layout rather than
 * 2131493343. All fields are compile-time constants, so a reader has the value copied in when it
 * is compiled and sees a change here only after recompiling. Names are in character order and
 * values rise with them, from 2131492911 to 2131493512. That range overlaps none of the other
 * constant classes in this package, and the private constructor leaves static access as the only
 * use.
 */
package com.oplus.phonemanager.common;

public final class R$layout {
    /**
     * activity_fullscreen_mask and activity_fullscreen_mask_opaque take the adjacent values
     * 2131492911 and 2131492912.
     */
    public static final int activity_fullscreen_mask = 2131492911;
    public static final int activity_fullscreen_mask_opaque = 2131492912;
    public static final int activity_settings_privacy = 2131492917;
    public static final int ad_clean_complete = 2131492930;
    public static final int ad_large_view = 2131492931;
    public static final int ad_layout = 2131492932;
    public static final int ad_layout_padding = 2131492933;
    public static final int ad_layout_white_bg_padding = 2131492934;
    public static final int ad_layout_with_padding = 2131492935;
    public static final int ad_native_banner_old_view = 2131492936;
    public static final int ad_native_banner_view = 2131492937;
    public static final int ad_native_banner_view_domestic = 2131492938;
    /**
     * The same name can live in two classes: ad_recommend is 2131296339 in R$id and 2131492939
     * here, so the class qualifier decides which value is read.
     */
    public static final int ad_recommend = 2131492939;
    public static final int ad_recommend_dialog = 2131492940;
    public static final int ad_recommend_item = 2131492941;
    public static final int ad_single_app = 2131492942;
    public static final int ad_small_view = 2131492943;
    public static final int ad_template_preference = 2131492944;
    public static final int app_uninstall_alert_dialog_view = 2131492950;
    public static final int appbar_with_divider_layout = 2131492953;
    public static final int appbar_with_immersive_divider_layout = 2131492957;
    public static final int appbar_with_single_app_video_layout = 2131492958;
    public static final int appbar_with_summary_full_screen_layout = 2131492960;
    public static final int appbar_with_summary_layout = 2131492961;
    public static final int base_market_ad = 2131492964;
    /**
     * clear_card_view at 2131492992 is followed by clear_preference_fragment_layout at 2131493021,
     * a jump of 29, so adjacent names need not have adjacent values.
     */
    public static final int clear_card_view = 2131492992;
    public static final int clear_preference_fragment_layout = 2131493021;
    public static final int color_divider_preference_36dp_icon_layout = 2131493051;
    public static final int color_divider_preference_ex_icon_layout = 2131493052;
    public static final int color_divider_preference_ex_icon_layout3 = 2131493053;
    public static final int color_preference_divider_no_right_layout = 2131493054;
    public static final int commom_framelayout = 2131493055;
    public static final int common_empty_view_no_file = 2131493057;
    public static final int common_empty_view_white = 2131493058;
    public static final int common_empty_view_white_img = 2131493059;
    public static final int dialog_booting_layout = 2131493237;
    public static final int dialog_shelf_layout = 2131493238;
    public static final int divider_line_bottom_view = 2131493239;
    public static final int header_category_layout = 2131493266;
    public static final int item_cardview = 2131493286;
    public static final int item_clear_boost_compose_widget_card = 2131493289;
    public static final int item_clear_shelf_card = 2131493290;
    public static final int item_clear_widget_card = 2131493292;
    public static final int layout_apk_file_detail = 2131493307;
    public static final int layout_notification_big_content_with_end_icon = 2131493333;
    public static final int layout_notification_content_with_end_icon = 2131493334;
    /**
     * loading_layout also appears in R$id as 2131297213; R$layout.loading_layout yields
     * 2131493343.
     */
    public static final int loading_layout = 2131493343;
    public static final int loading_layout_preference = 2131493344;
    public static final int normal_statement_dialog_layout = 2131493413;
    public static final int oppo_drag_list_view_header = 2131493438;
    public static final int percent_width_preference_recyclerview = 2131493440;
    public static final int phone_manager_bottom_logo_layout = 2131493441;
    public static final int preference_app_ad = 2131493444;
    public static final int preference_children_line = 2131493448;
    public static final int statement_append_view = 2131493477;
    public static final int top_tips_card = 2131493484;
    public static final int top_tips_card_container = 2131493485;
    public static final int voice_call_nc_preference = 2131493512;

    private R$layout() {}
}
