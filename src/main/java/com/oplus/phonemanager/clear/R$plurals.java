/*
 * Holds named int constants, one per field, in a class that cannot be instantiated and is read
 * only through its static fields. Some fields get their value where they are declared; the rest
 * are left blank and assigned once in the static initializer at the end. That split decides how
 * callers see them: the first kind are compile-time constants copied into each class that reads
 * them, while the second are fetched from this class at run time. Taken in declaration order, the
 * values strictly increase, from 2131755009 up to 2131755175.
 */
package com.oplus.phonemanager.clear;

public final class R$plurals {
    /**
     * Blank final whose value comes from the static initializer below. Reading it from another
     * class therefore loads and initializes this class first. Because it is not a constant
     * expression, it cannot be used as a switch case label or an annotation value.
     */
    public static final int apk_delete_message_few;
    public static final int apk_delete_title_few;
    public static final int app_delete_message_few;
    public static final int app_delete_title_few;
    public static final int audio_delete_message_few;
    public static final int audio_delete_title_few;
    public static final int big_file_delete_message_few;
    public static final int big_file_delete_title_few;
    public static final int clear_allowable_selected_count;
    public static final int clear_allowed_apps_count;
    /**
     * Initialized in place, so this is a compile-time constant that the Java compiler copies into
     * every class that uses it. A new number here takes effect there only after those classes are
     * recompiled.
     */
    public static final int clear_apk_delete_title_few = 2131755027;
    public static final int clear_apk_deleted_items;
    public static final int clear_apk_notification_title_photo_album_num;
    public static final int clear_apk_notification_title_uninstall_num;
    public static final int clear_apk_title_installed_apk_size;
    public static final int clear_apk_title_summary_installed = 2131755032;
    public static final int clear_apk_title_summary_uninstall = 2131755033;
    public static final int clear_apk_title_uninstall_apk_size;
    public static final int clear_apk_to_delete_items;
    public static final int clear_apk_to_delete_items_confirm;
    public static final int clear_apk_to_delete_items_confirm2 = 2131755037;
    public static final int clear_apk_to_delete_toast;
    public static final int clear_app_cache_select_tip_4 = 2131755039;
    public static final int clear_app_cache_select_tip_4_new;
    public static final int clear_app_compress_scene_summary;
    /**
     * Ordering example: 2131755042 falls between clear_app_compress_scene_summary (2131755041, set
     * in the static block) and clear_audio_delete_title_few (2131755043). Inline and static-block
     * fields share one increasing sequence.
     */
    public static final int clear_app_delete_title_few = 2131755042;
    public static final int clear_audio_delete_title_few = 2131755043;
    public static final int clear_big_file_delete_title_few = 2131755044;
    public static final int clear_common_file_chosen_title_summary = 2131755045;
    public static final int clear_common_file_title_summary;
    public static final int clear_deep_category_title_summary;
    public static final int clear_deep_count_and_size;
    public static final int clear_doc_delete_title_few = 2131755049;
    public static final int clear_dup_file_delete_title_few = 2131755050;
    public static final int clear_expression_delete_title_few = 2131755051;
    public static final int clear_file_delete_title_few = 2131755052;
    public static final int clear_gallery_stage_view_title_video_v2;
    public static final int clear_os_uninstall_last_time_day_used_this_app_days_ago = 2131755054;
    public static final int clear_os_uninstall_last_time_month_used_this_app = 2131755055;
    public static final int clear_os_uninstall_last_time_week_used_this_app = 2131755056;
    public static final int clear_os_uninstall_last_time_year_used_this_app_other_years = 2131755057;
    public static final int clear_photo_checkbox_chosen_title_summary;
    public static final int clear_photo_chosen_title_summary = 2131755059;
    public static final int clear_photo_jump_gallery_status_text;
    public static final int clear_photo_scan_result_count_size_v2;
    public static final int clear_photo_stage_view_title_total;
    public static final int clear_photo_title_summary = 2131755063;
    public static final int clear_pic_delete_title_few = 2131755064;
    public static final int clear_scene_picture_summary;
    public static final int clear_special_voice_summary_v2;
    public static final int clear_system_resource_title_total;
    public static final int clear_to_delete_items = 2131755068;
    public static final int clear_video_app_summary_v3;
    public static final int clear_video_app_summary_v4;
    public static final int clear_video_delete_tip;
    public static final int clear_video_delete_title_few = 2131755072;
    public static final int clear_video_number;
    public static final int clear_voice_delete_title_few = 2131755074;
    public static final int des_clean_advise_indicator;
    public static final int doc_delete_message_few;
    public static final int doc_delete_title_few;
    public static final int dup_file_delete_message_few;
    public static final int dup_file_delete_title_few;
    public static final int expression_delete_message_few;
    public static final int expression_delete_title_few;
    public static final int notification_apk_to_clean;
    public static final int notification_duplicate_files_to_clean = 2131755111;
    public static final int notification_duplicate_photos_to_clean;
    public static final int notification_large_files_to_clean;
    /**
     * Values rise but not always by one: the next field, notification_photo_to_clean, is
     * 2131755117, not 2131755115. A value cannot be worked out from its neighbour and has to be
     * read from its own field.
     */
    public static final int notification_no_clear_trash_days = 2131755114;
    public static final int notification_photo_to_clean;
    public static final int notification_video_to_clean;
    public static final int optimize_temperatures;
    public static final int photo_delete_message_few;
    public static final int photo_delete_title_few;
    public static final int pic_delete_message_few;
    public static final int pic_delete_title_few;
    public static final int qq_file_delete_message_few;
    public static final int qq_file_delete_title_few;
    public static final int restore_app_count;
    public static final int restore_app_delete_title_few;
    public static final int restore_app_message_few = 2131755141;
    public static final int restored_app_count;
    public static final int restored_app_count_notice = 2131755143;
    public static final int uninstall_app_count_and_size;
    public static final int uninstall_dialog_auto_opt;
    public static final int uninstall_dialog_virus_scan;
    public static final int video_delete_message_few;
    public static final int video_delete_title_few;
    public static final int voice_delete_message_few;
    public static final int voice_delete_title_few;

    /**
     * Private and empty so no instance can be made.
     */
    private R$plurals() {
    }

    static {
        // Runs once when the class is initialized and must assign each blank final field above
        // exactly once. A field declared without a value but left out here, or assigned twice,
        // fails to compile.
        apk_delete_message_few = 2131755009;
        apk_delete_title_few = 2131755010;
        app_delete_message_few = 2131755017;
        app_delete_title_few = 2131755018;
        audio_delete_message_few = 2131755019;
        audio_delete_title_few = 2131755020;
        big_file_delete_message_few = 2131755021;
        big_file_delete_title_few = 2131755022;
        clear_allowable_selected_count = 2131755025;
        clear_allowed_apps_count = 2131755026;
        clear_apk_deleted_items = 2131755028;
        clear_apk_notification_title_photo_album_num = 2131755029;
        clear_apk_notification_title_uninstall_num = 2131755030;
        clear_apk_title_installed_apk_size = 2131755031;
        clear_apk_title_uninstall_apk_size = 2131755034;
        clear_apk_to_delete_items = 2131755035;
        clear_apk_to_delete_items_confirm = 2131755036;
        clear_apk_to_delete_toast = 2131755038;
        clear_app_cache_select_tip_4_new = 2131755040;
        clear_app_compress_scene_summary = 2131755041;
        clear_common_file_title_summary = 2131755046;
        clear_deep_category_title_summary = 2131755047;
        clear_deep_count_and_size = 2131755048;
        clear_gallery_stage_view_title_video_v2 = 2131755053;
        clear_photo_checkbox_chosen_title_summary = 2131755058;
        clear_photo_jump_gallery_status_text = 2131755060;
        clear_photo_scan_result_count_size_v2 = 2131755061;
        clear_photo_stage_view_title_total = 2131755062;
        clear_scene_picture_summary = 2131755065;
        clear_special_voice_summary_v2 = 2131755066;
        clear_system_resource_title_total = 2131755067;
        clear_video_app_summary_v3 = 2131755069;
        clear_video_app_summary_v4 = 2131755070;
        clear_video_delete_tip = 2131755071;
        clear_video_number = 2131755073;
        des_clean_advise_indicator = 2131755082;
        doc_delete_message_few = 2131755083;
        doc_delete_title_few = 2131755084;
        dup_file_delete_message_few = 2131755085;
        dup_file_delete_title_few = 2131755086;
        expression_delete_message_few = 2131755087;
        expression_delete_title_few = 2131755088;
        notification_apk_to_clean = 2131755110;
        notification_duplicate_photos_to_clean = 2131755112;
        notification_large_files_to_clean = 2131755113;
        notification_photo_to_clean = 2131755117;
        notification_video_to_clean = 2131755118;
        optimize_temperatures = 2131755130;
        photo_delete_message_few = 2131755131;
        photo_delete_title_few = 2131755132;
        pic_delete_message_few = 2131755133;
        pic_delete_title_few = 2131755134;
        qq_file_delete_message_few = 2131755136;
        qq_file_delete_title_few = 2131755137;
        restore_app_count = 2131755139;
        restore_app_delete_title_few = 2131755140;
        restored_app_count = 2131755142;
        uninstall_app_count_and_size = 2131755149;
        uninstall_dialog_auto_opt = 2131755151;
        uninstall_dialog_virus_scan = 2131755152;
        video_delete_message_few = 2131755171;
        video_delete_title_few = 2131755172;
        voice_delete_message_few = 2131755174;
        // Last assignment and the largest value in the class. A field placed after this one in
        // name order would need a value above 2131755175 to keep the values increasing.
        voice_delete_title_few = 2131755175;
    }
}
