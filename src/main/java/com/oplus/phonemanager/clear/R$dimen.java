/*
 * Holds Android dimension resource ids as static final int constants, one per name, with values
 * rising down the list. Each literal initializer makes the field a compile-time constant, so
 * referencing classes hold the number itself and only pick up an edited value after recompiling.
 * Being constant expressions, the fields can also serve as case labels in a switch. The final
 * class and private constructor allow no instances.
 */
package com.oplus.phonemanager.clear;

public final class R$dimen {

    /**
     * app_icon_size, 2131165453, is a separate id from clear_app_icon_size_in_list,
     * clear_app_icon_size_large and clear_app_icon_size_max further down.
     */
    public static final int app_icon_size = 2131165453;

    public static final int block_line_margin_check_box = 2131165468;

    public static final int category_title_padding_end = 2131165502;

    public static final int clear_action_status_bar_height = 2131165521;

    /**
     * The clear_advice_* ids run without gaps from 2131165522 to 2131165538, seventeen constants
     * in all.
     */
    public static final int clear_advice_btn_start_clean_height = 2131165522;

    public static final int clear_advice_btn_start_clean_marginTop = 2131165523;

    public static final int clear_advice_btn_start_clean_width = 2131165524;

    public static final int clear_advice_card_clean_margin_start = 2131165525;

    public static final int clear_advice_card_clean_size_unit_top_margin = 2131165526;

    public static final int clear_advice_layout_height = 2131165527;

    public static final int clear_advice_ok_anim_view_marginTop = 2131165528;

    public static final int clear_advice_ok_anim_view_size = 2131165529;

    public static final int clear_advice_scanned_layout_marginTop = 2131165530;

    public static final int clear_advice_start_clear_btn_margin_bottom = 2131165531;

    public static final int clear_advice_tv_advice_large_marginTop = 2131165532;

    public static final int clear_advice_tv_advice_size_marginTop = 2131165533;

    public static final int clear_advice_tv_advice_size_text_size = 2131165534;

    public static final int clear_advice_tv_advice_title_min_height = 2131165535;

    public static final int clear_advice_tv_ok_clear_maxWidth = 2131165536;

    public static final int clear_advice_tv_ok_clear_text_size = 2131165537;

    public static final int clear_advice_tv_scan_path_marginTop = 2131165538;

    /**
     * clear_app_checkbox_margin_end and clear_app_single_checkbox_margin_end are distinct ids,
     * 2131165539 and 2131165544, as are the clear_file_* pair at 2131165570 and 2131165571.
     */
    public static final int clear_app_checkbox_margin_end = 2131165539;

    public static final int clear_app_icon_size_in_list = 2131165540;

    public static final int clear_app_icon_size_large = 2131165541;

    public static final int clear_app_icon_size_max = 2131165542;

    public static final int clear_app_icon_text_padding_start = 2131165543;

    public static final int clear_app_single_checkbox_margin_end = 2131165544;

    /**
     * The six clear_app_uninstall_* ids span 2131165545 to 2131165550 without gaps.
     */
    public static final int clear_app_uninstall_app_icon_layout_height = 2131165545;

    public static final int clear_app_uninstall_app_info__bottom_button_top_margin = 2131165546;

    public static final int clear_app_uninstall_app_info_divider_padding_top_and_bottom = 2131165547;

    public static final int clear_app_uninstall_app_info_preference_cache_padding_top = 2131165548;

    public static final int clear_app_uninstall_app_info_preference_min_height = 2131165549;

    public static final int clear_app_uninstall_app_name_text_size = 2131165550;

    /**
     * clear_button_margin_top and clear_button_margin_top_max are two ids, 2131165553 and
     * 2131165554; the _max name alone sets no bound between the values they name.
     */
    public static final int clear_button_margin_top = 2131165553;

    public static final int clear_button_margin_top_max = 2131165554;

    public static final int clear_card_image_line_mar_left = 2131165555;

    public static final int clear_card_radius = 2131165556;

    public static final int clear_child_title_maxwidth = 2131165557;

    public static final int clear_circle_middle_margin_top = 2131165558;

    public static final int clear_circle_stroke_width = 2131165559;

    /**
     * The clear_deep_* ids run from 2131165560 to 2131165567; the titlebar divider height and
     * titlebar height are separate constants.
     */
    public static final int clear_deep_board_height = 2131165560;

    public static final int clear_deep_percentvalue_text_size = 2131165561;

    public static final int clear_deep_pref_item_summary_maxwidth = 2131165562;

    public static final int clear_deep_pref_item_title_maxwidth = 2131165563;

    public static final int clear_deep_progressbar_diameter = 2131165564;

    public static final int clear_deep_progressbar_stroke = 2131165565;

    public static final int clear_deep_titlebar_divider_height = 2131165566;

    public static final int clear_deep_titlebar_height = 2131165567;

    /**
     * clear_double_list_item_height, clear_single_list_item_height and
     * clear_three_list_item_height are distinct from the unprefixed double_list_item_height and
     * single_list_item_height near the end of the class.
     */
    public static final int clear_double_list_item_height = 2131165568;

    public static final int clear_drag_list_head_height = 2131165569;

    public static final int clear_file_checkbox_margin_end = 2131165570;

    public static final int clear_file_single_checkbox_margin_end = 2131165571;

    /**
     * clear_finish_img_cleared_margin_top (2131165573) and finish_img_cleared_margin_top
     * (2131167206) share a suffix but are different ids.
     */
    public static final int clear_finish_img_cleared_margin_top = 2131165573;

    public static final int clear_finish_topview_height = 2131165574;

    public static final int clear_hint_red_dot_margin_start = 2131165575;

    public static final int clear_hint_red_dot_size = 2131165576;

    /**
     * The clear_histogram_* dimensions at 2131165577 to 2131165579 pair by prefix with the
     * clear_histogram_* colors in R$color; the spacing and the two pillar margins are kept as
     * three ids.
     */
    public static final int clear_histogram_guide_line_spacing = 2131165577;

    public static final int clear_histogram_pillar_margin_horizontal = 2131165578;

    public static final int clear_histogram_pillar_margin_vertical = 2131165579;

    public static final int clear_image_fullscreen_height_offset = 2131165580;

    public static final int clear_image_mark_bottom_margin_fullscreen = 2131165581;

    public static final int clear_image_mark_left_margin = 2131165582;

    public static final int clear_list_foot_height = 2131165583;

    /**
     * clear_list_item_high_height and clear_list_item_normal_height are adjacent ids, 2131165584
     * and 2131165585.
     */
    public static final int clear_list_item_high_height = 2131165584;

    public static final int clear_list_item_normal_height = 2131165585;

    public static final int clear_list_size_width = 2131165586;

    public static final int clear_list_state_offset = 2131165587;

    public static final int clear_list_title_length = 2131165588;

    public static final int clear_list_view_high = 2131165589;

    public static final int clear_listview_anim_offset = 2131165590;

    public static final int clear_listview_divider_large_icon_magin = 2131165591;

    public static final int clear_main_green_high = 2131165592;

    public static final int clear_merge_card_big_height = 2131165593;

    public static final int clear_navigation_bar_height = 2131165594;

    /**
     * Four clear_ok_card_* ids and clear_ok_content_small_height run from 2131165595 to
     * 2131165599, followed by the clear_ok icon and text ids up to 2131165602.
     */
    public static final int clear_ok_card_expand_height = 2131165595;

    public static final int clear_ok_card_expand_little_height = 2131165596;

    public static final int clear_ok_card_small_height = 2131165597;

    public static final int clear_ok_card_total_height = 2131165598;

    public static final int clear_ok_content_small_height = 2131165599;

    public static final int clear_ok_icon_move_up_y = 2131165600;

    public static final int clear_ok_small_icon_size = 2131165601;

    public static final int clear_ok_text_move_up_y = 2131165602;

    /**
     * The three clear_phone_storage_* ids sit at 2131165603 to 2131165605.
     */
    public static final int clear_phone_storage_bg_move_up_y = 2131165603;

    public static final int clear_phone_storage_card_height = 2131165604;

    public static final int clear_phone_storage_content_move_height = 2131165605;

    public static final int clear_photo_grid_item_edge = 2131165606;

    public static final int clear_preference_footer_height = 2131165608;

    /**
     * clear_rain_max_speed and the clear_snow_* ids are separate keys; clear_snow_max_radius and
     * clear_snow_min_radius are two ids, and nothing here orders the values behind them.
     */
    public static final int clear_rain_max_speed = 2131165609;

    public static final int clear_recent_remind_margin_top = 2131165610;

    public static final int clear_scan_result_manual_button_width = 2131165611;

    public static final int clear_single_list_item_height = 2131165612;

    public static final int clear_slide_item_height = 2131165613;

    public static final int clear_slide_menu_width = 2131165614;

    public static final int clear_smile_end_top_margin = 2131165615;

    public static final int clear_smile_start_top_margin = 2131165616;

    public static final int clear_snow_max_radius = 2131165617;

    public static final int clear_snow_max_speed = 2131165618;

    public static final int clear_snow_min_radius = 2131165619;

    /**
     * clear_special_stage_title_width, clear_stage_min_height and clear_stage_title_width are
     * consecutive ids 2131165620 to 2131165622.
     */
    public static final int clear_special_stage_title_width = 2131165620;

    public static final int clear_stage_min_height = 2131165621;

    public static final int clear_stage_title_width = 2131165622;

    public static final int clear_storage_text_height = 2131165623;

    public static final int clear_storage_text_table_height = 2131165624;

    public static final int clear_three_list_item_height = 2131165625;

    public static final int clear_toast_y_offset = 2131165626;

    public static final int clear_tv_advice_history_marginTop = 2131165629;

    public static final int clear_tv_ok_clear_marginTop = 2131165630;

    public static final int clear_up_list_list_margintop = 2131165631;

    /**
     * The clear_video_* ids run from 2131165632 to 2131165635; clear_video_surface_Width keeps its
     * capital W, and since Java names are case-sensitive, references must use exactly that
     * spelling.
     */
    public static final int clear_video_image_round_radius = 2131165632;

    public static final int clear_video_surface_Width = 2131165633;

    public static final int clear_video_surface_height = 2131165634;

    public static final int clear_video_thumbnail_size = 2131165635;

    public static final int clear_viewpager_green_high = 2131165636;

    /**
     * The clear_wechat_* and clear_wx_* ids run from 2131165637 to 2131165641.
     */
    public static final int clear_wechat_finish_topview_height = 2131165637;

    public static final int clear_wechat_preview_header_height = 2131165638;

    public static final int clear_wechat_preview_imageview_width_height = 2131165639;

    public static final int clear_wechat_result_summary_length = 2131165640;

    public static final int clear_wx_image_view_max_height = 2131165641;

    /**
     * The color_* dimensions start at 2131165645; between color_preference_margin_left_and_right
     * at 2131165662 and color_tool_navigation_radius at 2131165666 the values skip three numbers,
     * so ids here are not contiguous.
     */
    public static final int color_alert_dialog_content_panel_padding_bottom = 2131165645;

    public static final int color_bottom_navigation_icon_size = 2131165646;

    public static final int color_bottom_navigation_item_min_width = 2131165647;

    public static final int color_bottom_tool_navigation_height = 2131165648;

    public static final int color_bottom_tool_navigation_margin = 2131165649;

    /**
     * The five color_delete_view_* ids run from 2131165650 to 2131165654.
     */
    public static final int color_delete_view_icon_margin_top = 2131165650;

    public static final int color_delete_view_margin_between_icon_and_text = 2131165651;

    public static final int color_delete_view_text_max_width = 2131165652;

    public static final int color_delete_view_text_padding_horizontal = 2131165653;

    public static final int color_delete_view_text_size = 2131165654;

    public static final int color_image_default_height = 2131165655;

    /**
     * color_navigation_item_default_text_size, color_navigation_mask_alpha and the three
     * color_navigation_text_view_* ids are consecutive, 2131165656 to 2131165660.
     */
    public static final int color_navigation_item_default_text_size = 2131165656;

    public static final int color_navigation_mask_alpha = 2131165657;

    public static final int color_navigation_text_view_margin_horizontal = 2131165658;

    public static final int color_navigation_text_view_margin_top = 2131165659;

    public static final int color_navigation_text_view_width = 2131165660;

    public static final int color_popup_tool_navigation_height = 2131165661;

    public static final int color_preference_margin_left_and_right = 2131165662;

    public static final int color_tool_navigation_radius = 2131165666;

    /**
     * The values jump from 2131165666 to 2131167195 at double_list_item_height, so the ids in this
     * class do not form one continuous range.
     */
    public static final int double_list_item_height = 2131167195;

    public static final int drag_listview_drag_height = 2131167196;

    /**
     * The finish_activity_circle_* and finish_img_* ids run from 2131167202 to 2131167208.
     */
    public static final int finish_activity_circle_height = 2131167202;

    public static final int finish_activity_circle_margin_top = 2131167203;

    public static final int finish_activity_circle_width = 2131167204;

    public static final int finish_img_center_circle_margin_top = 2131167205;

    public static final int finish_img_cleared_margin_top = 2131167206;

    public static final int finish_img_hook_icon_margin_top = 2131167207;

    public static final int finish_img_trash_icon_margin_top = 2131167208;

    /**
     * image_view_padding and image_view_size are adjacent ids, 2131167254 and 2131167255.
     */
    public static final int image_view_padding = 2131167254;

    public static final int image_view_size = 2131167255;

    public static final int list_item_icon_text_margin = 2131167276;

    /**
     * main_examination_button_min_width and main_examination_switch_button_width are two ids,
     * 2131167683 and 2131167684.
     */
    public static final int main_examination_button_min_width = 2131167683;

    public static final int main_examination_switch_button_width = 2131167684;

    public static final int oppo_clear_group_title_maxwidth = 2131168022;

    /**
     * The oppo_custom_result_view_* ids run from 2131168023 to 2131168028, directly after
     * oppo_clear_group_title_maxwidth at 2131168022.
     */
    public static final int oppo_custom_result_view_big_subsummary_textsize = 2131168023;

    public static final int oppo_custom_result_view_big_summary_textsize = 2131168024;

    public static final int oppo_custom_result_view_big_textsize = 2131168025;

    public static final int oppo_custom_result_view_footnote_textsize = 2131168026;

    public static final int oppo_custom_result_view_small_textsize = 2131168027;

    public static final int oppo_custom_result_view_text_top = 2131168028;

    /**
     * preference_headerView_height keeps its mixed case, so a reference must match it exactly.
     */
    public static final int preference_headerView_height = 2131168050;

    public static final int secure_safe_main_green_high = 2131168112;

    /**
     * The four shadow_* ids sit at 2131168123 to 2131168126, followed directly by
     * single_list_item_height.
     */
    public static final int shadow_content_rect_height = 2131168123;

    public static final int shadow_jump_size = 2131168124;

    public static final int shadow_summary_rect_width = 2131168125;

    public static final int shadow_title_rect_width = 2131168126;

    public static final int single_list_item_height = 2131168127;

    /**
     * system_clear_padding_top and title_text_size stand alone between larger gaps, at 2131168240
     * and 2131168267.
     */
    public static final int system_clear_padding_top = 2131168240;

    public static final int title_text_size = 2131168267;

    /**
     * The uninstall_* ids run consecutively from 2131168343 to 2131168348 and hold the highest
     * values in the class.
     */
    public static final int uninstall_btn_margin_bottom = 2131168343;

    public static final int uninstall_btn_min_height = 2131168344;

    public static final int uninstall_btn_min_width = 2131168345;

    public static final int uninstall_clear_less_use_size_max_width = 2131168346;

    public static final int uninstall_ic_margin_start = 2131168347;

    public static final int uninstall_menu_margin_start = 2131168348;

    /**
     * The private constructor keeps any code outside the class from making an instance; with the
     * class final, static access is the way to read the fields.
     */
    private R$dimen() {
    }
}
