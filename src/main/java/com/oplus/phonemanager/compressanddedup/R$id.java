/*
 * Holds int IDs for the views of the app compress and file dedup screens: cards, list rows,
 * checkboxes, progress bars, sort controls and title-card animation parts. Every field is a static
 * final int set from a constant, so any class that reads one copies the number at compile time;
 * changing a value here has no effect on those classes until they are rebuilt. The values rise in
 * step with the field names sorted alphabetically.
 */
package com.oplus.phonemanager.compressanddedup;

public final class R$id {
    public static final int app_compress_card_view = 2131296414;
    public static final int app_compress_container = 2131296415;
    public static final int app_compress_tips_tv = 2131296416;
    public static final int app_info_icon = 2131296427;
    public static final int app_item_checkbox = 2131296428;
    public static final int app_item_img_done = 2131296429;
    public static final int app_item_progressbar = 2131296430;
    public static final int app_list_rv = 2131296432;
    public static final int bottom_button_layout = 2131296489;
    public static final int bottom_menu_button = 2131296494;
    public static final int bottom_menu_button_half = 2131296495;
    public static final int cb_select_all = 2131296555;
    public static final int compressed_content = 2131296721;
    public static final int compressed_ok_view = 2131296722;
    public static final int compressed_summary = 2131296723;
    public static final int content_view = 2131296742;
    public static final int divider_line_bottom_btn = 2131296861;
    public static final int empty_view = 2131296903;
    public static final int group_checkbox = 2131297000;
    public static final int group_img_done = 2131297002;
    public static final int group_progressbar = 2131297004;
    public static final int group_title = 2131297005;
    public static final int head_item_summary = 2131297017;
    public static final int item_content_layout = 2131297097;
    public static final int item_icon = 2131297104;
    public static final int item_summery = 2131297108;
    public static final int item_title = 2131297111;
    public static final int iv_sort = 2131297153;
    public static final int ll_panel = 2131297203;
    public static final int ll_sort = 2131297206;
    public static final int root_layout = 2131297572;
    public static final int scan_textview = 2131297607;
    public static final int scan_textview_disable = 2131297608;
    /**
     * statusLayout is camel case while the other names use underscores; refer to it exactly as
     * written.
     */
    public static final int statusLayout = 2131297732;
    public static final int summery_app_info = 2131297769;
    public static final int title_app_name = 2131297835;
    public static final int title_card_anim_img = 2131297836;
    public static final int title_card_anim_progress = 2131297837;
    public static final int title_card_img = 2131297838;
    public static final int title_card_summery = 2131297839;
    public static final int title_card_title = 2131297840;
    public static final int tv_sort = 2131297944;

    /**
     * The private constructor means no code outside this class can create an instance; only the
     * static fields are reachable.
     */
    private R$id() {
    }
}
