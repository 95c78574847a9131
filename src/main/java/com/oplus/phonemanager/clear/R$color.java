/*
 * Holds Android color resource ids as static final int constants, one per named color, with values
 * rising down the list. Every initializer is a literal, so each field is a compile-time constant
 * that javac copies into any class referencing it. Changing a value here therefore has no effect
 * on those classes until they are recompiled. The final class with its private constructor is
 * never instantiated, so the constants are reached only through static access.
 */
package com.oplus.phonemanager.clear;

public final class R$color {

    /**
     * appearance_statusbar_color is 2131099811, the lowest value in this class; a reference such
     * as R$color.appearance_statusbar_color compiles straight to that number.
     */
    public static final int appearance_statusbar_color = 2131099811;

    public static final int bg_clear_button = 2131099823;

    public static final int bg_clear_card = 2131099824;

    public static final int bg_clear_dialog_bottom = 2131099827;

    public static final int bg_progress_bar = 2131099849;

    /**
     * The black_alpha_04 to black_alpha_55 constants are six separate ids with consecutive values
     * 2131099851 to 2131099856; the numeric suffix is part of each name only and is not read by
     * any code here.
     */
    public static final int black_alpha_04 = 2131099851;

    public static final int black_alpha_12 = 2131099852;

    public static final int black_alpha_15 = 2131099853;

    public static final int black_alpha_20 = 2131099854;

    public static final int black_alpha_40 = 2131099855;

    public static final int black_alpha_55 = 2131099856;

    public static final int blue_title_color = 2131099867;

    /**
     * category_delete_enable_text_color and category_delete_no_enable_text_color are distinct ids
     * (2131099890 and 2131099891), so code picking between them selects one of two separate color
     * resources.
     */
    public static final int category_delete_enable_text_color = 2131099890;

    public static final int category_delete_no_enable_text_color = 2131099891;

    public static final int clear_advice_card_btn_disable_color = 2131099896;

    public static final int clear_allow_list_empty_content_color = 2131099897;

    public static final int clear_app_cache_or_data_text_disable_color = 2131099898;

    public static final int clear_black_color = 2131099899;

    public static final int clear_deep_special_label_bg = 2131099900;

    public static final int clear_deep_special_text_color = 2131099901;

    public static final int clear_detail_title_tip_text_color = 2131099902;

    public static final int clear_details_text_color = 2131099903;

    public static final int clear_engine_tip_color = 2131099904;

    /**
     * The three clear_histogram_* colors share their prefix with the clear_histogram_* dimensions
     * in R$dimen, but the two sets live in different classes and their values differ.
     */
    public static final int clear_histogram_guide_line_color = 2131099905;

    public static final int clear_histogram_pillar_gray_color = 2131099906;

    public static final int clear_histogram_pillar_green_color = 2131099907;

    public static final int clear_list_selector_color_disabled = 2131099908;

    public static final int clear_list_selector_color_normal = 2131099909;

    public static final int clear_list_selector_color_pressed = 2131099910;

    public static final int clear_normal_preference_color = 2131099912;

    public static final int clear_photo_suggest_color = 2131099913;

    /**
     * Four clear_stage_color_* ids form two start/end pairs, plain and warn; values run 2131099915
     * to 2131099918, with each end listed before its start.
     */
    public static final int clear_stage_color_end = 2131099915;

    public static final int clear_stage_color_start = 2131099916;

    public static final int clear_stage_color_warn_end = 2131099917;

    public static final int clear_stage_color_warn_start = 2131099918;

    public static final int clear_summary_color = 2131099919;

    public static final int clear_warning_color = 2131099920;

    public static final int clear_wechat_image_loading = 2131099921;

    public static final int clear_white_menu_pressed = 2131099922;

    public static final int clear_white_text_color = 2131099923;

    public static final int clear_white_translucent80_text_color = 2131099924;

    public static final int clear_white_translucent8c_text_color = 2131099925;

    public static final int clear_white_translucent99_text_color = 2131099926;

    public static final int clear_white_translucent_df_color = 2131099927;

    /**
     * cloud_top_tip_background and cloud_top_tip_frame each have a _dark counterpart with its own
     * id (2131099929/2131099930 and 2131099932/2131099933); nothing in this class links the two of
     * a pair.
     */
    public static final int cloud_top_tip_background = 2131099929;

    public static final int cloud_top_tip_background_dark = 2131099930;

    public static final int cloud_top_tip_color = 2131099931;

    public static final int cloud_top_tip_frame = 2131099932;

    public static final int cloud_top_tip_frame_dark = 2131099933;

    public static final int color_ad_link = 2131099935;

    public static final int color_clear_preference_summary = 2131099938;

    /**
     * The three color_delete_* colors share a prefix with the color_delete_view_* dimensions in
     * R$dimen; the colors sit at 2131099943 to 2131099945.
     */
    public static final int color_delete_bar_delete_icon_end_color = 2131099943;

    public static final int color_delete_view_end_color = 2131099944;

    public static final int color_delete_view_start_color = 2131099945;

    /**
     * color_navigation_item_disable_color, _normal_color and _pressed_color are consecutive ids
     * 2131099955 to 2131099957, followed directly by color_popup_navigation_mask_color.
     */
    public static final int color_navigation_item_disable_color = 2131099955;

    public static final int color_navigation_item_normal_color = 2131099956;

    public static final int color_navigation_item_pressed_color = 2131099957;

    public static final int color_popup_navigation_mask_color = 2131099958;

    public static final int common_details_text_color = 2131100020;

    public static final int common_line_color = 2131100027;

    public static final int coui_slideview_backcolor = 2131101997;

    /**
     * home_page_background_color has separate _normal and _warn ids, so three distinct colors sit
     * under this prefix.
     */
    public static final int home_page_background_color = 2131102117;

    public static final int home_page_background_normal_color = 2131102118;

    public static final int home_page_background_warn_color = 2131102119;

    public static final int lock_color_transparent = 2131102131;

    public static final int oppo_clear_trash_clean_tip_care_color = 2131102827;

    public static final int oppo_clear_trash_clean_tip_igore_color = 2131102828;

    public static final int oppo_clear_trash_tip_careful_color = 2131102829;

    public static final int oppo_custom_result_view_summary_textcolor = 2131102830;

    public static final int oppo_custom_result_view_textcolor = 2131102831;

    public static final int oppo_title_text_color = 2131102832;

    public static final int oppo_transparent_color = 2131102833;

    public static final int oppo_white_color = 2131102834;

    public static final int opt_result_entirely_transparent_white = 2131102835;

    public static final int page_indicator_dot_color_in_dark_bg = 2131102836;

    public static final int page_indicator_trace_dot_color_in_dark_bg = 2131102837;

    public static final int shadow_view_color = 2131102879;

    public static final int small_text_color = 2131102880;

    /**
     * Fifteen storage_category_* ids run consecutively from 2131102886 to 2131102900, one per
     * name.
     */
    public static final int storage_category_apk = 2131102886;

    public static final int storage_category_app = 2131102887;

    public static final int storage_category_archive = 2131102888;

    public static final int storage_category_audio = 2131102889;

    public static final int storage_category_default = 2131102890;

    public static final int storage_category_doc = 2131102891;

    public static final int storage_category_image = 2131102892;

    public static final int storage_category_other = 2131102893;

    public static final int storage_category_other_files = 2131102894;

    public static final int storage_category_other_system = 2131102895;

    public static final int storage_category_other_user_data = 2131102896;

    public static final int storage_category_system = 2131102897;

    public static final int storage_category_trash = 2131102898;

    public static final int storage_category_used = 2131102899;

    public static final int storage_category_video = 2131102900;

    public static final int summary_activity_single_item = 2131102903;

    public static final int text_shadow_color = 2131102953;

    public static final int transparent = 2131102965;

    public static final int uninstall_panel_bg = 2131102966;

    public static final int uninstall_panel_bg_dark_mode = 2131102967;

    public static final int vd_scan_samll_text_color = 2131102990;

    public static final int wechat_img_cover = 2131102997;

    public static final int wechat_scan_size_unit = 2131102998;

    /**
     * The private constructor keeps the class from being instantiated; together with final, it
     * leaves static access as the way to use the constants.
     */
    private R$color() {
    }
}
