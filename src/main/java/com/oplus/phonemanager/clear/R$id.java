/*
 * Holds Android view ID constants for this package, one public static final int per name, meant to
 * be passed wherever the platform expects a view ID, such as findViewById or a comparison with
 * View.getId(). Each field has a literal initializer, so it is a compile-time constant: Java
 * copies the value into every class that reads it, and a changed value only reaches callers that
 * are rebuilt. The values rise strictly from 0x7f09004e to 0x7f09073c in the order declared, so no
 * two names share a value. Gaps between neighbours mean the IDs cannot be walked as one range. The
 * class keeps no state and is never instantiated.
 */
package com.oplus.phonemanager.clear;

/**
 * Declared final, and with the private constructor at the end it serves only as a namespace, so
 * every use reads a field statically, for example R$id.toolbar.
 */
public final class R$id {
    /**
     * This is the lowest value in the table. The next field, advice_clean_history_item, holds
     * 0x7f09005e, 16 higher, which shows that names next to each other need not hold values next
     * to each other.
     */
    public static final int ad_container = 0x7f09004e;

    public static final int advice_clean_history_item = 0x7f09005e;

    public static final int allow_list = 0x7f09006c;

    /**
     * allow_list (0x7f09006c) and allow_list_layout (0x7f09006d) differ only by a suffix but hold
     * distinct values, so looking up a view with the wrong one finds a different view, or null if
     * that ID is absent from the inflated layout.
     */
    public static final int allow_list_layout = 0x7f09006d;

    public static final int allowable_recyclerview = 0x7f09006f;

    public static final int allowed_summary_layout = 0x7f090071;

    /**
     * apk_icon (0x7f090093) and apk_name (0x7f090094) are adjacent, but apk_recycler_view skips
     * 0x7f090095. Code that needs these five IDs should name each one rather than add an offset to
     * apk_icon.
     */
    public static final int apk_icon = 0x7f090093;

    public static final int apk_name = 0x7f090094;

    public static final int apk_recycler_view = 0x7f090096;

    public static final int apk_size = 0x7f090097;

    public static final int apk_version = 0x7f090098;

    public static final int appBarLayout = 0x7f090099;

    public static final int app_ad_view = 0x7f09009a;

    public static final int app_content_container = 0x7f0900a1;

    public static final int app_icon = 0x7f0900a8;

    public static final int app_info_icon = 0x7f0900ab;

    public static final int app_item_checkbox = 0x7f0900ac;

    public static final int app_name = 0x7f0900b1;

    public static final int app_select = 0x7f0900b5;

    public static final int app_uninstall_container = 0x7f0900ba;

    /**
     * Each field is a constant variable, so it can be a case label in a switch on a view's ID.
     * Duplicate labels would not compile, and the strictly rising values rule that out.
     */
    public static final int barrier = 0x7f0900d5;

    public static final int block_line = 0x7f0900de;

    public static final int bottom_container = 0x7f0900ea;

    public static final int bottom_cover = 0x7f0900eb;

    public static final int bottom_delete_button = 0x7f0900ec;

    public static final int bottom_layout = 0x7f0900ed;

    public static final int bottom_menu_button = 0x7f0900ee;

    public static final int bottom_menu_view = 0x7f0900f0;

    public static final int btn_cancel = 0x7f0900fc;

    /**
     * The values continue across 0x7f0900fc to 0x7f090102 with no change in meaning. They are
     * plain ints, so equality tests and switch labels behave the same on either side of that step.
     */
    public static final int btn_start_clean = 0x7f090102;

    public static final int card_advise_summary = 0x7f090110;

    public static final int card_advise_title = 0x7f090111;

    public static final int card_bg_container = 0x7f090112;

    public static final int card_content_container = 0x7f090114;

    public static final int card_layout = 0x7f090116;

    public static final int card_layout_button = 0x7f090117;

    public static final int card_layout_ignore_button = 0x7f090118;

    public static final int card_title_icon = 0x7f090119;

    public static final int card_title_icon_shadow = 0x7f09011a;

    public static final int card_title_layout = 0x7f09011b;

    public static final int card_title_summary = 0x7f09011c;

    public static final int card_title_text = 0x7f09011d;

    /**
     * card_viewpager (0x7f09011f) skips 0x7f09011e after card_title_text. A range test such as id
     * >= card_title_icon && id <= card_title_text therefore covers 0x7f090119 to 0x7f09011d only,
     * and card_viewpager falls outside it.
     */
    public static final int card_viewpager = 0x7f09011f;

    public static final int category_arrow = 0x7f090123;

    public static final int category_container = 0x7f090124;

    public static final int category_layout = 0x7f090125;

    public static final int category_recyclerView = 0x7f090126;

    public static final int category_text = 0x7f090127;

    public static final int cb_all = 0x7f090128;

    public static final int cb_file_checked = 0x7f090129;

    public static final int cb_preview_select = 0x7f09012a;

    public static final int check_box_layout = 0x7f090136;

    public static final int child_card_layout = 0x7f090140;

    public static final int cl_restore_info = 0x7f09014a;

    public static final int clean_advise_indicator = 0x7f09014c;

    public static final int clean_advise_viewpager = 0x7f09014d;

    public static final int clean_top_tips_view_stub = 0x7f09014e;

    public static final int cleaner_arrow = 0x7f09014f;

    public static final int cleaner_button_tip = 0x7f090150;

    public static final int cleaner_content_layout = 0x7f090151;

    public static final int cleaner_gallery_bottom_menu_view = 0x7f090152;

    public static final int cleaner_gallery_image = 0x7f090153;

    public static final int cleaner_gallery_mark = 0x7f090154;

    public static final int cleaner_gallery_pager = 0x7f090155;

    public static final int cleaner_icon = 0x7f090156;

    public static final int cleaner_notice = 0x7f090157;

    /**
     * The ten fields cleaner_preview_image0 to cleaner_preview_image9 run without a gap from
     * 0x7f090158 to 0x7f090161. For example, cleaner_preview_image0 + 4 is 0x7f09015c, which
     * equals cleaner_preview_image4. That equality holds only for the values as written here, and
     * nothing in this class enforces it.
     */
    public static final int cleaner_preview_image0 = 0x7f090158;

    public static final int cleaner_preview_image1 = 0x7f090159;

    public static final int cleaner_preview_image2 = 0x7f09015a;

    public static final int cleaner_preview_image3 = 0x7f09015b;

    public static final int cleaner_preview_image4 = 0x7f09015c;

    public static final int cleaner_preview_image5 = 0x7f09015d;

    public static final int cleaner_preview_image6 = 0x7f09015e;

    public static final int cleaner_preview_image7 = 0x7f09015f;

    public static final int cleaner_preview_image8 = 0x7f090160;

    public static final int cleaner_preview_image9 = 0x7f090161;

    /**
     * This value sits directly after cleaner_preview_image9. Traced: cleaner_progressbar -
     * cleaner_preview_image0 = 0x162 - 0x158 = 10, so an index test 0..9 on that difference
     * excludes this field, while 0..10 would wrongly include it.
     */
    public static final int cleaner_progressbar = 0x7f090162;

    public static final int cleaner_scroll_view = 0x7f090163;

    public static final int cleaner_size = 0x7f090164;

    public static final int cleaner_stage_icon = 0x7f090165;

    public static final int cleaner_stage_layout = 0x7f090166;

    public static final int cleaner_stage_spare_size = 0x7f090167;

    public static final int cleaner_stage_summary = 0x7f090168;

    public static final int cleaner_stage_title = 0x7f090169;

    public static final int cleaner_stage_title_layout = 0x7f09016a;

    public static final int cleaner_stage_title_size = 0x7f09016b;

    public static final int cleaner_summary = 0x7f09016c;

    public static final int cleaner_title = 0x7f09016d;

    public static final int clear_advice_content_layout = 0x7f09016e;

    public static final int clear_advice_list_view = 0x7f09016f;

    public static final int clear_advice_support = 0x7f090170;

    public static final int clear_advise_card = 0x7f090171;

    public static final int clear_advise_card_title = 0x7f090172;

    public static final int clear_advise_page_card_button = 0x7f090173;

    public static final int clear_app_allowlist = 0x7f090174;

    public static final int clear_best_select_box = 0x7f090175;

    public static final int clear_bottom_menu_item = 0x7f090176;

    public static final int clear_button_layout = 0x7f090177;

    /**
     * 0x7f090178 is skipped between clear_button_layout and this field. The child fields then run
     * contiguously to 0x7f09017e, and the group fields follow from 0x7f09017f to 0x7f090183.
     */
    public static final int clear_deep_expandlist_child_app_icon = 0x7f090179;

    public static final int clear_deep_expandlist_child_click = 0x7f09017a;

    public static final int clear_deep_expandlist_child_picker = 0x7f09017b;

    public static final int clear_deep_expandlist_child_size = 0x7f09017c;

    public static final int clear_deep_expandlist_child_tip = 0x7f09017d;

    public static final int clear_deep_expandlist_child_title = 0x7f09017e;

    public static final int clear_deep_expandlist_group_app_icon = 0x7f09017f;

    public static final int clear_deep_expandlist_group_expand_image = 0x7f090180;

    public static final int clear_deep_expandlist_group_picker = 0x7f090181;

    public static final int clear_deep_expandlist_group_size = 0x7f090182;

    public static final int clear_deep_expandlist_group_title = 0x7f090183;

    public static final int clear_detail_app_icon = 0x7f090184;

    public static final int clear_detail_child_layout = 0x7f090185;

    public static final int clear_detail_child_multi_picker = 0x7f090186;

    public static final int clear_detail_child_picker = 0x7f090187;

    public static final int clear_detail_child_upper_layout = 0x7f090188;

    public static final int clear_detail_dialog_name = 0x7f090189;

    public static final int clear_detail_dialog_path = 0x7f09018a;

    public static final int clear_detail_dialog_size = 0x7f09018b;

    public static final int clear_detail_dialog_tip = 0x7f09018c;

    public static final int clear_detail_dialog_version = 0x7f09018d;

    public static final int clear_detail_expand_image = 0x7f09018e;

    public static final int clear_detail_expand_picker_layout = 0x7f09018f;

    /**
     * clear_detail_item (0x7f090190) and clear_detail_item_layout (0x7f090191) differ only by the
     * suffix. The same holds for clear_detail_child_picker (0x7f090187) and
     * clear_detail_child_multi_picker (0x7f090186), where the longer name has the smaller value.
     */
    public static final int clear_detail_item = 0x7f090190;

    public static final int clear_detail_item_layout = 0x7f090191;

    public static final int clear_detail_red_dot = 0x7f090192;

    public static final int clear_detail_size = 0x7f090193;

    public static final int clear_detail_sub_child_upper_layout = 0x7f090194;

    public static final int clear_detail_summary = 0x7f090195;

    public static final int clear_detail_title = 0x7f090196;

    public static final int clear_detail_title_tip = 0x7f090197;

    public static final int clear_gallery_category_recyclerView = 0x7f090198;

    public static final int clear_group_icon = 0x7f090199;

    public static final int clear_group_red_dot = 0x7f09019a;

    public static final int clear_head_frame = 0x7f09019b;

    public static final int clear_header = 0x7f09019c;

    public static final int clear_header_text = 0x7f09019d;

    /**
     * 0x7f09019e is skipped after clear_header_text. A loop stepping by one from clear_header to
     * clear_less_use_summary would meet a value that no field here declares.
     */
    public static final int clear_less_use_summary = 0x7f09019f;

    public static final int clear_ok_bg = 0x7f0901a0;

    public static final int clear_ok_content = 0x7f0901a1;

    public static final int clear_photo_category = 0x7f0901a2;

    public static final int clear_photo_category_recyclerView = 0x7f0901a3;

    public static final int clear_preference_arrow = 0x7f0901a4;

    public static final int clear_preference_progressbar = 0x7f0901a5;

    public static final int clear_preference_size = 0x7f0901a6;

    public static final int clear_result_group_expand = 0x7f0901a8;

    public static final int clear_result_group_size = 0x7f0901a9;

    public static final int clear_result_group_state = 0x7f0901aa;

    public static final int clear_select_all_box = 0x7f0901ab;

    public static final int clear_select_all_switch = 0x7f0901ac;

    public static final int clear_single_menu_end = 0x7f0901ad;

    public static final int clear_size = 0x7f0901ae;

    public static final int clear_special_detail_box = 0x7f0901af;

    public static final int clear_special_detail_summary = 0x7f0901b0;

    public static final int clear_special_detail_summary_layout = 0x7f0901b1;

    public static final int clear_special_detail_time_layout = 0x7f0901b2;

    public static final int clear_special_detail_tip = 0x7f0901b3;

    public static final int clear_special_fragment_summary = 0x7f0901b4;

    public static final int clear_statistics_function = 0x7f0901b5;

    public static final int clear_statistics_period = 0x7f0901b6;

    /**
     * Two values, 0x7f0901b7 and 0x7f0901b8, are skipped before clear_title_stage, so
     * clear_statistics_period + 1 is not clear_title_stage.
     */
    public static final int clear_title_stage = 0x7f0901b9;

    public static final int clear_title_view = 0x7f0901ba;

    public static final int clear_trash_title = 0x7f0901bb;

    public static final int common_empty_state_view = 0x7f0901cd;

    /**
     * con (0x7f0901d4) and cons (0x7f0901d6) differ by one letter and by 2 in value. Each must be
     * referenced by its exact name.
     */
    public static final int con = 0x7f0901d4;

    public static final int cons = 0x7f0901d6;

    public static final int content = 0x7f0901d9;

    public static final int content_container = 0x7f0901dc;

    public static final int content_layout = 0x7f0901de;

    public static final int content_view = 0x7f0901e6;

    public static final int coui_category_layout = 0x7f0901f0;

    /**
     * The value jumps from 0x7f0901f0 for coui_category_layout to 0x7f090225 here, a gap of 53,
     * the largest step between neighbours in this part of the table.
     */
    public static final int data_container = 0x7f090225;

    public static final int deep_clear_cache_expandlistview = 0x7f090231;

    public static final int detail_box = 0x7f090243;

    public static final int detail_layout = 0x7f090244;

    public static final int detail_recyclerView = 0x7f090245;

    public static final int dialog_view = 0x7f090250;

    public static final int divider_line = 0x7f09025c;

    public static final int divider_line_bottom_btn = 0x7f09025d;

    public static final int divider_line_top_btn = 0x7f09025e;

    public static final int dlg_prompt_quit = 0x7f090261;

    public static final int edit_allowlist = 0x7f090276;

    /**
     * Five fields carry similar empty-view names: common_empty_state_view, empty_footer_view,
     * empty_state_view, empty_view and empty_view_layout. Their values are 0x7f0901cd, 0x7f090281,
     * 0x7f090285, 0x7f090287 and 0x7f09028d, all distinct.
     */
    public static final int empty_footer_view = 0x7f090281;

    public static final int empty_state_view = 0x7f090285;

    public static final int empty_view = 0x7f090287;

    public static final int empty_view_layout = 0x7f09028d;

    public static final int filter = 0x7f0902ac;

    public static final int filter_switch = 0x7f0902ad;

    /**
     * first_image (0x7f0902b0), second_image (0x7f090564), third_image (0x7f09061e) and
     * fourth_image (0x7f0902c7) do not rise with their ordinal. Sorting them by value would put
     * fourth_image second, so any array of them must be built by name.
     */
    public static final int first_image = 0x7f0902b0;

    public static final int footer_layout = 0x7f0902c3;

    public static final int footer_text = 0x7f0902c4;

    public static final int fourth_image = 0x7f0902c7;

    public static final int fourth_image_layout = 0x7f0902c8;

    public static final int gallery_bottom_cover = 0x7f0902cf;

    public static final int gallery_category_container = 0x7f0902d0;

    public static final int gallery_icon = 0x7f0902d1;

    public static final int gallery_title = 0x7f0902d2;

    public static final int gallery_top_cover = 0x7f0902d3;

    public static final int go_opt = 0x7f0902d8;

    public static final int grid_item = 0x7f0902e6;

    public static final int group_card_layout = 0x7f0902e7;

    public static final int group_layout = 0x7f0902eb;

    /**
     * guide_line is 0x7f0902f0, and guide_line_1 to guide_line_6 follow without gaps, so
     * guide_line_n equals guide_line + n here. Worked: guide_line_3 = 0x2f0 + 3 = 0x2f3.
     */
    public static final int guide_line = 0x7f0902f0;

    public static final int guide_line_1 = 0x7f0902f1;

    public static final int guide_line_2 = 0x7f0902f2;

    public static final int guide_line_3 = 0x7f0902f3;

    public static final int guide_line_4 = 0x7f0902f4;

    public static final int guide_line_5 = 0x7f0902f5;

    public static final int guide_line_6 = 0x7f0902f6;

    public static final int header_layout = 0x7f0902fd;

    public static final int header_tip_view = 0x7f0902ff;

    public static final int histogram_title = 0x7f090304;

    public static final int icon_delete = 0x7f090319;

    public static final int imageView = 0x7f090322;

    public static final int imageView_eye = 0x7f090323;

    public static final int imageView_shadow = 0x7f090324;

    public static final int imageView_shadow_scanning = 0x7f090325;

    /**
     * The five image fields pair with a _row field that is always one higher: dimen 0x326/0x327,
     * name 0x328/0x329, path 0x32a/0x32b, size 0x32c/0x32d, time 0x32e/0x32f. The separate
     * path_tablerow, size_tablerow and version_tablerow are unrelated values.
     */
    public static final int image_dimen = 0x7f090326;

    public static final int image_dimen_row = 0x7f090327;

    public static final int image_name = 0x7f090328;

    public static final int image_name_row = 0x7f090329;

    public static final int image_path = 0x7f09032a;

    public static final int image_path_row = 0x7f09032b;

    public static final int image_size = 0x7f09032c;

    public static final int image_size_row = 0x7f09032d;

    public static final int image_time = 0x7f09032e;

    public static final int image_time_row = 0x7f09032f;

    public static final int item_checkbox = 0x7f090348;

    public static final int item_content_layout = 0x7f090349;

    public static final int item_date = 0x7f09034a;

    public static final int item_divider = 0x7f09034b;

    public static final int item_from = 0x7f09034f;

    public static final int item_icon = 0x7f090350;

    public static final int item_layout = 0x7f090351;

    public static final int item_size = 0x7f090352;

    public static final int item_time = 0x7f090355;

    public static final int item_time_view = 0x7f090356;

    public static final int item_title = 0x7f090357;

    public static final int item_view_image = 0x7f090359;

    public static final int iv_app_clear_warning = 0x7f09035a;

    public static final int iv_filter_line = 0x7f090364;

    public static final int iv_guide_jump = 0x7f090367;

    public static final int iv_preview_img = 0x7f09037c;

    public static final int iv_preview_video = 0x7f09037d;

    public static final int iv_sort = 0x7f090381;

    public static final int iv_sort_indicator = 0x7f090382;

    public static final int iv_tip = 0x7f090385;

    public static final int jump = 0x7f090387;

    public static final int jump_button = 0x7f09038b;

    public static final int jump_layout = 0x7f09038d;

    public static final int jump_shadow = 0x7f09038e;

    public static final int jump_shadow_scanning = 0x7f09038f;

    public static final int last_preview_image = 0x7f090399;

    public static final int layout_line2 = 0x7f09039d;

    public static final int line = 0x7f0903a3;

    public static final int ll_panel = 0x7f0903b3;

    public static final int ll_phone_storage = 0x7f0903b5;

    public static final int ll_sort = 0x7f0903b6;

    public static final int ll_sort_popupwindow = 0x7f0903b7;

    public static final int lock = 0x7f0903c1;

    public static final int main_footer_icon = 0x7f0903cf;

    public static final int main_footer_layout = 0x7f0903d0;

    public static final int main_footer_text = 0x7f0903d2;

    public static final int main_frame = 0x7f0903d3;

    /**
     * menu_filter (0x7f0903fd) is not next to filter (0x7f0902ac) or filter_switch (0x7f0902ad),
     * so the three cannot be grouped by a range test.
     */
    public static final int menu_filter = 0x7f0903fd;

    public static final int not_show_dialog_text = 0x7f090447;

    public static final int ok_anim_view = 0x7f090452;

    public static final int page_indicator_dot = 0x7f09047b;

    public static final int page_title = 0x7f09047c;

    public static final int path_tablerow = 0x7f09048e;

    public static final int percent_list_layout = 0x7f090492;

    public static final int phone_storage_bg = 0x7f09049b;

    public static final int phone_storage_content = 0x7f09049c;

    public static final int photo_best = 0x7f09049d;

    public static final int photo_category_container = 0x7f09049e;

    public static final int photo_check = 0x7f09049f;

    public static final int photo_check_shader = 0x7f0904a0;

    public static final int photo_detail_data_layout = 0x7f0904a1;

    public static final int photo_detail_delete_button_layout = 0x7f0904a2;

    public static final int photo_detail_group_select_checkbox = 0x7f0904a3;

    public static final int photo_detail_group_size = 0x7f0904a4;

    public static final int photo_detail_group_time = 0x7f0904a5;

    public static final int photo_detail_list_delete_button = 0x7f0904a6;

    /**
     * photo_grid_row_0 to photo_grid_row_9 run without gaps from 0x7f0904a7 to 0x7f0904b0. Worked:
     * photo_grid_row_9 - photo_grid_row_0 = 0x4b0 - 0x4a7 = 9, and the hex carry from 0x4af to
     * 0x4b0 does not break that run.
     */
    public static final int photo_grid_row_0 = 0x7f0904a7;

    public static final int photo_grid_row_1 = 0x7f0904a8;

    public static final int photo_grid_row_2 = 0x7f0904a9;

    public static final int photo_grid_row_3 = 0x7f0904aa;

    public static final int photo_grid_row_4 = 0x7f0904ab;

    public static final int photo_grid_row_5 = 0x7f0904ac;

    public static final int photo_grid_row_6 = 0x7f0904ad;

    public static final int photo_grid_row_7 = 0x7f0904ae;

    public static final int photo_grid_row_8 = 0x7f0904af;

    public static final int photo_grid_row_9 = 0x7f0904b0;

    public static final int photo_image = 0x7f0904b1;

    public static final int photo_image_cell_layout = 0x7f0904b2;

    public static final int photo_image_list_view = 0x7f0904b3;

    public static final int photo_number = 0x7f0904b4;

    /**
     * pillar_1 to pillar_7 run from 0x7f0904b6 to 0x7f0904bc, so pillar_n = pillar_1 + (n - 1).
     * Worked: pillar_5 = 0x4b6 + 4 = 0x4ba. pillar_card_layout comes immediately after, at 0x4bd,
     * so a range test must end at pillar_7.
     */
    public static final int pillar_1 = 0x7f0904b6;

    public static final int pillar_2 = 0x7f0904b7;

    public static final int pillar_3 = 0x7f0904b8;

    public static final int pillar_4 = 0x7f0904b9;

    public static final int pillar_5 = 0x7f0904ba;

    public static final int pillar_6 = 0x7f0904bb;

    public static final int pillar_7 = 0x7f0904bc;

    public static final int pillar_card_layout = 0x7f0904bd;

    /**
     * preference_button_go (0x7f0904d1) and preference_small_button_go (0x7f0904d4) are three
     * apart and distinct, so a click handler must test each one on its own.
     */
    public static final int preference_button_go = 0x7f0904d1;

    public static final int preference_small_button_go = 0x7f0904d4;

    public static final int preview_image = 0x7f0904d7;

    public static final int preview_text = 0x7f0904d8;

    public static final int preview_time_view = 0x7f0904d9;

    public static final int preview_view_image = 0x7f0904da;

    /**
     * progress_bar (0x7f0904dc), cleaner_progressbar (0x7f090162) and clear_preference_progressbar
     * (0x7f0901a5) are three separate IDs. A lookup finds only the one whose value the layout
     * declares.
     */
    public static final int progress_bar = 0x7f0904dc;

    public static final int recommend_button = 0x7f0904f3;

    public static final int recommend_text = 0x7f0904fb;

    public static final int remaining_photo_number = 0x7f09050b;

    public static final int remove_button = 0x7f09050d;

    public static final int rl_select_bg = 0x7f09051e;

    public static final int root_container = 0x7f090523;

    public static final int rv_app_list = 0x7f09052c;

    public static final int scroll_layout = 0x7f090553;

    public static final int second_image = 0x7f090564;

    public static final int select_all_btn = 0x7f09056a;

    public static final int select_all_layout = 0x7f09056c;

    public static final int select_all_weight_layout = 0x7f09056d;

    public static final int settings_content = 0x7f090579;

    public static final int size_tablerow = 0x7f090584;

    public static final int special_detail_single_fragment = 0x7f09059c;

    public static final int special_detail_view_pager = 0x7f09059d;

    public static final int special_document_list = 0x7f09059e;

    public static final int special_gallery_delete = 0x7f0905a0;

    public static final int special_gallery_select = 0x7f0905a1;

    public static final int special_grid_view_container = 0x7f0905a2;

    public static final int special_group_list = 0x7f0905a3;

    public static final int special_image_list = 0x7f0905a4;

    public static final int special_scene_grid_view = 0x7f0905a5;

    public static final int special_scene_item_card = 0x7f0905a6;

    public static final int special_scene_item_content = 0x7f0905a7;

    public static final int special_scene_item_count = 0x7f0905a8;

    public static final int special_scene_item_image = 0x7f0905a9;

    public static final int statistics_container = 0x7f0905c2;

    public static final int statistics_histogram_layout = 0x7f0905c3;

    public static final int storage_text_size = 0x7f0905d7;

    public static final int storage_text_unit = 0x7f0905d8;

    public static final int summary = 0x7f0905e2;

    /**
     * summaryView_layout (0x7f0905e3) and summary_layout (0x7f0905e5) differ in value. The capital
     * V is part of the field name as written and must be matched exactly.
     */
    public static final int summaryView_layout = 0x7f0905e3;

    public static final int summary_layout = 0x7f0905e5;

    public static final int summary_shadow = 0x7f0905e6;

    public static final int summary_shadow_scanning = 0x7f0905e7;

    public static final int summery_app_info = 0x7f0905e9;

    public static final int system_resource_container = 0x7f0905ed;

    public static final int system_resource_recyclerView = 0x7f0905ee;

    public static final int tab_layout = 0x7f0905f1;

    public static final int text_layout = 0x7f090616;

    public static final int third_image = 0x7f09061e;

    public static final int time_list_item_indicator = 0x7f090620;

    public static final int tips = 0x7f090625;

    public static final int tips_clean_view = 0x7f090626;

    public static final int tips_layout = 0x7f090627;

    /**
     * title (0x7f090628), title_view (0x7f09063a), title_tv (0x7f090639) and titleView_layout
     * (0x7f09062a) are all distinct, so similar names never alias one view.
     */
    public static final int title = 0x7f090628;

    public static final int titleView_layout = 0x7f09062a;

    public static final int title_app_name = 0x7f09062b;

    public static final int title_count = 0x7f090631;

    public static final int title_layout = 0x7f090632;

    public static final int title_shadow = 0x7f090635;

    public static final int title_shadow_scanning = 0x7f090636;

    public static final int title_tv = 0x7f090639;

    public static final int title_view = 0x7f09063a;

    public static final int toolbar = 0x7f090643;

    public static final int top_cover = 0x7f090648;

    public static final int total_clear_size = 0x7f09064a;

    public static final int trash_type = 0x7f090657;

    public static final int tv_advice_size = 0x7f09065a;

    public static final int tv_detail_layout = 0x7f09066b;

    public static final int tv_detail_time = 0x7f09066c;

    public static final int tv_file_name = 0x7f090673;

    public static final int tv_file_size = 0x7f090674;

    public static final int tv_file_time = 0x7f090675;

    public static final int tv_ok_clear = 0x7f090685;

    public static final int tv_phone_storage = 0x7f09068a;

    public static final int tv_restore_title = 0x7f09068f;

    public static final int tv_scanning_description = 0x7f090690;

    public static final int tv_see_details = 0x7f090693;

    public static final int tv_select_all = 0x7f090694;

    public static final int tv_sort = 0x7f090698;

    public static final int tv_sort_title = 0x7f090699;

    public static final int tv_storage = 0x7f09069c;

    public static final int type_clear_size_list = 0x7f0906bb;

    public static final int type_clear_size_title = 0x7f0906bc;

    public static final int version_tablerow = 0x7f0906f4;

    /**
     * The six video fields run without gaps from 0x7f0906fa to 0x7f0906ff, while viewpager follows
     * at 0x7f09070a after a gap of 11.
     */
    public static final int video_clear_container = 0x7f0906fa;

    public static final int video_content_container = 0x7f0906fb;

    public static final int video_icon = 0x7f0906fc;

    public static final int video_icon_layout = 0x7f0906fd;

    public static final int video_number = 0x7f0906fe;

    public static final int video_title = 0x7f0906ff;

    public static final int viewpager = 0x7f09070a;

    /**
     * The ten fields with suffixes 00 to 09 run without gaps from 0x7f090717 to 0x7f090720.
     * Worked: the 09 field minus the 00 field is 0x720 - 0x717 = 9.
     */
    public static final int wechat_preview_item00 = 0x7f090717;

    public static final int wechat_preview_item01 = 0x7f090718;

    public static final int wechat_preview_item02 = 0x7f090719;

    public static final int wechat_preview_item03 = 0x7f09071a;

    public static final int wechat_preview_item04 = 0x7f09071b;

    public static final int wechat_preview_item05 = 0x7f09071c;

    public static final int wechat_preview_item06 = 0x7f09071d;

    public static final int wechat_preview_item07 = 0x7f09071e;

    public static final int wechat_preview_item08 = 0x7f09071f;

    public static final int wechat_preview_item09 = 0x7f090720;

    /**
     * x_axis_label is 0x7f09072b and x_coordinator_1 to x_coordinator_7 follow without gaps, so
     * x_coordinator_n = x_axis_label + n. Worked: x_coordinator_4 = 0x72b + 4 = 0x72f.
     */
    public static final int x_axis_label = 0x7f09072b;

    public static final int x_coordinator_1 = 0x7f09072c;

    public static final int x_coordinator_2 = 0x7f09072d;

    public static final int x_coordinator_3 = 0x7f09072e;

    public static final int x_coordinator_4 = 0x7f09072f;

    public static final int x_coordinator_5 = 0x7f090730;

    public static final int x_coordinator_6 = 0x7f090731;

    public static final int x_coordinator_7 = 0x7f090732;

    /**
     * y_axis_label (0x7f090733) sits directly after x_coordinator_7 (0x7f090732), so a range test
     * over the x fields must end at x_coordinator_7 to leave this value out.
     */
    public static final int y_axis_label = 0x7f090733;

    public static final int y_coordinator_1 = 0x7f090734;

    /**
     * This field takes 0x7f090735, between y_coordinator_1 and y_coordinator_2. As a result,
     * y_coordinator_n = y_coordinator_1 + n for n from 2 to 6, not + (n - 1). Worked:
     * y_coordinator_3 = 0x734 + 3 = 0x737.
     */
    public static final int y_coordinator_1_dummy_top = 0x7f090735;

    public static final int y_coordinator_2 = 0x7f090736;

    public static final int y_coordinator_3 = 0x7f090737;

    public static final int y_coordinator_4 = 0x7f090738;

    public static final int y_coordinator_5 = 0x7f090739;

    public static final int y_coordinator_6 = 0x7f09073a;

    /**
     * This field takes 0x7f09073b, directly after y_coordinator_6 (0x7f09073a), so the y fields
     * and their two extra fields fill 0x734 to 0x73b with no gap.
     */
    public static final int y_coordinator_6_dummy_bottom = 0x7f09073b;

    /**
     * This is the highest value in the table, 0x7f09073c, one above the field before it.
     */
    public static final int y_coordinator_linearlayout = 0x7f09073c;

    /**
     * Private and empty, so no code outside this class can create an instance. Because all fields
     * are static, nothing would be gained by one.
     */
    private R$id() {}
}
