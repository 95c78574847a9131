/*
 * Holds int IDs for the module's dimension resources, covering margins, toolbar and title-card
 * sizes. Because each field is a constant int, classes that read it copy the value at compile time
 * and must be rebuilt if it changes.
 */
package com.oplus.phonemanager.compressanddedup;

public final class R$dimen {

    public static final int action_mode_style_height = 2131165265;
    public static final int common_margin = 2131165819;
    public static final int sort_list_padding_top = 2131168130;
    public static final int tab_searchview_margin_top = 2131168241;
    public static final int title_card_image_anim_size = 2131168262;
    public static final int title_card_image_margin = 2131168263;
    public static final int title_card_image_size = 2131168264;
    public static final int title_card_progress_size = 2131168265;
    public static final int toolbar_elevation = 2131168290;
    public static final int toolbar_height = 2131168291;

    private R$dimen() {
    }
}
