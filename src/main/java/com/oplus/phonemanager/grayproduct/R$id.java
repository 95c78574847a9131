/*
 * Holds Android IDs for views, menu items and navigation destinations as int constants, matched
 * against IDs the platform reports, such as a clicked view's or a selected menu item's. Each value
 * is unique within this class, so one constant never matches two entries here. The private
 * constructor keeps the class from being instantiated.
 */
package com.oplus.phonemanager.grayproduct;

public final class R$id {

    /**
     * Being static final ints, these are compile-time constants that get copied into the code that
     * uses them, which also lets them serve as switch case labels.
     */
    public static final int action_text = 2131296330;
    public static final int allow_app = 2131296361;
    public static final int allow_app_text = 2131296362;
    public static final int allow_layout = 2131296363;
    public static final int allowable_app_list = 2131296366;
    public static final int allowed_app_list = 2131296368;
    public static final int allowlist = 2131296370;
    public static final int app_block_content_list = 2131296411;
    public static final int app_block_count = 2131296412;
    public static final int app_icon = 2131296424;
    public static final int app_name = 2131296433;
    public static final int app_select_checkbox = 2131296438;
    public static final int barrier = 2131296469;
    public static final int blockAllFragment = 2131296474;
    public static final int blockOverviewFragment = 2131296475;
    public static final int block_date = 2131296476;
    public static final int block_detail_title = 2131296477;
    public static final int block_list = 2131296479;
    public static final int block_time_day = 2131296480;
    public static final int block_times = 2131296481;
    public static final int bottom_allow_button = 2131296486;
    public static final int bottom_barrier = 2131296488;
    public static final int bottom_button_layout = 2131296489;
    public static final int bottom_navigation = 2131296497;
    public static final int bottom_padding = 2131296498;
    public static final int container = 2131296727;
    public static final int description = 2131296828;
    public static final int divider = 2131296857;
    public static final int empty_action = 2131296894;
    public static final int empty_desc = 2131296896;
    public static final int empty_icon = 2131296898;
    public static final int empty_img = 2131296899;
    public static final int empty_record = 2131296900;
    public static final int empty_text = 2131296902;
    public static final int empty_view_layout = 2131296909;
    public static final int fl_allow_app_text = 2131296954;
    public static final int fragment_container = 2131296969;
    public static final int guide_line = 2131297008;
    public static final int icon = 2131297047;
    public static final int introduce_content = 2131297084;
    public static final int introduce_detail = 2131297085;
    public static final int introduce_icon = 2131297086;
    public static final int introduce_layout = 2131297087;
    public static final int introduce_panel_list = 2131297088;
    public static final int introduce_title = 2131297089;
    public static final int iv_next_step = 2131297137;
    public static final int jump_arrow = 2131297162;
    public static final int name = 2131297325;
    /**
     * These item IDs are not the navigation graph resource IDs with the same names: R$id.nav_block
     * is 2131297327 while R$navigation.nav_block is 2131689472, and the same goes for
     * nav_block_all. Passing one where the other is expected refers to a different resource.
     */
    public static final int nav_block = 2131297327;
    public static final int nav_block_all = 2131297328;
    public static final int root = 2131297569;
    public static final int shield = 2131297659;
    public static final int title = 2131297832;
    public static final int uninstall_app = 2131297987;

    private R$id() {
    }
}
