/*
 * Holds view id constants for this module's layouts.
 */
package com.oplus.phonemanager.privacy.allregion;

public final class R$id {
    /**
     * These are assigned in the static block rather than inline, so they are not constant
     * expressions and other classes read them from this class at run time; content_text_0 to _3
     * are consecutive ids.
     */
    public static final int content_text;
    public static final int content_text_0;
    public static final int content_text_1;
    public static final int content_text_2;
    public static final int content_text_3;
    public static final int download_text;
    public static final int title_text;

    static {
        content_text = 2131296737;
        content_text_0 = 2131296738;
        content_text_1 = 2131296739;
        content_text_2 = 2131296740;
        content_text_3 = 2131296741;
        download_text = 2131296866;
        title_text = 2131297848;
    }

    private R$id() {}
}
