/*
 * Holds Android resource IDs for color resources as int constants. The private constructor keeps
 * the class from being instantiated, so the values are read only through the static fields.
 */
package com.oplus.phonemanager.grayproduct;

public final class R$color {

    public static final int action_color = 2131099798;
    public static final int dialog_selector_list_item_background = 2131102087;
    public static final int fast_scroller_message_text_color = 2131102098;
    public static final int grayproduct_card_background_color = 2131102112;
    public static final int grayproduct_introduce_card_background_color = 2131102113;
    public static final int selector_list_item_background = 2131102877;

    private R$color() {
    }
}
