/*
 * Android color resource ids as compile-time int constants, one field per color, ordered by name
 * with strictly rising values so no two fields share an id. The class holds only the ids, not the
 * colors, and has no behavior. Since the fields are constant variables, classes compiled against
 * them keep the numbers inline, so a changed value only takes effect in those classes after they
 * are recompiled.
 */
package com.oplus.phonemanager.common;

public final class R$color {
    public static final int ad_background_color = 2131099799;
    /**
     * The four animation_ring colors take consecutive ids 2131099803 to 2131099806, in step with
     * their suffixes 0 to 3.
     */
    public static final int animation_ring_color0 = 2131099803;
    public static final int animation_ring_color1 = 2131099804;
    public static final int animation_ring_color2 = 2131099805;
    public static final int animation_ring_color3 = 2131099806;
    public static final int back_dialog_banner_shadow_color = 2131099813;
    public static final int bg_card = 2131099818;
    public static final int bg_clear_progress_default = 2131099829;
    /**
     * The danger, normal and warm groups sort by spelled-out word (five, four, one, three, two),
     * so ids do not follow the number in the name: bg_color_danger_five is 2131099830,
     * bg_color_danger_one is 2131099832, and bg_color_danger_two ends the run at 2131099834.
     */
    public static final int bg_color_danger_five = 2131099830;
    public static final int bg_color_danger_four = 2131099831;
    public static final int bg_color_danger_one = 2131099832;
    public static final int bg_color_danger_three = 2131099833;
    public static final int bg_color_danger_two = 2131099834;
    public static final int bg_color_grey_white_default = 2131099835;
    public static final int bg_color_normal_five = 2131099836;
    public static final int bg_color_normal_four = 2131099837;
    public static final int bg_color_normal_one = 2131099838;
    public static final int bg_color_normal_three = 2131099839;
    public static final int bg_color_normal_two = 2131099840;
    public static final int bg_color_warm_five = 2131099841;
    public static final int bg_color_warm_four = 2131099842;
    public static final int bg_color_warm_one = 2131099843;
    public static final int bg_color_warm_three = 2131099844;
    public static final int bg_color_warm_two = 2131099845;
    public static final int bg_dark_clear_button = 2131099846;
    public static final int black = 2131099850;
    public static final int black_alpha_85 = 2131099857;
    /**
     * The black_percent entries skip values between them (2131099860, then 2131099862), so
     * neighbouring names need not have neighbouring ids.
     */
    public static final int black_percent_30 = 2131099860;
    public static final int black_percent_50 = 2131099862;
    public static final int black_percent_55 = 2131099863;
    public static final int black_percent_85 = 2131099865;
    public static final int black_percent_90 = 2131099866;
    public static final int card_color_back = 2131099883;
    public static final int card_color_no_dark_back = 2131099884;
    public static final int clear_special_listview = 2131099914;
    public static final int clear_widget_progress = 2131099928;
    public static final int color_clear_des = 2131099937;
    public static final int color_clear_size = 2131099939;
    public static final int color_clear_unit = 2131099940;
    public static final int color_content_null_bottom_diamond = 2131099941;
    public static final int color_content_null_top_diamond = 2131099942;
    public static final int color_tab_text_color_pressed = 2131099961;
    public static final int color_tab_text_color_unpressed = 2131099962;
    public static final int color_text_common_grey = 2131099963;
    public static final int color_text_ripple_bg_color = 2131099964;
    /**
     * common_C01 to common_C29 fill 29 consecutive ids, 2131099965 to 2131099993, so common_C10
     * equals common_C01 plus 9 (2131099974); the zero-padded suffix keeps name order and numeric
     * order the same, unlike the spelled-out groups above.
     */
    public static final int common_C01 = 2131099965;
    public static final int common_C02 = 2131099966;
    public static final int common_C03 = 2131099967;
    public static final int common_C04 = 2131099968;
    public static final int common_C05 = 2131099969;
    public static final int common_C06 = 2131099970;
    public static final int common_C07 = 2131099971;
    public static final int common_C08 = 2131099972;
    public static final int common_C09 = 2131099973;
    public static final int common_C10 = 2131099974;
    public static final int common_C11 = 2131099975;
    public static final int common_C12 = 2131099976;
    public static final int common_C13 = 2131099977;
    public static final int common_C14 = 2131099978;
    public static final int common_C15 = 2131099979;
    public static final int common_C16 = 2131099980;
    public static final int common_C17 = 2131099981;
    public static final int common_C18 = 2131099982;
    public static final int common_C19 = 2131099983;
    public static final int common_C20 = 2131099984;
    public static final int common_C21 = 2131099985;
    public static final int common_C22 = 2131099986;
    public static final int common_C23 = 2131099987;
    public static final int common_C24 = 2131099988;
    public static final int common_C25 = 2131099989;
    public static final int common_C26 = 2131099990;
    public static final int common_C27 = 2131099991;
    public static final int common_C28 = 2131099992;
    public static final int common_C29 = 2131099993;
    public static final int common_actionbar_tab_text_color = 2131099994;
    public static final int common_actionbar_tab_text_color_selected = 2131099995;
    public static final int common_actionbar_tab_text_color_unselected = 2131099996;
    /**
     * The thirteen common_ad entries sit in one unbroken block from 2131099997 to 2131100009.
     */
    public static final int common_ad_action_background_color = 2131099997;
    public static final int common_ad_action_nb_normal_color = 2131099998;
    public static final int common_ad_action_progress_color = 2131099999;
    public static final int common_ad_background_large_color = 2131100000;
    public static final int common_ad_background_logo_color = 2131100001;
    public static final int common_ad_btn_stroke_background_color = 2131100002;
    public static final int common_ad_btn_text_color = 2131100003;
    public static final int common_ad_close_background_color = 2131100004;
    public static final int common_ad_header_text_color = 2131100005;
    public static final int common_ad_logo_text_color = 2131100006;
    public static final int common_ad_nb_background_color = 2131100007;
    public static final int common_ad_nb_vertiser_text_color = 2131100008;
    public static final int common_ad_progress_text_color = 2131100009;
    public static final int common_alert_button_color = 2131100010;
    public static final int common_black_text_color = 2131100011;
    public static final int common_blur_cover_color = 2131100012;
    public static final int common_card_button_green = 2131100013;
    public static final int common_card_button_red = 2131100014;
    public static final int common_card_layout_background_color = 2131100015;
    public static final int common_category_divider_color = 2131100016;
    public static final int common_color_empty = 2131100017;
    public static final int common_color_tint_control_normal_color = 2131100018;
    public static final int common_color_white = 2131100019;
    /**
     * Between common_color_white (2131100019) and common_dialog_button_color (2131100021) no field
     * takes 2131100020, so the ids are not a dense range even inside the common_ block.
     */
    public static final int common_dialog_button_color = 2131100021;
    public static final int common_grey_text_color = 2131100022;
    public static final int common_gui_four_red_color = 2131100023;
    public static final int common_gui_four_red_color_gray = 2131100024;
    public static final int common_gui_threee_top_view_text_color = 2131100025;
    public static final int common_home_page_background_color = 2131100026;
    public static final int common_oppo_title_text_color = 2131100028;
    public static final int common_oppo_transparent_color = 2131100029;
    public static final int common_opt_optimized_time_textcolor = 2131100030;
    public static final int common_opt_result_view_title_textcolor = 2131100031;
    public static final int common_sdk_declare_textcolor = 2131100032;
    public static final int common_text_shadow_color = 2131100033;
    public static final int common_theme_one_green = 2131100034;
    public static final int common_theme_statusbar_background_color = 2131100035;
    public static final int common_tool_bar_bg_color = 2131100036;
    public static final int common_top_tip_green = 2131100037;
    public static final int common_top_tip_red = 2131100038;
    public static final int common_transparent_color = 2131100039;
    public static final int common_white_color = 2131100040;
    public static final int compose_widget_closed_background_color = 2131100041;
    public static final int compose_widget_sub_card_background_color = 2131100042;
    /**
     * The two slide view item background colors, the plain one at 2131101995 and the _dark one at
     * 2131101996, are separate ids; using the dark variant means naming that field, as nothing in
     * this class switches between them.
     */
    public static final int coui_button_drawable_color = 2131101314;
    public static final int coui_slide_view_item_background_color = 2131101995;
    public static final int coui_slide_view_item_background_color_dark = 2131101996;
    public static final int embedding_divider_line_color = 2131102094;
    public static final int home_ad_background_color = 2131102116;
    /**
     * icon_booting (2131102123) is a color id; the icon_booting_ names in R$drawable are different
     * ids for a different resource kind.
     */
    public static final int icon_booting = 2131102123;
    /**
     * Each of the four main_bg colors has a _night partner whose id is exactly one higher, from
     * main_bg_green_color_1 (2131102567) and its night form (2131102568) up to
     * main_bg_red_color_2_night (2131102574); as separate constants, the day or night form is
     * chosen by whoever reads them, not by this class.
     */
    public static final int main_bg_green_color_1 = 2131102567;
    public static final int main_bg_green_color_1_night = 2131102568;
    public static final int main_bg_green_color_2 = 2131102569;
    public static final int main_bg_green_color_2_night = 2131102570;
    public static final int main_bg_red_color_1 = 2131102571;
    public static final int main_bg_red_color_1_night = 2131102572;
    public static final int main_bg_red_color_2 = 2131102573;
    public static final int main_bg_red_color_2_night = 2131102574;
    /**
     * The main_circle colors run unbroken from 2131102575 to 2131102584: three numbered and two
     * paired-suffix (0_1, 1_2) green entries, then the same five for red.
     */
    public static final int main_circle_green_color0 = 2131102575;
    public static final int main_circle_green_color1 = 2131102576;
    public static final int main_circle_green_color2 = 2131102577;
    public static final int main_circle_green_color_0_1 = 2131102578;
    public static final int main_circle_green_color_1_2 = 2131102579;
    public static final int main_circle_red_color0 = 2131102580;
    public static final int main_circle_red_color1 = 2131102581;
    public static final int main_circle_red_color2 = 2131102582;
    public static final int main_circle_red_color_0_1 = 2131102583;
    public static final int main_circle_red_color_1_2 = 2131102584;
    public static final int main_text_unit_color = 2131102593;
    public static final int more_apps_text_color = 2131102761;
    public static final int notification_btn_bg_color = 2131102820;
    public static final int questionnaire_logo_color = 2131102854;
    /**
     * The nine safe_main_score entries, shades before shadows, fill 2131102860 to 2131102868, with
     * blue, orange and red each having a shade top, a shade bottom and a shadow.
     */
    public static final int safe_main_score_shade_blue_bottom = 2131102860;
    public static final int safe_main_score_shade_blue_top = 2131102861;
    public static final int safe_main_score_shade_orange_bottom = 2131102862;
    public static final int safe_main_score_shade_orange_top = 2131102863;
    public static final int safe_main_score_shade_red_bottom = 2131102864;
    public static final int safe_main_score_shade_red_top = 2131102865;
    public static final int safe_main_score_shadow_blue = 2131102866;
    public static final int safe_main_score_shadow_orange = 2131102867;
    public static final int safe_main_score_shadow_red = 2131102868;
    public static final int selector_confirm_add_to_allowlist = 2131102876;
    /**
     * splash_ad_background has its gradient end and start colors right after it, 2131102881 to
     * 2131102883, with end sorting before start by name.
     */
    public static final int splash_ad_background = 2131102881;
    public static final int splash_ad_background_gradient_end_color = 2131102882;
    public static final int splash_ad_background_gradient_start_color = 2131102883;
    public static final int storage_card_button_bg_color = 2131102885;
    public static final int storage_progress_bg_color = 2131102901;
    public static final int storage_progress_color = 2131102902;
    /**
     * text_black and its five text_black_alpha variants are consecutive, 2131102945 to 2131102950,
     * with alpha_e5 sorting after alpha_85 by name.
     */
    public static final int text_black = 2131102945;
    public static final int text_black_alpha_15 = 2131102946;
    public static final int text_black_alpha_30 = 2131102947;
    public static final int text_black_alpha_55 = 2131102948;
    public static final int text_black_alpha_85 = 2131102949;
    public static final int text_black_alpha_e5 = 2131102950;
    public static final int text_summary_grey = 2131102954;
    public static final int top_tips_background_color = 2131102964;
    public static final int vd_disabled_text_color = 2131102976;
    public static final int white = 2131102999;
    public static final int white_color_bg = 2131103000;
    /**
     * The two _no_dark white entries are 2131103003 and 2131103006, leaving gaps after
     * white_color_bg at 2131103000.
     */
    public static final int white_percent_50_no_dark = 2131103003;
    public static final int white_percent_90_no_dark = 2131103006;

    /**
     * Private so no instance exists; every member is a static constant read through the class
     * name.
     */
    private R$color() {
    }
}
