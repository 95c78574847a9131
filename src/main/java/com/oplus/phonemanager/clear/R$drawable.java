/*
 * Maps each drawable name used by the cleaner screens to a fixed int resource identifier, so code
 * can pass an int constant rather than a string when it asks the Android resource system for an
 * image, icon, shape or selector. Each field is a static final int set from a literal, which makes
 * it a constant variable in Java. Callers copy the value into their own class files at compile
 * time, so changing a number here leaves already-compiled callers holding the old value until they
 * are rebuilt. The class has no state and no call order; code reads only its fields.
 */
package com.oplus.phonemanager.clear;

/**
 * Every member is a plain int, so the compiler accepts a layout or menu ID wherever a drawable ID
 * is expected and cannot catch a mix-up between these classes. Keep each reference tied to the
 * exact constant it means.
 */
public final class R$drawable {
    /**
     * Values rise with the alphabetical order of the names but are not contiguous: ad_quick_clean
     * is 2131231382 and advertisement_icon is 2131231384. No code should reach a neighbouring
     * drawable by adding one to an ID. All values here lie between 2131231382 and 2131232346,
     * below Integer.MAX_VALUE of 2147483647, so each ID is a positive int.
     */
    public static final int ad_quick_clean = 2131231382;
    public static final int advertisement_icon = 2131231384;
    public static final int apk_icon = 2131231385;
    public static final int app_application_clear_shape_corner = 2131231386;
    public static final int app_gallery_icon = 2131231389;
    public static final int bg_dash_line = 2131231403;
    public static final int bg_rainbow_progress_bar = 2131231414;
    public static final int cache_icon = 2131231433;
    public static final int card_view_bg = 2131231442;
    public static final int clean_dialog_view_bg = 2131231445;
    public static final int clear_allowed_app_empty = 2131231446;
    public static final int clear_allowed_app_empty_mid_screen = 2131231447;
    public static final int clear_card_divider_no_icon = 2131231448;
    public static final int clear_card_wechat = 2131231449;
    public static final int clear_detail_icon = 2131231450;
    public static final int clear_filter = 2131231451;
    public static final int clear_filter_icon = 2131231452;
    public static final int clear_gallery_image = 2131231453;
    public static final int clear_group_list_selector_item = 2131231454;
    public static final int clear_icon_item_view_bg = 2131231455;
    public static final int clear_icon_item_view_video = 2131231456;
    public static final int clear_menu_delete_white = 2131231457;
    public static final int clear_menu_selected = 2131231458;
    public static final int clear_menu_unselect = 2131231459;
    public static final int clear_one_key_opt_icon = 2131231461;
    public static final int clear_photo_best = 2131231462;
    public static final int clear_photo_gallery_app_icon = 2131231463;
    public static final int clear_photo_icon_shadow = 2131231464;
    public static final int clear_photo_split_menu_bg = 2131231465;
    /**
     * The clear_preference_ group includes a loading entry alongside per-category and per-app
     * names, and each is its own unrelated int. A category cannot be turned into its icon by
     * arithmetic on these IDs, so the pairing between a category and its constant has to be
     * spelled out where it is used.
     */
    public static final int clear_preference_apk_file = 2131231466;
    public static final int clear_preference_application = 2131231467;
    public static final int clear_preference_audio = 2131231468;
    public static final int clear_preference_doc = 2131231469;
    public static final int clear_preference_douyin = 2131231470;
    public static final int clear_preference_duplicate_file = 2131231471;
    public static final int clear_preference_facebook = 2131231472;
    public static final int clear_preference_image = 2131231473;
    public static final int clear_preference_instagram = 2131231474;
    public static final int clear_preference_large_file = 2131231475;
    public static final int clear_preference_loading = 2131231476;
    public static final int clear_preference_messenger = 2131231477;
    public static final int clear_preference_qq = 2131231478;
    public static final int clear_preference_sdcard = 2131231479;
    public static final int clear_preference_system_file = 2131231480;
    public static final int clear_preference_video = 2131231481;
    public static final int clear_preference_wechat = 2131231482;
    public static final int clear_preference_whatsapp = 2131231483;
    public static final int clear_preview_video_bg = 2131231484;
    public static final int clear_special_notice_advice = 2131231485;
    public static final int clear_top_tip_drawable = 2131231486;
    public static final int clear_transparent_bg = 2131231487;
    public static final int clear_video_item_icon_loading = 2131231489;
    public static final int clear_video_item_icon_no_thumbnail = 2131231490;
    /**
     * Three state-named delete entries sit at consecutive IDs 2131231501 to 2131231503. Swapping
     * one constant for another compiles without complaint and only changes which drawable is
     * loaded.
     */
    public static final int color_tool_menu_ic_delete = 2131231501;
    public static final int color_tool_menu_ic_delete_disabled = 2131231502;
    public static final int color_tool_menu_ic_delete_normal = 2131231503;
    public static final int color_tool_menu_ic_move = 2131231504;
    public static final int ic_album_lock = 2131231865;
    public static final int ic_auto_clear = 2131231877;
    public static final int ic_clear_complete = 2131231917;
    public static final int ic_clear_menu_delete = 2131231918;
    public static final int ic_clear_menu_delete_disabled = 2131231919;
    public static final int ic_clear_menu_move = 2131231920;
    public static final int ic_clear_menu_move_disabled = 2131231921;
    public static final int ic_clear_photo_best_big = 2131231922;
    public static final int ic_empty = 2131231936;
    public static final int ic_flash_shield = 2131231944;
    public static final int ic_guide_jump = 2131231946;
    public static final int ic_main_footer_icon = 2131231961;
    public static final int ic_photos_lock_eye = 2131231998;
    public static final int ic_recently_deleted = 2131232007;
    public static final int ic_recycler_file_encryption = 2131232010;
    public static final int ic_recycler_file_manager = 2131232011;
    public static final int ic_recycler_gallery = 2131232012;
    public static final int ic_recycler_lock = 2131232013;
    public static final int ic_recycler_message = 2131232014;
    public static final int ic_recycler_note = 2131232015;
    public static final int ic_storage_progress = 2131232031;
    public static final int ic_sys_opt = 2131232032;
    public static final int ic_trash_clear = 2131232045;
    public static final int ic_unused_app = 2131232046;
    public static final int ic_virus_scan = 2131232048;
    public static final int icon_app_clean_warning = 2131232055;
    /**
     * The state suffix here is _disable, not _disabled as in ic_clear_menu_delete_disabled, so
     * references must match the spelling shown. The _selector entry is a separate ID, 2131232064,
     * from the two plain variants.
     */
    public static final int icon_delete = 2131232062;
    public static final int icon_delete_disable = 2131232063;
    public static final int icon_delete_selector = 2131232064;
    public static final int icon_view = 2131232066;
    public static final int image_view_shadow = 2131232067;
    public static final int photo_clear_action_bar_bg = 2131232251;
    public static final int photo_clear_split_menu_bg = 2131232252;
    public static final int photo_clear_split_menu_bg_no_nav_bar = 2131232253;
    public static final int privacy_protect = 2131232256;
    public static final int residual_icon = 2131232264;
    public static final int scene_app_compress = 2131232266;
    public static final int scene_card_widget = 2131232267;
    public static final int scene_cloud_gallery_default = 2131232268;
    public static final int scene_file_dedup = 2131232269;
    public static final int scene_photo_shadow = 2131232270;
    public static final int scene_sd_card = 2131232271;
    public static final int selector_clear_detail_menu_item_icon = 2131232274;
    public static final int smooth_impovement = 2131232290;
    public static final int space_release = 2131232292;
    public static final int system_clear_cache_icon = 2131232306;
    public static final int system_clear_data_icon = 2131232307;
    public static final int system_clear_file_icon = 2131232308;
    public static final int system_clear_log_icon = 2131232309;
    public static final int system_clear_other_icon = 2131232310;
    public static final int system_clear_temp_icon = 2131232311;
    public static final int toolbar_bg = 2131232341;
    public static final int type_show_expand = 2131232345;
    public static final int unknown_icon = 2131232346;

    /**
     * Private and empty so that new R$drawable() cannot be written outside this class. Together
     * with the final class modifier, this keeps the type a pure holder of static constants that is
     * never instantiated or extended.
     */
    private R$drawable() {
    }
}
