/*
 * Holds handles for style resources, which code can apply with TextView.setTextAppearance or pass
 * as a default style resource; attributes a style leaves unset fall back to the theme.
 */
package com.oplus.phonemanager.virusdetect;

public final class R$style {
    public static final int AllowListRiskSubtitleTextViewStyleRisk = 2131951642;
    public static final int AllowListSubtitleTextViewStyle = 2131951643;
    public static final int ResultListTitleStyle = 2131952418;
    public static final int ScanningItemNameStyle = 2131952437;
    public static final int ScanningProgressStyle = 2131952438;
    public static final int StatusInfectedSubtitleTextViewStyle = 2131952501;
    public static final int StatusRiskTitleTextViewStyle = 2131952502;
    public static final int StatusSafeSubtitleTextViewStyle = 2131952503;
    public static final int VirusStatusTitleTextViewStyle = 2131952931;

    private R$style() {
    }
}
