/*
 * Gives each name a fixed int so other code can write R$id.title instead of the literal
 * 2131297832. Every member is a public static final int with a constant initializer, so the
 * compiler copies the value into each class that reads it, and that class sees a change here only
 * after it is recompiled. The class has no methods and no mutable state. Names appear in character
 * order and their values rise with them, with no two alike, from 2131296310 for action to
 * 2131298048 for view. Many neighbouring names are several values apart.
 */
package com.oplus.phonemanager.common;

/**
 * Declared final so no subclass can add to or hide these constants.
 */
public final class R$id {
    /**
     * Values do not step by one from name to name: action is 2131296310 and action_btn is
     * 2131296319, a gap of 9, while action_btn and action_container differ by 1.
     */
    public static final int action = 2131296310;
    public static final int action_btn = 2131296319;
    public static final int action_container = 2131296320;
    /**
     * The ten ad_ names run from 2131296333 to 2131296346, but not contiguously: ad_recommend is
     * 2131296339 and the next name, ad_small_second_contain, is 2131296343.
     */
    public static final int ad_close = 2131296333;
    public static final int ad_icon = 2131296335;
    public static final int ad_label = 2131296336;
    public static final int ad_large_third_contain = 2131296337;
    public static final int ad_list = 2131296338;
    public static final int ad_recommend = 2131296339;
    public static final int ad_small_second_contain = 2131296343;
    public static final int ad_title = 2131296344;
    public static final int ad_view = 2131296345;
    public static final int ad_view_contain = 2131296346;
    public static final int apk_create_time = 2131296402;
    public static final int apk_name = 2131296404;
    public static final int apk_path = 2131296405;
    public static final int apk_size = 2131296407;
    /**
     * appBarLayout sorts ahead of app_company because uppercase B comes before the underscore in
     * character order; scoreThreshold, setBoolean and txt_Summary are placed by the same rule.
     */
    public static final int appBarLayout = 2131296409;
    public static final int app_company = 2131296413;
    public static final int app_download_progress = 2131296422;
    public static final int app_image = 2131296426;
    public static final int app_name = 2131296433;
    public static final int app_permission = 2131296434;
    public static final int app_privacy = 2131296435;
    public static final int app_size = 2131296439;
    public static final int app_version = 2131296444;
    public static final int assignment = 2131296448;
    public static final int banner = 2131296468;
    public static final int bottom_layout = 2131296493;
    public static final int bottom_menu_view = 2131296496;
    public static final int btn_add = 2131296507;
    public static final int btn_cancel = 2131296508;
    public static final int btn_confirm = 2131296509;
    public static final int cancel_select = 2131296525;
    public static final int card_container = 2131296531;
    public static final int card_view = 2131296542;
    public static final int card_widget_view = 2131296544;
    public static final int choices = 2131296579;
    public static final int cl_speed = 2131296587;
    public static final int clear_content = 2131296632;
    public static final int clear_icon = 2131296670;
    public static final int clear_select_all_box = 2131296683;
    public static final int clear_title = 2131296696;
    public static final int clear_title_view = 2131296698;
    public static final int close = 2131296705;
    public static final int close_con = 2131296706;
    public static final int close_desc_container = 2131296707;
    public static final int close_view = 2131296708;
    public static final int color_preference_divider = 2131296713;
    public static final int common_empty_state_view = 2131296717;
    /**
     * Short names such as content, end, start and title share one namespace with the prefixed
     * names, and each name can appear only once here because Java rejects two fields of the same
     * name in one class.
     */
    public static final int content = 2131296729;
    public static final int content_stub = 2131296736;
    public static final int coui_preference = 2131296766;
    public static final int delete_size_desc = 2131296825;
    public static final int detail_box = 2131296835;
    public static final int detail_summary = 2131296838;
    public static final int detail_title_view = 2131296839;
    public static final int dialog_button_divider = 2131296843;
    /**
     * divider1, divider2 and divider_line take the consecutive values 2131296858, 2131296859 and
     * 2131296860, and the digits sort before the underscore.
     */
    public static final int divider1 = 2131296858;
    public static final int divider2 = 2131296859;
    public static final int divider_line = 2131296860;
    public static final int divider_privacy = 2131296864;
    public static final int empty_view_ad = 2131296905;
    public static final int empty_view_normal = 2131296910;
    public static final int end = 2131296914;
    public static final int end_icon = 2131296916;
    public static final int fragment_container = 2131296969;
    public static final int frame_layout = 2131296971;
    public static final int guide_line = 2131297008;
    public static final int header = 2131297019;
    public static final int header_logo = 2131297022;
    public static final int icon = 2131297047;
    public static final int icon_and_content_container = 2131297048;
    public static final int ignore = 2131297055;
    public static final int img_icon = 2131297072;
    public static final int img_layout = 2131297073;
    public static final int img_red_dot = 2131297074;
    public static final int item_divider = 2131297099;
    public static final int iv_sort_indicator = 2131297154;
    public static final int jump_icon_red_dot = 2131297164;
    public static final int layout_card_content = 2131297179;
    public static final int loading_layout = 2131297213;
    public static final int loading_text = 2131297214;
    public static final int loading_view = 2131297215;
    public static final int logo = 2131297219;
    public static final int main_footer_holder_text = 2131297230;
    public static final int main_footer_layout = 2131297232;
    public static final int main_scrollview = 2131297237;
    public static final int media = 2131297271;
    public static final int menu_cancel = 2131297275;
    public static final int menu_done = 2131297276;
    public static final int notification_content = 2131297353;
    /**
     * ram_content, ram_icon and ram_title hold consecutive values 2131297516 to 2131297518, while
     * recycler_view, the next name, jumps to 2131297543.
     */
    public static final int ram_content = 2131297516;
    public static final int ram_icon = 2131297517;
    public static final int ram_title = 2131297518;
    public static final int recycler_view = 2131297543;
    public static final int root_container = 2131297571;
    public static final int root_layout = 2131297572;
    public static final int scoreThreshold = 2131297610;
    public static final int scroll_layout = 2131297619;
    public static final int select_all = 2131297641;
    public static final int selected = 2131297649;
    public static final int setBoolean = 2131297654;
    public static final int settings_content = 2131297657;
    public static final int split = 2131297711;
    public static final int split2 = 2131297712;
    public static final int start = 2131297721;
    /**
     * storage_cl_button, storage_img_clear, storage_iv_used, storage_tv_clear and storage_tv_state
     * each have a _widget twin one value higher (2131297736 and 2131297737 for the first pair).
     * storage_progress_widget is 2131297745, two above storage_progress, because storage_progress2
     * takes 2131297744 between them.
     */
    public static final int storage_cl_button = 2131297736;
    public static final int storage_cl_button_widget = 2131297737;
    public static final int storage_img_clear = 2131297738;
    public static final int storage_img_clear_widget = 2131297739;
    public static final int storage_iv_used = 2131297740;
    public static final int storage_iv_used_widget = 2131297741;
    public static final int storage_normal = 2131297742;
    public static final int storage_progress = 2131297743;
    public static final int storage_progress2 = 2131297744;
    public static final int storage_progress_widget = 2131297745;
    public static final int storage_tv_clear = 2131297753;
    public static final int storage_tv_clear_widget = 2131297754;
    public static final int storage_tv_state = 2131297755;
    public static final int storage_tv_state_widget = 2131297756;
    /**
     * sub_card_clear and sub_card_ram are adjacent at 2131297758 and 2131297759.
     */
    public static final int sub_card_clear = 2131297758;
    public static final int sub_card_ram = 2131297759;
    public static final int third_ad_contain = 2131297821;
    public static final int title = 2131297832;
    public static final int toolbar = 2131297859;
    public static final int top_tips_card_view = 2131297865;
    public static final int tv_cancel = 2131297886;
    public static final int tv_cancel_end = 2131297887;
    public static final int tv_desc = 2131297898;
    public static final int tv_floatwindow_category_title = 2131297912;
    public static final int tv_sort_title = 2131297945;
    public static final int tv_title = 2131297958;
    public static final int txt_Summary = 2131297968;
    public static final int txt_name = 2131297972;
    public static final int unselected = 2131297989;
    public static final int vertical_text_layout = 2131298040;
    public static final int vertiser = 2131298041;
    /**
     * view holds the largest value in the class; every R$id value stays below the 2131361797 where
     * R$integer begins, so a value alone shows which of the two classes it came from.
     */
    public static final int view = 2131298048;

    /**
     * This private constructor is the only one, so no code outside the class can create an
     * instance, and the fields are read through the class name alone.
     */
    private R$id() {}
}
