/*
 * Holds Android resource IDs for drawable resources as int constants, passed wherever the platform
 * expects a drawable ID. The private constructor blocks instantiation.
 */
package com.oplus.phonemanager.grayproduct;

public final class R$drawable {

    public static final int bg_grayproduct_text_ripple = 2131231404;
    public static final int clear_preference_loading = 2131231476;
    public static final int ic_block_progress_track = 2131231878;
    public static final int ic_empty_allowed_app = 2131231937;
    public static final int ic_empty_block_record = 2131231938;
    public static final int ic_overview_head = 2131231994;
    public static final int introduce_ai_icon = 2131232069;
    public static final int introduce_block_icon = 2131232070;
    public static final int introduce_protect_icon = 2131232071;
    public static final int menu_ic_add = 2131232182;
    public static final int menu_ic_uninstall = 2131232184;
    /**
     * Each shape entry is a separate drawable with its own ID, so switching between them means
     * passing a different resource ID rather than changing one drawable at run time.
     */
    public static final int shape_all_corner = 2131232277;
    public static final int shape_bottom_corner = 2131232278;
    public static final int shape_no_corner = 2131232283;
    public static final int shape_round_rect = 2131232284;
    public static final int shape_top_corner = 2131232286;

    private R$drawable() {
    }
}
