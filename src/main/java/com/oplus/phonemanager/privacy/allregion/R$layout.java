/*
 * Holds three layout resource ids, assigned in a static block, so they are read at run time rather
 * than fixed into callers.
 */
package com.oplus.phonemanager.privacy.allregion;

public final class R$layout {
    public static final int fragment_html_text;
    public static final int fragment_personalised_service_html_text;
    public static final int fragment_third_party_html_text;

    static {
        fragment_html_text = 2131493260;
        fragment_personalised_service_html_text = 2131493261;
        fragment_third_party_html_text = 2131493262;
    }

    private R$layout() {}
}
