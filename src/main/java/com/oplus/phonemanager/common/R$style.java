/*
 * Maps style and theme names to fixed int values in the shape of an Android R class for styles.
 * Every field carries its value on the declaration line, so all are compile-time constants that
 * javac copies into callers, and there is no static block and no instance state.
 */
package com.oplus.phonemanager.common;

public final class R$style {
    /**
     * Because each value is inlined into callers, changing one here affects a calling class only
     * after it is recompiled; names run in alphabetical order with rising values, from 2131951616
     * here to 2131951665 on the next line.
     */
    public static final int ActivityDialogAnimation = 2131951616;
    public static final int Animation_Slide = 2131951665;
    public static final int AppBaseTheme = 2131951666;
    public static final int AppBaseTheme_NoActionBar = 2131951667;
    public static final int AppBaseTheme_NoActionBar_Black = 2131951668;
    public static final int AppBaseTheme_NoActionBar_Blue = 2131951669;
    public static final int AppBaseTheme_NoActionBar_Dialog = 2131951670;
    public static final int AppBaseTheme_NoActionBar_DisablePreview = 2131951671;
    public static final int AppBaseTheme_NoActionBar_DisablePreview_Splash = 2131951672;
    public static final int AppBaseTheme_NoActionBar_FakeActivity = 2131951673;
    public static final int AppBaseTheme_NoActionBar_Main = 2131951674;
    public static final int AppBaseTheme_NoActionBar_NotAnimation = 2131951675;
    public static final int AppBaseTheme_NoActionBar_Splash = 2131951676;
    public static final int AppBaseTheme_NoActionBar_ThemeDisablePreview = 2131951677;
    public static final int AppBaseTheme_Transparent = 2131951678;
    public static final int BaseTheme = 2131951977;
    public static final int BottomButtonStyle = 2131951978;
    public static final int ClearApkFileDetailItemTextStyle = 2131952262;
    public static final int ComposeCardSubCardSubTitleStyleDp = 2131952268;
    public static final int ComposeCardSubCardTitleStyle = 2131952269;
    public static final int CustomLargeButtonStyle = 2131952270;
    public static final int CustomNotificationContentTextViewStyle = 2131952271;
    public static final int CustomNotificationShortcutEntryUnitTextStyle = 2131952272;
    public static final int CustomNotificationShortcutEntryValueTextStyle = 2131952273;
    public static final int CustomNotificationTitleTextViewStyle = 2131952274;
    public static final int NotAnimation = 2131952313;
    public static final int PhoneManagerSmallTabLayoutStyle = 2131952315;
    public static final int Theme_AppCompat_Light_NoActionBar = 2131952677;
    public static final int Theme_DisablePreview = 2131952727;
    public static final int Transparent_Dialog = 2131952926;
    public static final int Transparent_SettingSearch = 2131952927;
    public static final int Transparent_Theme = 2131952928;
    public static final int VirusDetailItemContentStyle = 2131952929;
    public static final int VirusDetailItemTitleStyle = 2131952930;
    public static final int Widget_AppCompat_ProgressBar = 2131952988;
    public static final int Widget_Progressbar_Horizontal = 2131953445;
    /**
     * Lowercase names follow all uppercase ones, as in character-code order, and the values keep
     * rising across that switch: 2131953445 for Widget_Progressbar_Horizontal, then 2131953489
     * here.
     */
    public static final int noAnime = 2131953489;
    public static final int photo_clear_checkbox_shape = 2131953490;
    public static final int safeColorSupportNoHighlight = 2131953493;

    /**
     * Private and empty, so this class cannot be instantiated from outside and is used only
     * through its static fields.
     */
    private R$style() {
    }
}
