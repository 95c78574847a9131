/*
 * Holds int IDs for the text of the app compress and file dedup features: button labels for each
 * stage, head titles, dialog choices, empty-state titles, notifications, sort options, tips and
 * toasts. Names starting app_compress_ and file_dedup_ form two blocks, and the two need_cancel_
 * entries sit at the end. Each field is a constant int, so readers copy its value at compile time
 * and need rebuilding after a change.
 */
package com.oplus.phonemanager.compressanddedup;

public final class R$string {
    /**
     * The app_compress_ entries cover the scanning, in-progress and done stages for buttons,
     * titles and notifications, plus manual, rescan and select-by options.
     */
    public static final int app_compress_adapter_summary_size = 2131886192;
    public static final int app_compress_bottom_button_compass = 2131886193;
    public static final int app_compress_bottom_button_compass_done = 2131886194;
    public static final int app_compress_bottom_button_compassing = 2131886195;
    public static final int app_compress_bottom_button_scanning = 2131886196;
    public static final int app_compress_compass_done_summary = 2131886197;
    public static final int app_compress_compass_done_title = 2131886198;
    public static final int app_compress_compass_done_title_v2 = 2131886199;
    public static final int app_compress_dialog_cancel = 2131886200;
    public static final int app_compress_dialog_continue_compass = 2131886201;
    public static final int app_compress_empty_title = 2131886202;
    public static final int app_compress_head_adapter_title = 2131886203;
    public static final int app_compress_head_title = 2131886204;
    public static final int app_compress_head_title_compassing = 2131886205;
    public static final int app_compress_head_title_scanning = 2131886206;
    public static final int app_compress_manual = 2131886207;
    public static final int app_compress_name = 2131886208;
    public static final int app_compress_notification_suggest_title = 2131886209;
    public static final int app_compress_notification_summary = 2131886210;
    public static final int app_compress_notification_title_doing = 2131886211;
    public static final int app_compress_notification_title_done = 2131886212;
    public static final int app_compress_rescan = 2131886213;
    public static final int app_compress_select_by_size = 2131886214;
    public static final int app_compress_select_by_time = 2131886215;
    public static final int app_compress_tips = 2131886216;
    public static final int app_compress_toast_background = 2131886217;
    public static final int app_compress_toast_scanned = 2131886218;
    /**
     * The file_dedup_ entries follow the same pattern but have no scanning button, rescan, manual
     * or select-by-size entries.
     */
    public static final int file_dedup_adapter_summary_from = 2131887054;
    public static final int file_dedup_adapter_summary_size = 2131887055;
    public static final int file_dedup_adapter_summary_unknow = 2131887056;
    public static final int file_dedup_bottom_button_dedup = 2131887057;
    public static final int file_dedup_bottom_button_deduping = 2131887058;
    public static final int file_dedup_dedup_done_title = 2131887059;
    public static final int file_dedup_dialog_button_continue = 2131887060;
    public static final int file_dedup_dialog_cancel = 2131887061;
    public static final int file_dedup_empty_title = 2131887062;
    public static final int file_dedup_head_title = 2131887063;
    public static final int file_dedup_head_title_deduping = 2131887064;
    public static final int file_dedup_name = 2131887065;
    public static final int file_dedup_notification_title_doing = 2131887066;
    public static final int file_dedup_notification_title_done = 2131887067;
    public static final int file_dedup_select_by_time = 2131887068;
    public static final int file_dedup_tips = 2131887069;
    public static final int file_dedup_toast_background = 2131887070;
    /**
     * These two sit outside both prefixes, one per feature.
     */
    public static final int need_cancel_app_compress = 2131887475;
    public static final int need_cancel_app_dedup = 2131887476;

    /**
     * No code outside this class can create an instance; only the static fields are reachable.
     */
    private R$string() {
    }
}
