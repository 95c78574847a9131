/*
 * Eight named int constants, copied into readers at compile time; the six common_empty_no_ names
 * run consecutively from 2131820564 to 2131820569.
 */
package com.oplus.phonemanager.common;

public final class R$raw {
    public static final int clear_ok_anim = 2131820561;
    public static final int common_empty_no_audio = 2131820564;
    public static final int common_empty_no_content = 2131820565;
    public static final int common_empty_no_document = 2131820566;
    public static final int common_empty_no_file = 2131820567;
    public static final int common_empty_no_image = 2131820568;
    public static final int common_empty_no_video = 2131820569;
    public static final int loading = 2131820586;

    private R$raw() {}
}
