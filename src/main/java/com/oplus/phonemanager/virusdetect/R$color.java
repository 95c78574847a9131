/*
 * Holds int handles for color resources; code resolves each to an actual ARGB value through the
 * Android resource system, where the current configuration and theme choose the variant.
 */
package com.oplus.phonemanager.virusdetect;

/**
 * Every field is a compile-time constant, so Java copies its value into each class that reads it;
 * changing a number here without recompiling those classes leaves them using the old handle.
 */
public final class R$color {
    /**
     * A handle is not a color: both are plain ints, so passing one where a resolved color is
     * expected compiles and then draws the wrong color.
     */
    public static final int color_app_store_icon_fill_color = 2131099936;
    public static final int safe_main_score_shade_blue_top = 2131102861;
    public static final int safe_main_score_shade_red_bottom = 2131102864;
    public static final int transparent = 2131102965;
    public static final int vd_allow_list_empty_content_color = 2131102968;
    public static final int vd_background_color_normal = 2131102969;
    public static final int vd_background_color_pressed = 2131102970;
    public static final int vd_black_percent_54 = 2131102971;
    public static final int vd_black_percent_90 = 2131102972;
    public static final int vd_dark_text_color = 2131102973;
    public static final int vd_declare_text_color = 2131102974;
    public static final int vd_detail_dialog_title_color = 2131102975;
    public static final int vd_disabled_text_color = 2131102976;
    public static final int vd_list_item_subtitle_color = 2131102977;
    public static final int vd_list_item_title_color = 2131102978;
    public static final int vd_main_unit_color = 2131102979;
    public static final int vd_operate_button_drawable_color = 2131102980;
    public static final int vd_percent_text_color = 2131102981;
    public static final int vd_result_text_risk_color = 2131102982;
    public static final int vd_result_text_safe_color = 2131102983;
    public static final int vd_result_title_risk_count_color = 2131102984;
    public static final int vd_result_title_safe_color = 2131102985;
    /**
     * The three round colors have consecutive values (2131102986, 2131102987, 2131102988), but
     * that adjacency is no contract; fetch each by its own field rather than by adding an index to
     * vd_round_color0.
     */
    public static final int vd_round_color0 = 2131102986;
    public static final int vd_round_color1 = 2131102987;
    public static final int vd_round_color2 = 2131102988;
    public static final int vd_scan_list_item_summary_init_color = 2131102989;
    public static final int vd_scan_samll_text_color = 2131102990;
    public static final int vd_score_text_color = 2131102991;
    public static final int vd_split_line_color = 2131102992;
    public static final int vd_text_shadow_color = 2131102993;
    public static final int vd_tip_text_color = 2131102994;
    public static final int vd_title_text_color = 2131102995;
    public static final int vd_virus_flag_text_color = 2131102996;

    private R$color() {
    }
}
