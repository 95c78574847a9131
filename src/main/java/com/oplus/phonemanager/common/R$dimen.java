/*
 * Holds integer identifiers for dimension resources as compile-time constants, one public static
 * final int for each named size, margin, radius, offset or text size. No method reads, changes or
 * combines them. Each value is an Android resource identifier rather than a measurement, and the
 * size it names is resolved through the platform's resource lookup. The values rise strictly in
 * declaration order, in runs of consecutive numbers broken by gaps, so no two fields share a
 * value. There is no state beyond the constants and no order of calls to respect.
 */
package com.oplus.phonemanager.common;

/**
 * The class is final and has only a private constructor, so it can be neither subclassed nor
 * instantiated with new; every member is reached through the class name.
 */
public final class R$dimen {
    /**
     * Each field is a constant variable in the Java sense (static final int with a literal
     * initializer), so javac copies the number into every class that references it. If a value
     * here changes, classes compiled earlier keep the old number until they are recompiled. The
     * same property lets these fields serve as case labels in a switch.
     */
    public static final int ad_background_action_radius = 2131165266;
    /**
     * The ad_ entries form one unbroken run. ad_background_action_radius is 2131165266 and
     * ad_view_media_top, 155 declarations later, is 2131165421, exactly 155 more, so each entry in
     * this run is one above the previous one.
     */
    public static final int ad_background_large_radius = 2131165267;
    public static final int ad_background_logo_radius = 2131165268;
    public static final int ad_background_nb_radius = 2131165269;
    public static final int ad_banner_close_height = 2131165270;
    public static final int ad_banner_close_marginRight = 2131165271;
    public static final int ad_banner_close_marginTop = 2131165272;
    public static final int ad_banner_close_width = 2131165273;
    /**
     * The numbers in these names are text only. ad_banner_height_100, _250 and _50 are the
     * identifiers 2131165274, 2131165275 and 2131165276, and 100 sorts before 250 and 50 because
     * the names are compared character by character.
     */
    public static final int ad_banner_height_100 = 2131165274;
    public static final int ad_banner_height_250 = 2131165275;
    public static final int ad_banner_height_50 = 2131165276;
    public static final int ad_banner_marginTop = 2131165277;
    public static final int ad_banner_width = 2131165278;
    public static final int ad_close_height = 2131165279;
    public static final int ad_close_margin_end = 2131165280;
    public static final int ad_close_margin_top = 2131165281;
    public static final int ad_close_width = 2131165282;
    public static final int ad_img_circle_radius = 2131165283;
    public static final int ad_install_progress_text_size = 2131165284;
    public static final int ad_install_progress_text_size_small = 2131165285;
    public static final int ad_item_padding = 2131165286;
    /**
     * The ad_large_ and ad_small_ groups share many attribute names, but each field is
     * independent. ad_large_action_height is 2131165287 and ad_small_action_height is 2131165367,
     * so nothing in one group can be found from its counterpart by an offset.
     */
    public static final int ad_large_action_height = 2131165287;
    public static final int ad_large_action_marginTop = 2131165288;
    public static final int ad_large_action_right_height = 2131165289;
    public static final int ad_large_action_right_width = 2131165290;
    public static final int ad_large_action_text_height = 2131165291;
    public static final int ad_large_action_text_marginLeft = 2131165292;
    public static final int ad_large_action_text_marginRight = 2131165293;
    public static final int ad_large_action_text_size = 2131165294;
    public static final int ad_large_action_width = 2131165295;
    public static final int ad_large_choice_height = 2131165296;
    public static final int ad_large_choice_marginRight = 2131165297;
    public static final int ad_large_choice_marginTop = 2131165298;
    public static final int ad_large_choice_width = 2131165299;
    public static final int ad_large_close_height = 2131165300;
    public static final int ad_large_close_marginRight = 2131165301;
    public static final int ad_large_close_marginTop = 2131165302;
    public static final int ad_large_close_width = 2131165303;
    public static final int ad_large_header_height = 2131165304;
    public static final int ad_large_header_marginTop = 2131165305;
    public static final int ad_large_header_size = 2131165306;
    public static final int ad_large_header_width = 2131165307;
    public static final int ad_large_height = 2131165308;
    public static final int ad_large_logo_height = 2131165309;
    public static final int ad_large_logo_marginLeft = 2131165310;
    public static final int ad_large_logo_marginTop = 2131165311;
    public static final int ad_large_logo_size = 2131165312;
    public static final int ad_large_logo_text_height = 2131165313;
    public static final int ad_large_logo_text_width = 2131165314;
    public static final int ad_large_logo_width = 2131165315;
    public static final int ad_large_marginBottom = 2131165316;
    public static final int ad_large_media_height = 2131165317;
    public static final int ad_large_media_marginTop = 2131165318;
    public static final int ad_large_media_width = 2131165319;
    public static final int ad_large_third_contain_marginTop = 2131165320;
    public static final int ad_large_third_contain_width = 2131165321;
    public static final int ad_large_vertiser_marginLeft = 2131165322;
    public static final int ad_large_vertiser_marginTop = 2131165323;
    public static final int ad_large_vertiser_size = 2131165324;
    public static final int ad_large_vertiser_text_height = 2131165325;
    public static final int ad_large_vertiser_text_width = 2131165326;
    public static final int ad_large_width = 2131165327;
    public static final int ad_logo_padding = 2131165328;
    public static final int ad_mix_download_radius = 2131165329;
    public static final int ad_mix_download_size = 2131165330;
    /**
     * The ad_native_banner_ run holds 33 identifiers, from 2131165331 to 2131165363, with no gap
     * between them.
     */
    public static final int ad_native_banner_action_height = 2131165331;
    public static final int ad_native_banner_action_marginRight = 2131165332;
    public static final int ad_native_banner_action_size = 2131165333;
    public static final int ad_native_banner_action_width = 2131165334;
    public static final int ad_native_banner_body_height = 2131165335;
    public static final int ad_native_banner_body_marginLeft = 2131165336;
    public static final int ad_native_banner_body_marginTop = 2131165337;
    public static final int ad_native_banner_body_max_width = 2131165338;
    public static final int ad_native_banner_body_size = 2131165339;
    public static final int ad_native_banner_btn_marginTop = 2131165340;
    public static final int ad_native_banner_choice_height = 2131165341;
    public static final int ad_native_banner_choice_marginRight = 2131165342;
    public static final int ad_native_banner_choice_marginTop = 2131165343;
    public static final int ad_native_banner_choice_width = 2131165344;
    public static final int ad_native_banner_close_height = 2131165345;
    public static final int ad_native_banner_close_marginRight = 2131165346;
    public static final int ad_native_banner_close_marginTop = 2131165347;
    public static final int ad_native_banner_close_width = 2131165348;
    public static final int ad_native_banner_header_marginLeft = 2131165349;
    public static final int ad_native_banner_header_marginTop = 2131165350;
    public static final int ad_native_banner_header_max_width = 2131165351;
    public static final int ad_native_banner_header_text_size = 2131165352;
    public static final int ad_native_banner_logo_height = 2131165353;
    public static final int ad_native_banner_logo_marginLeft = 2131165354;
    public static final int ad_native_banner_logo_marginTop = 2131165355;
    public static final int ad_native_banner_logo_paddingEnd = 2131165356;
    public static final int ad_native_banner_logo_size = 2131165357;
    public static final int ad_native_banner_logo_width = 2131165358;
    public static final int ad_native_banner_media_height = 2131165359;
    public static final int ad_native_banner_media_marginLeft = 2131165360;
    public static final int ad_native_banner_media_width = 2131165361;
    public static final int ad_native_banner_view_height = 2131165362;
    public static final int ad_native_banner_view_width = 2131165363;
    public static final int ad_padding_bottom = 2131165364;
    public static final int ad_padding_top = 2131165365;
    public static final int ad_rounded_corners = 2131165366;
    public static final int ad_small_action_height = 2131165367;
    public static final int ad_small_action_marginLeft = 2131165368;
    public static final int ad_small_action_marginTop = 2131165369;
    public static final int ad_small_action_right_height = 2131165370;
    public static final int ad_small_action_right_width = 2131165371;
    public static final int ad_small_action_text_height = 2131165372;
    public static final int ad_small_action_text_marginLeft = 2131165373;
    public static final int ad_small_action_text_marginRight = 2131165374;
    public static final int ad_small_action_text_size = 2131165375;
    public static final int ad_small_action_width = 2131165376;
    public static final int ad_small_choice_height = 2131165377;
    public static final int ad_small_choice_marginRight = 2131165378;
    public static final int ad_small_choice_marginTop = 2131165379;
    public static final int ad_small_choice_width = 2131165380;
    /**
     * Unlike ad_large_close_, the ad_small_close_ group declares no marginTop entry, so code
     * cannot refer to a small close top margin by that name.
     */
    public static final int ad_small_close_height = 2131165381;
    public static final int ad_small_close_marginRight = 2131165382;
    public static final int ad_small_close_width = 2131165383;
    public static final int ad_small_header_height = 2131165384;
    public static final int ad_small_header_marginLeft = 2131165385;
    public static final int ad_small_header_marginTop = 2131165386;
    public static final int ad_small_header_size = 2131165387;
    public static final int ad_small_header_width = 2131165388;
    public static final int ad_small_height = 2131165389;
    public static final int ad_small_logo_height = 2131165390;
    public static final int ad_small_logo_marginLeft = 2131165391;
    public static final int ad_small_logo_marginTop = 2131165392;
    public static final int ad_small_logo_size = 2131165393;
    public static final int ad_small_logo_text_height = 2131165394;
    public static final int ad_small_logo_text_width = 2131165395;
    public static final int ad_small_logo_width = 2131165396;
    public static final int ad_small_marginBottom = 2131165397;
    public static final int ad_small_media_height = 2131165398;
    public static final int ad_small_media_marginRight = 2131165399;
    public static final int ad_small_media_marginTop = 2131165400;
    public static final int ad_small_media_width = 2131165401;
    public static final int ad_small_second_marginLeft = 2131165402;
    public static final int ad_small_second_marginTop = 2131165403;
    public static final int ad_small_second_width = 2131165404;
    public static final int ad_small_vertiser_marginLeft = 2131165405;
    public static final int ad_small_vertiser_marginTop = 2131165406;
    public static final int ad_small_vertiser_size = 2131165407;
    public static final int ad_small_vertiser_text_height = 2131165408;
    public static final int ad_small_vertiser_text_width = 2131165409;
    public static final int ad_small_width = 2131165410;
    public static final int ad_text_maxwidth = 2131165411;
    public static final int ad_to_top_margin = 2131165412;
    /**
     * The ad_view_ entries end the ad_ run. Their container margins and paddings are separate
     * identifiers for start, end, top and bottom, not one shared value.
     */
    public static final int ad_view_clear_container_top = 2131165413;
    public static final int ad_view_close_width = 2131165414;
    public static final int ad_view_container_margin_bottom = 2131165415;
    public static final int ad_view_container_margin_end = 2131165416;
    public static final int ad_view_container_margin_start = 2131165417;
    public static final int ad_view_container_padding_end = 2131165418;
    public static final int ad_view_container_padding_start = 2131165419;
    public static final int ad_view_container_padding_top = 2131165420;
    public static final int ad_view_media_top = 2131165421;
    /**
     * A gap opens here: ad_view_media_top is 2131165421 and app_icon_size_in_list is 2131165454,
     * 33 apart. Values are therefore not contiguous across the class, and an identifier cannot be
     * derived by adding an offset to a neighbour.
     */
    public static final int app_icon_size_in_list = 2131165454;
    public static final int appbar_alpha_range_change_offset = 2131165460;
    public static final int auto_opt_result_prefernce_text_switcher_margin_top = 2131165463;
    public static final int auto_opt_result_prefernce_title_and_switcher_padding_top = 2131165464;
    public static final int card_ignore_background_width = 2131165496;
    public static final int card_ignore_logo_radius = 2131165497;
    public static final int category_recyclerView_bottom = 2131165501;
    /**
     * From here to color_text_ripple_bg_radius the values jump irregularly. For example,
     * 2131165511 is followed by 2131165517, and clear_boost_sub_card_corner_size (2131165552) is
     * followed by clear_filter_width (2131165572).
     */
    public static final int child_list_item_height = 2131165511;
    public static final int circle_stroke_width = 2131165517;
    /**
     * Several sizes come in pairs where the second name adds _embedding. Each pair is two distinct
     * identifiers (here 2131165517 and 2131165518), so the choice between them is made wherever
     * they are referenced, not in this class.
     */
    public static final int circle_stroke_width_embedding = 2131165518;
    public static final int clean_dialog_bg_radius = 2131165519;
    public static final int clean_main_toolbar_height = 2131165520;
    public static final int clear_boost_card_corner_size = 2131165551;
    public static final int clear_boost_sub_card_corner_size = 2131165552;
    public static final int clear_filter_width = 2131165572;
    public static final int clear_photo_list_view_bottom_padding = 2131165607;
    /**
     * The default and max summary widths are two adjacent identifiers, 2131165627 and 2131165628.
     * Referencing one never yields the other.
     */
    public static final int clear_top_tool_bar_summary_default_width = 2131165627;
    public static final int clear_top_tool_bar_summary_max_width = 2131165628;
    public static final int color_text_ripple_bg_padding_horizontal = 2131165663;
    public static final int color_text_ripple_bg_padding_vertical = 2131165664;
    public static final int color_text_ripple_bg_radius = 2131165665;
    /**
     * From common_DP168 to common_uninstall_app_info_item_height the identifiers run without a
     * gap, 190 entries from 2131165667 to 2131165856. common_DP168 precedes common_DP2 because the
     * names are compared character by character, not as numbers.
     */
    public static final int common_DP168 = 2131165667;
    public static final int common_DP2 = 2131165668;
    public static final int common_DP23 = 2131165669;
    public static final int common_DP240 = 2131165670;
    public static final int common_DP250 = 2131165671;
    public static final int common_DP32 = 2131165672;
    public static final int common_DP4 = 2131165673;
    public static final int common_DP52 = 2131165674;
    public static final int common_DP68 = 2131165675;
    public static final int common_DP86 = 2131165676;
    public static final int common_DP90 = 2131165677;
    /**
     * The common_M entries have no M20 or M23, so code must not assume that every suffix from 1 to
     * 25 exists. The 23 entries that do exist run from 2131165678 to 2131165700.
     */
    public static final int common_M1 = 2131165678;
    public static final int common_M10 = 2131165679;
    public static final int common_M11 = 2131165680;
    public static final int common_M12 = 2131165681;
    public static final int common_M13 = 2131165682;
    public static final int common_M14 = 2131165683;
    public static final int common_M15 = 2131165684;
    public static final int common_M16 = 2131165685;
    public static final int common_M17 = 2131165686;
    public static final int common_M18 = 2131165687;
    public static final int common_M19 = 2131165688;
    public static final int common_M2 = 2131165689;
    public static final int common_M21 = 2131165690;
    public static final int common_M22 = 2131165691;
    public static final int common_M24 = 2131165692;
    public static final int common_M25 = 2131165693;
    public static final int common_M3 = 2131165694;
    public static final int common_M4 = 2131165695;
    public static final int common_M5 = 2131165696;
    public static final int common_M6 = 2131165697;
    public static final int common_M7 = 2131165698;
    public static final int common_M8 = 2131165699;
    public static final int common_M9 = 2131165700;
    /**
     * common_TD01 through common_TD34 are 34 consecutive identifiers, 2131165701 to 2131165734.
     * Their suffixes have two digits, so text order and numeric order agree.
     */
    public static final int common_TD01 = 2131165701;
    public static final int common_TD02 = 2131165702;
    public static final int common_TD03 = 2131165703;
    public static final int common_TD04 = 2131165704;
    public static final int common_TD05 = 2131165705;
    public static final int common_TD06 = 2131165706;
    public static final int common_TD07 = 2131165707;
    public static final int common_TD08 = 2131165708;
    public static final int common_TD09 = 2131165709;
    public static final int common_TD10 = 2131165710;
    public static final int common_TD11 = 2131165711;
    public static final int common_TD12 = 2131165712;
    public static final int common_TD13 = 2131165713;
    public static final int common_TD14 = 2131165714;
    public static final int common_TD15 = 2131165715;
    public static final int common_TD16 = 2131165716;
    public static final int common_TD17 = 2131165717;
    public static final int common_TD18 = 2131165718;
    public static final int common_TD19 = 2131165719;
    public static final int common_TD20 = 2131165720;
    public static final int common_TD21 = 2131165721;
    public static final int common_TD22 = 2131165722;
    public static final int common_TD23 = 2131165723;
    public static final int common_TD24 = 2131165724;
    public static final int common_TD25 = 2131165725;
    public static final int common_TD26 = 2131165726;
    public static final int common_TD27 = 2131165727;
    public static final int common_TD28 = 2131165728;
    public static final int common_TD29 = 2131165729;
    public static final int common_TD30 = 2131165730;
    public static final int common_TD31 = 2131165731;
    public static final int common_TD32 = 2131165732;
    public static final int common_TD33 = 2131165733;
    public static final int common_TD34 = 2131165734;
    /**
     * common_TF01 through common_TF38 follow directly: 38 identifiers from 2131165735 to
     * 2131165772, with TF01 one above TD34.
     */
    public static final int common_TF01 = 2131165735;
    public static final int common_TF02 = 2131165736;
    public static final int common_TF03 = 2131165737;
    public static final int common_TF04 = 2131165738;
    public static final int common_TF05 = 2131165739;
    public static final int common_TF06 = 2131165740;
    public static final int common_TF07 = 2131165741;
    public static final int common_TF08 = 2131165742;
    public static final int common_TF09 = 2131165743;
    public static final int common_TF10 = 2131165744;
    public static final int common_TF11 = 2131165745;
    public static final int common_TF12 = 2131165746;
    public static final int common_TF13 = 2131165747;
    public static final int common_TF14 = 2131165748;
    public static final int common_TF15 = 2131165749;
    public static final int common_TF16 = 2131165750;
    public static final int common_TF17 = 2131165751;
    public static final int common_TF18 = 2131165752;
    public static final int common_TF19 = 2131165753;
    public static final int common_TF20 = 2131165754;
    public static final int common_TF21 = 2131165755;
    public static final int common_TF22 = 2131165756;
    public static final int common_TF23 = 2131165757;
    public static final int common_TF24 = 2131165758;
    public static final int common_TF25 = 2131165759;
    public static final int common_TF26 = 2131165760;
    public static final int common_TF27 = 2131165761;
    public static final int common_TF28 = 2131165762;
    public static final int common_TF29 = 2131165763;
    public static final int common_TF30 = 2131165764;
    public static final int common_TF31 = 2131165765;
    public static final int common_TF32 = 2131165766;
    public static final int common_TF33 = 2131165767;
    public static final int common_TF34 = 2131165768;
    public static final int common_TF35 = 2131165769;
    public static final int common_TF36 = 2131165770;
    public static final int common_TF37 = 2131165771;
    public static final int common_TF38 = 2131165772;
    /**
     * common_bg_left_move_end_x comes after common_TF38 because upper-case letters sort before
     * lower-case ones in character order. The common_bg_ entries stay inside the unbroken common_
     * run.
     */
    public static final int common_bg_left_move_end_x = 2131165773;
    public static final int common_bg_left_move_end_y = 2131165774;
    public static final int common_bg_left_start_offset_y = 2131165775;
    public static final int common_bg_move_height = 2131165776;
    public static final int common_bg_move_width = 2131165777;
    public static final int common_bg_right_move_end_x = 2131165778;
    public static final int common_bg_right_move_end_y = 2131165779;
    public static final int common_blank_height = 2131165780;
    public static final int common_bottom_button15_width = 2131165781;
    public static final int common_bottom_button_bottom_margin = 2131165782;
    public static final int common_bottom_button_height = 2131165783;
    public static final int common_bottom_button_layout_divider_height = 2131165784;
    public static final int common_bottom_button_top_margin = 2131165785;
    public static final int common_bottom_button_width = 2131165786;
    public static final int common_card_list_large_icon_margin_left_screen = 2131165787;
    public static final int common_card_list_large_icon_margin_right_title = 2131165788;
    public static final int common_card_list_title_height = 2131165789;
    public static final int common_card_margin_bottom = 2131165790;
    /**
     * Each preference, list and header size in this stretch is its own identifier. Changing which
     * resource one name points to leaves its neighbours, one above and one below, untouched.
     */
    public static final int common_clear_header_view_min_height = 2131165791;
    public static final int common_clear_preference_icon = 2131165792;
    public static final int common_double_list_item_bottom_padding = 2131165793;
    public static final int common_double_list_item_top_padding = 2131165794;
    public static final int common_finish_topview_height = 2131165795;
    public static final int common_inside_button15_width = 2131165796;
    public static final int common_line_height = 2131165797;
    public static final int common_list_item_content_padding = 2131165798;
    public static final int common_list_item_function_icon_margin_right = 2131165799;
    public static final int common_list_item_large_icon_between_text_margin = 2131165800;
    public static final int common_list_item_margin_between_image_and_text = 2131165801;
    public static final int common_list_item_margin_between_widget_and_title = 2131165802;
    public static final int common_list_item_margin_left = 2131165803;
    public static final int common_list_item_margin_right = 2131165804;
    public static final int common_list_item_min_height = 2131165805;
    public static final int common_list_item_padding_top = 2131165806;
    public static final int common_list_margin_start = 2131165807;
    public static final int common_list_padding_bottom = 2131165808;
    public static final int common_list_padding_top = 2131165809;
    public static final int common_list_view_round_radius = 2131165810;
    public static final int common_list_view_round_radius_bg = 2131165811;
    public static final int common_main_ui_embedding_padding_top = 2131165812;
    public static final int common_main_ui_gradient_bg_height = 2131165813;
    /**
     * common_main_ui_padding_top and common_main_ui_padding_top_embedding are adjacent
     * identifiers, 2131165814 and 2131165815, following the same plain and embedding pairing used
     * elsewhere.
     */
    public static final int common_main_ui_padding_top = 2131165814;
    public static final int common_main_ui_padding_top_embedding = 2131165815;
    public static final int common_main_ui_shield_height = 2131165816;
    public static final int common_main_ui_subtitle_guideline_begin = 2131165817;
    public static final int common_main_ui_title_guideline_begin = 2131165818;
    public static final int common_margin = 2131165819;
    public static final int common_opt_result_view_score_big_offset_y = 2131165820;
    public static final int common_opt_result_view_score_big_textsize = 2131165821;
    public static final int common_opt_result_view_score_small_offset_x = 2131165822;
    public static final int common_opt_result_view_score_small_offset_y = 2131165823;
    public static final int common_opt_result_view_score_small_textsize = 2131165824;
    public static final int common_opt_result_view_summary_bottom_offset_y = 2131165825;
    public static final int common_opt_result_view_summary_top_offset_x = 2131165826;
    public static final int common_opt_result_view_summary_top_offset_y = 2131165827;
    /**
     * The common_psw_ entries cover keyboard, tip, delete button and refuse spacing for several
     * layouts. common_psw_simple_delete_btn_width and common_psw_simple_delete_button_width are
     * different identifiers, 2131165843 and 2131165844, not aliases.
     */
    public static final int common_psw_concise_pattern_keyboard_magin_top = 2131165828;
    public static final int common_psw_concise_pattern_tip_magin_top = 2131165829;
    public static final int common_psw_concise_simple_keyboard_magin_top = 2131165830;
    public static final int common_psw_concise_simple_tip_magin_top = 2131165831;
    public static final int common_psw_dialog_sms_content_height = 2131165832;
    public static final int common_psw_keyguard_tip_margin = 2131165833;
    public static final int common_psw_pattern_keyboard_horizontal_margin = 2131165834;
    public static final int common_psw_pattern_keyboard_margin_bottom = 2131165835;
    public static final int common_psw_pattern_keyboard_margin_top = 2131165836;
    public static final int common_psw_refuse_margin_bottom = 2131165837;
    public static final int common_psw_refuse_margin_complex_bottom = 2131165838;
    public static final int common_psw_refuse_margin_end = 2131165839;
    public static final int common_psw_refuse_margin_top = 2131165840;
    public static final int common_psw_simple_delete_btn_height = 2131165841;
    public static final int common_psw_simple_delete_btn_margin_bottom = 2131165842;
    public static final int common_psw_simple_delete_btn_width = 2131165843;
    public static final int common_psw_simple_delete_button_width = 2131165844;
    public static final int common_psw_simple_keyboard_margin_bottom = 2131165845;
    public static final int common_psw_simple_pin_keyboard_margin_top = 2131165846;
    public static final int common_psw_tips_margin_top = 2131165847;
    public static final int common_shield_subtitle_max_width = 2131165848;
    public static final int common_shield_title_max_width = 2131165849;
    public static final int common_single_list_item_bottom_padding = 2131165850;
    public static final int common_single_list_item_top_padding = 2131165851;
    public static final int common_stage_button_min_width = 2131165852;
    public static final int common_title_text_size = 2131165853;
    public static final int common_toolbar_and_status_bar_height = 2131165854;
    public static final int common_toolbar_height = 2131165855;
    public static final int common_uninstall_app_info_item_height = 2131165856;
    public static final int constraint_width_percent = 2131165864;
    public static final int copy_window_height = 2131165865;
    public static final int copy_window_margin_bottom = 2131165866;
    public static final int copy_window_width = 2131165867;
    /**
     * The largest gap in the class sits here. coui_popup_window_corner_radius is 2131166648, 781
     * above copy_window_width at 2131165867, and detail_pinned_panel_height then jumps a further
     * 538 to 2131167186.
     */
    public static final int coui_popup_window_corner_radius = 2131166648;
    public static final int detail_pinned_panel_height = 2131167186;
    public static final int dimens_bottom_margin = 2131167188;
    public static final int divider_background_height = 2131167191;
    public static final int divider_width_change_offset = 2131167193;
    public static final int divider_width_start_count_offset = 2131167194;
    /**
     * embedding_split_min_width (2131167197) is a plain identifier like the rest. Nothing in this
     * class ties it to the _embedding pairs.
     */
    public static final int embedding_split_min_width = 2131167197;
    public static final int full_page_statement_icon_margin_top = 2131167209;
    public static final int full_page_statement_icon_size = 2131167210;
    public static final int full_page_statement_name = 2131167211;
    public static final int full_page_statement_name_big = 2131167212;
    public static final int full_page_statement_name_margin_top = 2131167213;
    public static final int full_page_statement_summary_margin_bottom = 2131167214;
    public static final int host_preference_fragment_margin_bottom = 2131167250;
    public static final int host_preference_fragment_margin_top = 2131167251;
    public static final int large_pic_margin = 2131167261;
    public static final int layout_margin_dp_16 = 2131167272;
    public static final int line_alpha_range_change_offset = 2131167274;
    public static final int loading_full_page_lottie_height = 2131167277;
    /**
     * In the main_ group, 36 of the 44 entries form plain and _embedding pairs, each pair adjacent
     * and one apart, for example main_circle_width 2131167674 and main_circle_width_embedding
     * 2131167675.
     */
    public static final int main_circle_width = 2131167674;
    public static final int main_circle_width_embedding = 2131167675;
    /**
     * main_goto_btn_margin_top_embedding and main_opt_result_view_height_embedding have no plain
     * counterpart, so there is no non-embedding name to fall back to for these two.
     */
    public static final int main_goto_btn_margin_top_embedding = 2131167687;
    public static final int main_opt_result_view_height_embedding = 2131167704;
    public static final int main_opting_container_margin_top = 2131167707;
    public static final int main_opting_container_margin_top_embedding = 2131167708;
    public static final int main_page_bottom_button_top_margin = 2131167711;
    public static final int main_scan_anim_view_height = 2131167713;
    public static final int main_scan_anim_view_height_embedding = 2131167714;
    public static final int main_scan_anim_view_opted_height = 2131167715;
    public static final int main_scan_anim_view_opted_height_embedding = 2131167716;
    public static final int main_scan_anim_view_opted_width = 2131167717;
    public static final int main_scan_anim_view_opted_width_embedding = 2131167718;
    public static final int main_scan_anim_view_width = 2131167719;
    public static final int main_scan_anim_view_width_embedding = 2131167720;
    public static final int main_scan_circle_progress_text_margin_top = 2131167721;
    public static final int main_scan_circle_unit_text_margin_top = 2131167722;
    public static final int main_scan_marquee_text_margin_top = 2131167723;
    public static final int main_scan_marquee_text_margin_top_embedding = 2131167724;
    public static final int main_scan_opted_result_btn_max_width = 2131167725;
    public static final int main_scan_opted_result_btn_width = 2131167726;
    public static final int main_scan_opted_result_margin_right = 2131167727;
    public static final int main_scan_opted_result_margin_right_embedding = 2131167728;
    public static final int main_scan_opted_result_textview_max_width = 2131167729;
    public static final int main_scan_opted_result_textview_max_width_embedding = 2131167730;
    /**
     * main_scan_result_margin_top is 2131167732, two above the previous entry rather than one, so
     * numbering can skip even inside a group.
     */
    public static final int main_scan_result_margin_top = 2131167732;
    public static final int main_scan_result_margin_top_embedding = 2131167733;
    public static final int main_ui_subtitle_size = 2131167746;
    public static final int main_ui_title_size = 2131167747;
    public static final int main_ui_title_size_embedding = 2131167748;
    public static final int main_unit_text_size = 2131167749;
    public static final int main_unit_text_size_embedding = 2131167750;
    public static final int main_virus_place_margin_top = 2131167751;
    public static final int main_virus_place_margin_top_embedding = 2131167752;
    public static final int main_virus_state_icon_size = 2131167753;
    public static final int main_virus_state_icon_size_embedding = 2131167754;
    public static final int main_virus_summary_margin_top = 2131167755;
    public static final int main_virus_summary_margin_top_embedding = 2131167756;
    public static final int main_virus_summary_text_size = 2131167757;
    public static final int main_virus_summary_text_size_embedding = 2131167758;
    public static final int main_virus_title_text_size = 2131167759;
    public static final int main_virus_title_text_size_embedding = 2131167760;
    public static final int main_wave_width = 2131167761;
    public static final int main_wave_width_embedding = 2131167762;
    public static final int manual_opt_result_prefernce_button_text_size = 2131167765;
    /**
     * max_statement_height (2131167804) and statement_max_height (2131168140) are distinct
     * identifiers despite their similar names, so a reference to one never resolves to the other.
     */
    public static final int max_detail_height = 2131167803;
    public static final int max_statement_height = 2131167804;
    public static final int multi_small_screen_margin = 2131168003;
    public static final int navigation_gesture_taskbar_limit = 2131168004;
    public static final int panel_margin = 2131168038;
    public static final int permission_color_preference_divider_ex_icon = 2131168039;
    public static final int phone_top_margin = 2131168040;
    public static final int ring_width = 2131168093;
    /**
     * The baseline offset and text size under safe_main_score_ each come as _bond4f and _default
     * identifiers. The other safe_main_score_ entries have one form only.
     */
    public static final int safe_main_score_baseline_top_offset_bond4f = 2131168100;
    public static final int safe_main_score_baseline_top_offset_default = 2131168101;
    public static final int safe_main_score_left_offset = 2131168102;
    public static final int safe_main_score_shadow_dy = 2131168103;
    public static final int safe_main_score_shadow_radius = 2131168104;
    public static final int safe_main_score_textsize_bond4f = 2131168105;
    public static final int safe_main_score_textsize_default = 2131168106;
    public static final int safe_main_score_view_height = 2131168107;
    public static final int safecompat_color_alpha_pressed = 2131168108;
    public static final int scene_card_bt_max_width = 2131168109;
    public static final int scene_card_bt_min_width = 2131168110;
    public static final int scene_card_tv_max_width = 2131168111;
    public static final int setting_about_app_info_icon_inner_half_margin = 2131168118;
    public static final int setting_about_app_info_icon_inner_margin = 2131168119;
    public static final int setting_about_app_info_icon_margin_top = 2131168120;
    public static final int setting_about_app_info_name_text_size = 2131168121;
    public static final int setting_about_app_info_version_code_text_size = 2131168122;
    public static final int split_ratio = 2131168138;
    public static final int statement_button_margin_top = 2131168139;
    public static final int statement_max_height = 2131168140;
    /**
     * toolbar_height (2131168291) is separate from common_toolbar_height (2131165855). The two
     * names do not share a value.
     */
    public static final int toolbar_height = 2131168291;
    public static final int toolbar_height_with_summary = 2131168292;
    public static final int toolbar_margin_top = 2131168296;
    public static final int top_card_margin_offset = 2131168339;
    public static final int top_tips_layout_margin_horizontal = 2131168341;
    public static final int top_tips_layout_top_margin = 2131168342;
    /**
     * The verification_complex_ and verification_concise_complex_ entries run without a break from
     * 2131168425 to 2131168431, followed directly by vertical_panel_margin and
     * vertical_tablet_dialog_height.
     */
    public static final int verification_complex_edit_margin_bottom = 2131168425;
    public static final int verification_complex_oppoedit_bg_stroke_width = 2131168426;
    public static final int verification_complex_oppoedit_height = 2131168427;
    public static final int verification_complex_oppoedit_text_size = 2131168428;
    public static final int verification_complex_oppoedit_width = 2131168429;
    public static final int verification_concise_complex_edit_magin_top = 2131168430;
    public static final int verification_concise_complex_tip_magin_top = 2131168431;
    public static final int vertical_panel_margin = 2131168432;
    public static final int vertical_tablet_dialog_height = 2131168433;
    public static final int virus_main_virus_list_foot_view_height = 2131168437;
    /**
     * voice_call_app_icon_size_large (2131168439) and voice_call_divider_margin_start (2131168440)
     * are the two highest identifiers in the class.
     */
    public static final int voice_call_app_icon_size_large = 2131168439;
    public static final int voice_call_divider_margin_start = 2131168440;

    /**
     * The constructor is private and empty, so no instance can be created with new from outside
     * the class. All content is the static constants above, which need no object.
     */
    private R$dimen() {
    }
}
