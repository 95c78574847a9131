/*
 * Maps each layout name to a fixed int resource identifier that screen code hands to Android when
 * it inflates a view tree for an activity, fragment, list row, dialog, header or app bar. The
 * fields are Java constant variables, so each caller gets its own copy of the number at compile
 * time. A changed value reaches a caller only when that caller is rebuilt. The class holds no
 * state and has no methods beyond its private constructor.
 */
package com.oplus.phonemanager.clear;

/**
 * All members are plain ints, so a drawable or menu ID passed where a layout ID is expected still
 * compiles. The compiler gives no protection against choosing a constant from the wrong resource
 * class.
 */
public final class R$layout {
    /**
     * The first two names differ only by "able" and carry adjacent IDs, 2131492896 and 2131492897.
     * They are distinct layouts, so a reference must use the exact name.
     */
    public static final int activity_app_clear_allowablelist = 2131492896;
    public static final int activity_app_clear_allowlist = 2131492897;
    /**
     * Values climb with name order but with gaps: activity_app_uninstall is 2131492901 and
     * activity_clear_apk is 2131492906. IDs therefore cannot be computed from one another.
     */
    public static final int activity_app_uninstall = 2131492901;
    public static final int activity_clear_apk = 2131492906;
    public static final int activity_clear_statistics = 2131492907;
    public static final int activity_recycler = 2131492916;
    public static final int activity_uninstall_tips = 2131492924;
    public static final int appbar_with_checkbox_divider_layout = 2131492951;
    public static final int appbar_with_checkbox_photo_screenshot = 2131492952;
    public static final int appbar_with_duplicate_sort_layout = 2131492956;
    public static final int appbar_with_sort_layout = 2131492959;
    public static final int category_base_layout = 2131492965;
    public static final int category_clear_banner_card_layout = 2131492966;
    /**
     * The plain and _large item layouts are separate IDs, 2131492967 and 2131492968. Picking one
     * is a matter of which constant is passed, not an offset from the other.
     */
    public static final int category_file_item_layout = 2131492967;
    public static final int category_file_item_layout_large = 2131492968;
    public static final int category_fragment_duplicate_layout = 2131492969;
    public static final int category_fragment_layout = 2131492970;
    public static final int category_list_item_footer = 2131492971;
    public static final int category_system_clear_layout = 2131492972;
    public static final int cleaner_gallery_image = 2131492978;
    public static final int cleaner_gallery_layout = 2131492979;
    public static final int cleaner_item = 2131492980;
    public static final int cleaner_item_preview = 2131492981;
    public static final int cleaner_item_title = 2131492982;
    public static final int cleaner_quick_item = 2131492983;
    public static final int cleaner_stage_layout = 2131492984;
    public static final int clear_adapter_foot_view = 2131492985;
    public static final int clear_advice_layout = 2131492986;
    public static final int clear_advise_page_card_layout = 2131492987;
    public static final int clear_app_allowlist_allowed_item = 2131492988;
    public static final int clear_app_footer_add_more_apps = 2131492989;
    public static final int clear_app_header_view = 2131492990;
    public static final int clear_app_main_activity = 2131492991;
    public static final int clear_deep_expandable_child_item = 2131492993;
    public static final int clear_deep_expandable_group_item = 2131492994;
    public static final int clear_deep_type_layout = 2131492995;
    public static final int clear_detail_child_item = 2131492996;
    public static final int clear_detail_dialog_content = 2131492997;
    public static final int clear_detail_group_item = 2131492998;
    public static final int clear_detail_sub_child_apk_layout = 2131492999;
    public static final int clear_detail_sub_child_layout = 2131493000;
    public static final int clear_dialog = 2131493001;
    public static final int clear_empty_app_allow_list = 2131493002;
    public static final int clear_empty_item = 2131493003;
    public static final int clear_gallery_detail = 2131493004;
    public static final int clear_gallery_stage_view = 2131493005;
    public static final int clear_header_view = 2131493006;
    public static final int clear_icon_item_view = 2131493007;
    public static final int clear_photo_advice_card = 2131493008;
    public static final int clear_photo_advice_category_adapter = 2131493009;
    public static final int clear_photo_category_adapter = 2131493010;
    public static final int clear_photo_detail_list = 2131493011;
    public static final int clear_photo_detail_list_screenshot = 2131493012;
    public static final int clear_photo_grid_image_cell = 2131493013;
    public static final int clear_photo_grid_image_row = 2131493014;
    public static final int clear_photo_grid_image_title = 2131493015;
    public static final int clear_photo_main = 2131493016;
    public static final int clear_photo_stage_view = 2131493017;
    /**
     * Three preference row layouts share a prefix but hold separate IDs, 2131493018 to 2131493020.
     * A row that needs the button or double-line form must name that constant directly.
     */
    public static final int clear_preference = 2131493018;
    public static final int clear_preference_button = 2131493019;
    public static final int clear_preference_double_line = 2131493020;
    public static final int clear_recommend_empty_view = 2131493022;
    public static final int clear_special_activity = 2131493023;
    public static final int clear_special_detail = 2131493024;
    public static final int clear_special_detail_full_screen = 2131493025;
    public static final int clear_special_detail_tab = 2131493026;
    public static final int clear_special_detail_title_layout = 2131493027;
    public static final int clear_special_detail_title_tip = 2131493028;
    public static final int clear_special_fragment_group_item = 2131493029;
    public static final int clear_special_fragment_list_file_item = 2131493030;
    public static final int clear_special_fragment_list_image_item = 2131493031;
    public static final int clear_special_grid_fragment = 2131493032;
    public static final int clear_special_group_fragment = 2131493033;
    public static final int clear_special_item_jump_layout = 2131493034;
    public static final int clear_special_list_fragment = 2131493035;
    public static final int clear_special_list_image_fragment = 2131493036;
    public static final int clear_special_scene = 2131493037;
    public static final int clear_special_scene_item = 2131493038;
    public static final int clear_special_tab_grid_fragment = 2131493039;
    public static final int clear_speical_list_image_tab_fragment = 2131493040;
    public static final int clear_stage_advice_include_layout = 2131493041;
    public static final int clear_stage_advice_layout = 2131493042;
    public static final int clear_storage_display_view = 2131493043;
    public static final int clear_storagepreview_include_layout = 2131493044;
    public static final int clear_system_resource_category_adapter = 2131493045;
    public static final int clear_system_resource_main = 2131493046;
    public static final int clear_system_resource_stage_view = 2131493047;
    public static final int clear_top_bottom_cover = 2131493048;
    public static final int clear_top_tips_card_preference = 2131493049;
    public static final int clear_wechat_four_image = 2131493050;
    /**
     * A jump from 2131493050 to 2131493221 separates this entry from the previous one. Nothing in
     * these classes depends on the size of such gaps.
     */
    public static final int debug_grid_item = 2131493221;
    /**
     * This filter_menu is the layout with ID 2131493249, while R$menu has a field of the same name
     * with ID 2131623944. A static import of both would make the simple name ambiguous. The two
     * values are never interchangeable, so references should name the class.
     */
    public static final int filter_menu = 2131493249;
    public static final int fragment_app_clear = 2131493253;
    public static final int fragment_app_restore = 2131493255;
    public static final int fragment_app_uninstall = 2131493256;
    public static final int fragment_app_uninstall_single = 2131493257;
    public static final int gallery_clear_head_view = 2131493263;
    public static final int gallery_clear_main_layout = 2131493264;
    public static final int item_ad_header = 2131493274;
    public static final int item_add_card_widget = 2131493275;
    public static final int item_app_info = 2131493278;
    public static final int item_app_uninstall = 2131493281;
    public static final int item_clear_trash_size_by_type = 2131493291;
    public static final int item_recommend_app_header = 2131493298;
    public static final int item_remain_app_header = 2131493301;
    public static final int layout_app_sort = 2131493310;
    public static final int layout_clear_apk_list_title = 2131493316;
    public static final int layout_clear_statistics_data_view = 2131493317;
    public static final int layout_daily_statistics_histogram = 2131493318;
    public static final int layout_duplicate_list_title = 2131493319;
    public static final int layout_item_clear_apk_file = 2131493323;
    public static final int scene_clear_card_banner_layout = 2131493471;
    public static final int tab_with_divider_layout = 2131493480;
    public static final int toolbar_menu_item_checkbox = 2131493481;
    public static final int video_app_empty_category_layout = 2131493503;
    public static final int video_detail_main_layout = 2131493504;
    public static final int video_item_layout = 2131493505;
    public static final int video_main_layout = 2131493506;
    /**
     * This is the highest layout value, 2131493507. All layout IDs fall between 2131492896 and
     * this one, a block that overlaps neither the drawable values nor the menu values shown.
     */
    public static final int video_title_preference_layout = 2131493507;

    /**
     * Private so the class cannot be instantiated; every member is static, so no instance is ever
     * needed.
     */
    private R$layout() {
    }
}
