/*
 * Holds Android layout resource IDs as int constants, passed where the platform inflates a layout,
 * such as an activity's content view, a list item or a list header. The private constructor blocks
 * instantiation.
 */
package com.oplus.phonemanager.grayproduct;

public final class R$layout {

    public static final int activity_allowed_app = 2131492894;
    public static final int activity_allwable_app = 2131492895;
    public static final int activity_block_all = 2131492902;
    public static final int activity_block_overview = 2131492903;
    public static final int activity_introduce_detail = 2131492913;
    public static final int activity_single_app_block = 2131492918;
    public static final int activity_single_app_block_detail = 2131492919;
    public static final int footer_action_text = 2131493252;
    public static final int fragment_block_all = 2131493259;
    public static final int header_block_overview = 2131493265;
    public static final int header_list_title = 2131493267;
    public static final int header_single_app = 2131493268;
    public static final int item_allowable_app = 2131493276;
    public static final int item_allowed_app = 2131493277;
    public static final int item_block_count = 2131493283;
    public static final int item_block_introduce_panel = 2131493284;
    public static final int item_block_support = 2131493285;
    public static final int item_single_app_block_record = 2131493302;
    public static final int item_single_app_block_record_detail = 2131493303;
    /**
     * The plain and large empty-record layouts are separate resources, 2131493320 and 2131493321,
     * so choosing between them means choosing which ID to inflate.
     */
    public static final int layout_empty_record = 2131493320;
    public static final int layout_empty_record_large = 2131493321;
    public static final int layout_empty_with_action = 2131493322;

    private R$layout() {
    }
}
