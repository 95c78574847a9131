/*
 * Android drawable resource ids as compile-time int constants, listed by name with values that
 * rise strictly down the table, so each field names one distinct drawable id. The class has no
 * state beyond the constants and no methods. Because the constants are inlined, a class compiled
 * against an old value keeps that value until it is rebuilt.
 */
package com.oplus.phonemanager.common;

public final class R$drawable {
    /**
     * The eight ad_ entries take consecutive ids 2131231374 to 2131231381; the _old_ variants are
     * separate ids beside their partners without it, so switching between them means choosing the
     * other field.
     */
    public static final int ad_action_normal_background = 2131231374;
    public static final int ad_close_background = 2131231375;
    public static final int ad_logo_background = 2131231376;
    public static final int ad_native_banner_old_view_background = 2131231377;
    public static final int ad_native_banner_view_background = 2131231378;
    public static final int ad_native_circle_logo = 2131231379;
    public static final int ad_nb_action_normal_background = 2131231380;
    public static final int ad_nb_action_normal_old_background = 2131231381;
    public static final int add_card_progressbar_bg_bg = 2131231383;
    public static final int bg_dark_widget_btn = 2131231402;
    public static final int bg_notification_action_btn = 2131231412;
    public static final int card_ignore_green_icon = 2131231438;
    public static final int clear_ok_svg_anim = 2131231460;
    public static final int clear_unknown_icon = 2131231488;
    /**
     * The color_divider_preference and other color_ entries fill 2131231491 to 2131231500
     * unbroken; icon, icon2 and icon3 are three unrelated ids despite the shared stem.
     */
    public static final int color_divider_preference_ex_icon = 2131231491;
    public static final int color_divider_preference_ex_icon2 = 2131231492;
    public static final int color_divider_preference_ex_icon3 = 2131231493;
    public static final int color_divider_preference_ex_icon_m5 = 2131231494;
    public static final int color_divider_preference_no_padding = 2131231495;
    public static final int color_divider_preference_no_right = 2131231496;
    public static final int color_divider_preference_normal = 2131231497;
    public static final int color_shape_btn_check = 2131231498;
    public static final int color_shape_btn_check_off_normal = 2131231499;
    public static final int color_text_ripple_bg = 2131231500;
    /**
     * common_color_divider_preference_normal (2131231505) and color_divider_preference_normal
     * (2131231497) are distinct ids, so the two divider names give different resources.
     */
    public static final int common_color_divider_preference_normal = 2131231505;
    public static final int common_empty_no_apps = 2131231506;
    public static final int common_empty_no_white_list = 2131231507;
    /**
     * The 22 common_file icons run from common_file_apk_icon at 2131231508 to
     * common_file_video_icon at 2131231529 in name order, which puts the four compress icons (7z,
     * jar, rar, zip) together at 2131231511 to 2131231514 and common_file_other_icon at
     * 2131231523.
     */
    public static final int common_file_apk_icon = 2131231508;
    public static final int common_file_audio_icon = 2131231509;
    public static final int common_file_calendar_icon = 2131231510;
    public static final int common_file_compress_7z_icon = 2131231511;
    public static final int common_file_compress_jar_icon = 2131231512;
    public static final int common_file_compress_rar_icon = 2131231513;
    public static final int common_file_compress_zip_icon = 2131231514;
    public static final int common_file_doc_icon = 2131231515;
    public static final int common_file_ebook_icon = 2131231516;
    public static final int common_file_excel_icon = 2131231517;
    public static final int common_file_folder_icon = 2131231518;
    public static final int common_file_html_icon = 2131231519;
    public static final int common_file_image_icon = 2131231520;
    public static final int common_file_list_image_icon = 2131231521;
    public static final int common_file_lrc_icon = 2131231522;
    public static final int common_file_other_icon = 2131231523;
    public static final int common_file_pdf_icon = 2131231524;
    public static final int common_file_ppt_icon = 2131231525;
    public static final int common_file_theme_icon = 2131231526;
    public static final int common_file_txt_icon = 2131231527;
    public static final int common_file_vcard_icon = 2131231528;
    public static final int common_file_video_icon = 2131231529;
    /**
     * The common_ block ends with six more ids, 2131231530 to 2131231535, where common_ic_edit and
     * common_ic_edit_disable are separate consecutive drawables.
     */
    public static final int common_ic_edit = 2131231530;
    public static final int common_ic_edit_disable = 2131231531;
    public static final int common_icon_done = 2131231532;
    public static final int common_info_icon = 2131231533;
    public static final int common_progressbar_loading = 2131231534;
    public static final int common_scan_x_btn = 2131231535;
    public static final int gallery_clear_default_icon = 2131231856;
    public static final int grid_checkbox_select_none_bg = 2131231857;
    public static final int ic_ad_close = 2131231859;
    public static final int ic_ad_dialog_icon = 2131231860;
    public static final int ic_ad_label = 2131231861;
    public static final int ic_ad_right = 2131231862;
    public static final int ic_add_launcher_icon = 2131231863;
    public static final int ic_app = 2131231867;
    public static final int ic_app_svg = 2131231870;
    public static final int ic_card_boost = 2131231889;
    public static final int ic_card_clean = 2131231890;
    public static final int ic_card_clear = 2131231891;
    /**
     * ic_card_storage_btn_bg (2131231900) and ic_card_storage_button_bg (2131231901) differ only
     * in btn versus button yet are two ids, so each reference names exactly one of them.
     */
    public static final int ic_card_storage_btn_bg = 2131231900;
    public static final int ic_card_storage_button_bg = 2131231901;
    public static final int ic_card_storage_progress_normal = 2131231903;
    public static final int ic_card_used = 2131231904;
    public static final int ic_card_used_black = 2131231905;
    public static final int ic_clear_card_progress = 2131231915;
    public static final int ic_clear_card_widget_progress = 2131231916;
    public static final int ic_close = 2131231924;
    public static final int ic_download_app = 2131231932;
    public static final int ic_main_footer_icon = 2131231961;
    /**
     * The nine ic_notification icons are consecutive from 2131231970 to 2131231978, and ic_notify
     * follows at 2131231979; the singular duplicate_file and plural duplicate_files names are two
     * different ids.
     */
    public static final int ic_notification_apk = 2131231970;
    public static final int ic_notification_duplicate_file = 2131231971;
    public static final int ic_notification_duplicate_files = 2131231972;
    public static final int ic_notification_duplicate_photo = 2131231973;
    public static final int ic_notification_large_file = 2131231974;
    public static final int ic_notification_photo = 2131231975;
    public static final int ic_notification_system_opt = 2131231976;
    public static final int ic_notification_trash = 2131231977;
    public static final int ic_notification_video = 2131231978;
    public static final int ic_notify = 2131231979;
    public static final int ic_recommend_clear = 2131232008;
    public static final int ic_recommend_vr = 2131232009;
    public static final int ic_shortcut = 2131232022;
    public static final int ic_statement_introduce = 2131232023;
    public static final int ic_storage_clean = 2131232027;
    public static final int ic_storage_clear = 2131232028;
    public static final int ic_storage_clear_no_dark = 2131232029;
    public static final int ic_system_acceleration = 2131232033;
    public static final int ic_toolbox_opt_boost = 2131232042;
    /**
     * The four icon_booting drawables fill 2131232057 to 2131232060; the color named icon_booting
     * in R$color is a separate id from another table.
     */
    public static final int icon_booting_clean = 2131232057;
    public static final int icon_booting_one_key_opt = 2131232058;
    public static final int icon_booting_system_acceleration = 2131232059;
    public static final int icon_booting_vd_risk = 2131232060;
    public static final int large_ad_background = 2131232084;
    /**
     * main_circle drawables occupy 2131232098 to 2131232106: a pic and a pic_backup for each of
     * green and red, one green snapshot, and each wave color with an _embedding partner one id
     * higher.
     */
    public static final int main_circle_bg_green_pic = 2131232098;
    public static final int main_circle_bg_green_pic_backup = 2131232099;
    public static final int main_circle_bg_red_pic = 2131232100;
    public static final int main_circle_bg_red_pic_backup = 2131232101;
    public static final int main_circle_bg_snapshot_green = 2131232102;
    public static final int main_circle_wave_green = 2131232103;
    public static final int main_circle_wave_green_embedding = 2131232104;
    public static final int main_circle_wave_red = 2131232105;
    public static final int main_circle_wave_red_embedding = 2131232106;
    public static final int menu_ic_edit = 2131232183;
    public static final int notify_opt_icon = 2131232244;
    public static final int preference_list_loading = 2131232255;
    public static final int recommend_clear_icon = 2131232258;
    public static final int recommend_systemopt_icon = 2131232259;
    public static final int recommend_virus_icon = 2131232260;
    public static final int scene_sd_card = 2131232271;
    public static final int shape_compose_background = 2131232280;
    public static final int shape_compose_close_background = 2131232281;
    public static final int shape_sub_card_background = 2131232285;
    public static final int shape_top_tips = 2131232287;
    public static final int small_ad_background = 2131232289;
    public static final int sort_indicator_expand = 2131232291;
    public static final int splash_ad_activity_background = 2131232293;
    public static final int splash_ad_activity_icon = 2131232294;
    public static final int splash_fake_activity = 2131232295;
    public static final int text_selection_toolbar = 2131232315;
    public static final int type_show_expand = 2131232345;
    /**
     * The three vd_face drawables (2131232352 to 2131232354) are separate from the vd_face
     * animation ids in R$anim, which end at 2130772090, so an anim id and a drawable id with
     * similar names do not coincide.
     */
    public static final int vd_face_cry = 2131232352;
    public static final int vd_face_cry_end = 2131232353;
    public static final int vd_face_smile = 2131232354;
    public static final int widget_progress_style = 2131232367;

    /**
     * Private, so the table is only used through its static fields.
     */
    private R$drawable() {
    }
}
