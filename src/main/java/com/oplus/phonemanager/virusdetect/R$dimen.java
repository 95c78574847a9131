/*
 * Holds int handles for dimension resources such as margins, sizes, radii and translations; code
 * reads them through Resources, which converts the declared unit into pixels for the current
 * screen density, so one handle yields different pixel counts on different devices.
 */
package com.oplus.phonemanager.virusdetect;

/**
 * Fields are constant variables that the Java compiler inlines into callers, so a renumbered
 * handle only takes effect in classes compiled against the new value.
 */
public final class R$dimen {
    /**
     * Resources offers several reads of one handle: getDimension returns an unrounded float,
     * getDimensionPixelOffset truncates, and getDimensionPixelSize rounds while keeping any
     * nonzero size at least one pixel; use one read consistently when values are compared or
     * summed.
     */
    public static final int color_alert_dialog_content_panel_padding_bottom = 2131165645;
    public static final int dark_projection_safe_view_height = 2131167126;
    public static final int dark_projection_safe_view_width = 2131167127;
    public static final int vd_app_control_item_margin_vertical = 2131168349;
    public static final int vd_bg_translate_x = 2131168350;
    public static final int vd_bg_translate_y = 2131168351;
    public static final int vd_declare_text_size = 2131168352;
    public static final int vd_dialog_list_icon_height = 2131168353;
    public static final int vd_dialog_list_item_content_left = 2131168354;
    public static final int vd_dot_radius = 2131168355;
    public static final int vd_double_list_item_height = 2131168356;
    public static final int vd_feature_translate_x = 2131168357;
    public static final int vd_feature_translate_y = 2131168358;
    /**
     * The offset is its own resource entry and is not computed from vd_feature_translate_y in this
     * class; any combining of the two is left to whoever reads them.
     */
    public static final int vd_feature_translate_y_offset = 2131168359;
    public static final int vd_header_layout_expand_margin = 2131168360;
    public static final int vd_header_layout_margin = 2131168361;
    public static final int vd_header_layout_margin_embedding = 2131168362;
    public static final int vd_info_main_magin_left = 2131168363;
    public static final int vd_info_main_magin_top = 2131168364;
    public static final int vd_info_small_text_size = 2131168365;
    /**
     * The light-version clip view entries (circle radius, height, top margin, width) are four
     * independent handles; their pixel sizes live in the resource files, so changing a size means
     * editing the resource, not this number.
     */
    public static final int vd_light_version_clip_view_circle_radius = 2131168366;
    public static final int vd_light_version_clip_view_height = 2131168367;
    public static final int vd_light_version_clip_view_margin_top = 2131168368;
    public static final int vd_light_version_clip_view_width = 2131168369;
    public static final int vd_list_item_icon_margin_start = 2131168370;
    public static final int vd_list_item_icon_size = 2131168371;
    public static final int vd_list_item_icon_size_new = 2131168372;
    public static final int vd_main_bg_dot_margin_top = 2131168373;
    public static final int vd_main_bg_face_margin_top = 2131168374;
    public static final int vd_main_bottom_result_margin_top = 2131168375;
    public static final int vd_main_content_margin_top = 2131168376;
    public static final int vd_main_content_max_width = 2131168377;
    public static final int vd_main_declare_height = 2131168378;
    public static final int vd_main_declare_margin_bottom = 2131168379;
    public static final int vd_main_declare_margin_top = 2131168380;
    public static final int vd_main_info_text_size = 2131168381;
    public static final int vd_main_list_item_margin_left = 2131168382;
    public static final int vd_main_list_result_height = 2131168383;
    public static final int vd_main_list_result_margin_top = 2131168384;
    public static final int vd_main_list_scan_height = 2131168385;
    public static final int vd_main_progress_text_size = 2131168386;
    public static final int vd_main_sub_title_margintop = 2131168387;
    public static final int vd_main_tip_margin_top = 2131168388;
    public static final int vd_main_unit_margin_top = 2131168389;
    public static final int vd_main_unit_marginleft = 2131168390;
    public static final int vd_main_unit_text_size = 2131168391;
    public static final int vd_percent_text_margin_start = 2131168392;
    public static final int vd_percent_text_margin_top = 2131168393;
    public static final int vd_percent_text_size = 2131168394;
    public static final int vd_progress_layout_margin_top = 2131168395;
    public static final int vd_result_status_margin_top = 2131168396;
    public static final int vd_round_height = 2131168397;
    public static final int vd_round_margin_top = 2131168398;
    /**
     * vd_round_radius0, 1 and 2 hold 2131168399, 2131168400 and 2131168401; they are consecutive
     * only because entries are numbered in name order, so radius2 must not be reached by adding 2
     * to radius0.
     */
    public static final int vd_round_radius0 = 2131168399;
    public static final int vd_round_radius1 = 2131168400;
    public static final int vd_round_radius2 = 2131168401;
    public static final int vd_round_stroke_width = 2131168402;
    public static final int vd_round_width = 2131168403;
    public static final int vd_scan_anim_view_height = 2131168404;
    public static final int vd_scan_anim_view_width = 2131168405;
    public static final int vd_scan_line_translate_x = 2131168406;
    public static final int vd_scan_line_translate_y = 2131168407;
    public static final int vd_scan_line_translate_y_offset = 2131168408;
    /**
     * Handles follow name order, not screen position: vd_scan_list_item_height (2131168409) sits
     * between the scan line and scan progress entries purely alphabetically.
     */
    public static final int vd_scan_list_item_height = 2131168409;
    public static final int vd_scan_progress_view_height = 2131168410;
    public static final int vd_scan_progress_view_margin_top = 2131168411;
    public static final int vd_scan_result_layout_margin_top = 2131168412;
    public static final int vd_scan_result_layout_start = 2131168413;
    public static final int vd_scan_video_margin_top = 2131168414;
    public static final int vd_scan_video_view_height = 2131168415;
    public static final int vd_scan_video_view_size = 2131168416;
    public static final int vd_scan_video_view_width = 2131168417;
    public static final int vd_scan_view_margin_top = 2131168418;
    public static final int vd_score_text_size = 2131168419;
    public static final int vd_single_list_item_height = 2131168420;
    public static final int vd_star_translate_x = 2131168421;
    public static final int vd_star_translate_y = 2131168422;
    public static final int vd_tip_text_size = 2131168423;
    public static final int vd_title_text_size = 2131168424;
    /**
     * The values jump from 2131168424 to 2131168434 here, so the handles are not one unbroken run
     * and none can be computed from another.
     */
    public static final int virus_ad_container_margin_start = 2131168434;
    public static final int virus_detail_ripple_padding_left = 2131168435;
    public static final int virus_detail_ripple_padding_right = 2131168436;
    public static final int virus_top_height = 2131168438;

    /**
     * The private constructor keeps the class from being instantiated; only its static constants
     * are meant to be used.
     */
    private R$dimen() {
    }
}
